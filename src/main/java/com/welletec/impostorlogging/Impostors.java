/*
 * Limits warnings about calls to missing native plugins by keeping a per-plugin count in a static
 * map.
 */
package com.welletec.impostorlogging;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Impostors
{
    private static final int messageLimit = 5;
    private static final Map<String, Integer> messageCounts = new HashMap<>();

    public static void logCall(String method, String plugin)
    {
        int value = 0;
        if (messageCounts.containsKey(plugin)) {
            value = messageCounts.get(plugin);
        }
        value++;
        // With messageLimit 5, calls 1 to 5 each warn, the fifth also logs the stop notice, and
        // later calls return before storing, so the count stays 5.
        if (value > messageLimit) return;
        messageCounts.put(plugin, value);
        Log.w("Impostors", "no " + plugin + " native plugin in this build -- " + method + " called");
        if (value >= messageLimit) {
            Log.w("Impostors", "stopped " + plugin + " logging after " + messageLimit + " messages");
        }
    }
}
