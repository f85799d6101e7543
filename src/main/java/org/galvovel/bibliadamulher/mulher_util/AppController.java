package org.galvovel.bibliadamulher.mulher_util;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley queue through which the screens fetch their lists.
 */
public class AppController extends Application {

    private static AppController instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set when the process starts, before any activity; until then getInstance returns null.
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    /**
     * When the "biblia" preference "servidor" holds a base such as http://127.0.0.1:8080, each
     * request goes to that base in place of its own scheme and host; the path and query stay.
     */
    public RequestQueue getRequestQueue() {
        // Built on first use. The rewrite reads the preference on every request, so a change to
        // "servidor" takes effect without a new queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    String server = getSharedPreferences("biblia", Context.MODE_PRIVATE).getString("servidor", null);
                    if (server == null || server.isEmpty()) {
                        return originalUrl;
                    }
                    Uri uri = Uri.parse(originalUrl);
                    String rest = uri.getEncodedPath() + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
                    // Trailing slashes of the base are dropped, so the path's own leading slash is
                    // not doubled.
                    return server.replaceAll("/+$", "") + rest;
                }
            }));
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
