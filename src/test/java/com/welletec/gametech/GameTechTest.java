/*
 * Checks what the gametech wrappers leave in the log: the Facebook auto-log flag as the Facebook
 * SDK logs it, and the warnings GameServices and InAppReview write under the Impostors tag when no
 * native plugin is present.
 */
package com.welletec.gametech;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GameTechTest {
    private static List<String> messages(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void autoLogFlagReachesTheFacebookSdk() {
        FacebookSettingsWrapper.setAutoLogAppEventsEnabled(false);
        FacebookSettingsWrapper.setAutoLogAppEventsEnabled(true);

        assertEquals(List.of("autoLogAppEventsEnabled=false", "autoLogAppEventsEnabled=true"),
                messages("FacebookSdk"));
    }

    @Test
    public void eachMissingPluginLogsFiveWarningsThenStops() {
        // Six GameServices calls give five warnings and then one stop line. InAppReview still logs
        // after that, so its count is kept apart from the GameServices count.
        GameServices.signIn();
        GameServices.signOut();
        GameServices.showAchievements();
        GameServices.unlockAchievement(1);
        GameServices.showLeaderboards();
        GameServices.submitScore(1, 2.0);
        InAppReview.request();

        List<String> logs = messages("Impostors");
        assertEquals(7, logs.size());
        assertEquals("no Game Services native plugin in this build -- a called", logs.get(0));
        assertEquals("no Game Services native plugin in this build -- e called", logs.get(4));
        assertEquals("stopped Game Services logging after 5 messages", logs.get(5));
        assertEquals("no InAppReview native plugin in this build -- request called", logs.get(6));
    }
}
