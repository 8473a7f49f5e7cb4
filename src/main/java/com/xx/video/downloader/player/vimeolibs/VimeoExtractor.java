package com.xx.video.downloader.player.vimeolibs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the progressive streams of a vimeo.com video from its player config.
 */
public class VimeoExtractor {
    /**
     * Where the player configs are fetched from, as {host}/video/{id}/config.
     */
    public static String configHost = "https://player.vimeo.com";

    private static final VimeoExtractor instance = new VimeoExtractor();

    public static VimeoExtractor getInstance() {
        return instance;
    }

    /**
     * Takes the numeric video id from the URL, such as 76979871 in https://vimeo.com/76979871, and
     * fetches the config off the main thread. Only public videos are read: the password is not
     * used.
     */
    public void fetchVideoWithURL(String url, String password, OnVimeoExtractionListener listener) {
        Matcher matcher = Pattern.compile("vimeo\\.com/(?:.*/)?(\\d+)").matcher(url);
        if (!matcher.find()) {
            listener.onFailure(new IllegalArgumentException("No Vimeo video id in " + url));
            return;
        }
        String id = matcher.group(1);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(configHost + "/video/" + id + "/config").openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Config answered " + connection.getResponseCode());
                }
                String body;
                try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
                    body = scanner.useDelimiter("\\A").next();
                }
                JSONArray progressive = new JSONObject(body).getJSONObject("request")
                        .getJSONObject("files").getJSONArray("progressive");
                Map<String, String> streams = new HashMap<>();
                for (int i = 0; i < progressive.length(); i++) {
                    JSONObject stream = progressive.getJSONObject(i);
                    streams.put(stream.getString("quality"), stream.getString("url"));
                }
                listener.onSuccess(new VimeoVideo(streams));
            } catch (Exception e) {
                listener.onFailure(e);
            }
        }).start();
    }
}
