package com.xx.video.downloader.player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;
import com.xx.video.downloader.player.helpers.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Shared by the tests: Utils back at its start values, a loopback server, waiting for the app. */
public class AppTestSupport {
    /** Bodies of the requests the server got, in order. */
    public final List<String> requests = new ArrayList<>();
    public HttpServer server;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Utils as the app starts it, with storage granted and the config URL on a closed port. */
    public static void resetUtils() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Each test has its own storage folder, while FileProvider keeps the first one it saw.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // A snackbar left current by an earlier test in Material's static manager must be dismissed
        // before the next one shows; each test starts with none.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(AppTestSupport.class.getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        Utils.folder_path = root + "/My Download Video";
        Utils.folder_status_path = root + "/WhatsApp/Media/.Statuses";
        Utils.folder_saved_status = root + "/WA Downloaded Status";
        Utils.url = "http://127.0.0.1:9/";
        Utils.response = null;
        Utils.cnt_click = 0;
        Utils.first_view = 1;
        Utils.last_view = 6;
        Utils.is_full = true;
        Utils.ad_type_full = "StartApp";
        Utils.ad_type_banner = "StartAppCover";
        Utils.ad_type_native = "StartAppCover";
        Utils.img_url_interstitial = Utils.img_url_native = Utils.img_url_banner = Utils.img_url_banner_2 = null;
        Utils.img_url_interstitial_click = Utils.img_url_native_click = Utils.img_url_banner_click = null;
        Utils.first_time_view_personal_ads = 0;
        Utils.is_full_ads_click_time = false;
        Utils.is_dialog_cancel = false;
        Utils.is_rate_dialog_type = "NO";
        Utils.share_app_url = Utils.more_app_url = null;
        Utils.is_view_more_apps = "false";
    }

    /** Serves path -> (content type, body) on loopback and records each request body. */
    public String serve(String... pathTypeBody) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        for (int i = 0; i < pathTypeBody.length; i += 3) {
            String type = pathTypeBody[i + 1];
            byte[] body = pathTypeBody[i + 2].getBytes(StandardCharsets.UTF_8);
            server.createContext(pathTypeBody[i], exchange -> {
                synchronized (requests) {
                    requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                }
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(type.isEmpty() ? 404 : 200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
        }
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** Runs the main looper, letting background threads work, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The words a screen shows, in view order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
