/*
 * Static pass-through that switches the Facebook SDK's automatic app-event logging on or off.
 */
package com.welletec.gametech;

import com.facebook.FacebookSdk;

public final class FacebookSettingsWrapper
{
    public static void setAutoLogAppEventsEnabled(boolean enabled)
    {
        FacebookSdk.setAutoLogAppEventsEnabled(enabled);
    }
}
