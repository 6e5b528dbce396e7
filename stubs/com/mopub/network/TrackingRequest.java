/*
 * Stand-in for the MoPub SDK's tracker requests: a GET to each URL through Volley.
 */
package com.mopub.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class TrackingRequest {
    private static RequestQueue queue;

    public static synchronized void makeTrackingHttpRequest(Iterable<String> urls, Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        for (String url : urls) {
            queue.add(new StringRequest(Request.Method.GET, url, null, null).setShouldCache(false));
        }
    }
}
