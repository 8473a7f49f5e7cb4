package com.xx.video.downloader.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.xx.video.downloader.player.activity.MainActivity;
import com.xx.video.downloader.player.activity.SplashActivity;
import com.xx.video.downloader.player.helpers.Utils;

import configserver.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;

/**
 * The app's start on its host here, Robolectric (README): launches SplashActivity as the launcher
 * does, lets it hand over to MainActivity, and prints what the home screen shows. With
 * -Dconfig=FILE the config server stand-in serves FILE on loopback and Utils.url points at it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        String config = System.getProperty("config");
        HttpServer server = null;
        if (config != null && !config.isEmpty()) {
            server = ConfigServer.start(Path.of(config).toAbsolutePath(), 0);
            Utils.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        AppTestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Config from " + Utils.url + (Utils.response == null ? " (not reached)" : ": " + Utils.response.length() + " bytes"));
        System.out.println("Home screen (" + main.getClass().getSimpleName() + ") shows:");
        for (String text : AppTestSupport.texts(main.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        if (server != null) server.stop(0);
    }
}
