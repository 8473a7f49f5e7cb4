package com.xx.video.downloader.player.helpers;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The application class. It holds the one Volley queue that the screens send their requests
 * through.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Tags the request so it can be told apart in the queue, then queues it. The queue is made on
     * first use, with its cache in the application's cache folder and HttpURLConnection as its
     * network stack (Volley.newRequestQueue would also link the legacy Apache client).
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (mRequestQueue == null) {
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
            mRequestQueue.start();
        }
        req.setTag(tag);
        mRequestQueue.add(req);
    }
}
