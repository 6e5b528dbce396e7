/*
 * Each of the four methods only logs its own name under the "InAppReview" plugin via
 * Impostors.logCall; connect ignores both strings and keeps no state for disconnect.
 */
package com.welletec.gametech;

import com.welletec.impostorlogging.Impostors;

public final class InAppReview {
    public static void connect(String string, String bigString) {
        Impostors.logCall("connect", "InAppReview");
    }

    public static void request() {
        Impostors.logCall("request", "InAppReview");
    }

    public static void launch() {
        Impostors.logCall("launch", "InAppReview");
    }

    public static void disconnect() {
        Impostors.logCall("disconnect", "InAppReview");
    }
}
