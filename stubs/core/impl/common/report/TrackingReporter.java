/*
 * Stand-in for the Mintegral SDK's report sender: a GET to the URL through Volley.
 */
package core.impl.common.report;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import core.impl.common.base.model.CampaignData;

public class TrackingReporter {
    private static RequestQueue reports;

    public static synchronized void reportUrl(Context context, CampaignData campaign, String unitId,
                                              String url, boolean isNotice, boolean isPlayEnd) {
        if (reports == null) {
            reports = Volley.newRequestQueue(context.getApplicationContext());
        }
        reports.add(new StringRequest(Request.Method.GET, url, null, null).setShouldCache(false));
    }
}
