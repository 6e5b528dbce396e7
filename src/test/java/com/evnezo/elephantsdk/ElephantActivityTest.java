/*
 * Runs ElephantActivity under Robolectric and checks what it reports: the toast raised when it
 * starts, and the messages logged under the Unity tag when a permission result arrives.
 * Robolectric resets its captured log between tests, so each expected list is the full, ordered
 * set of Unity lines from that one test.
 */
package com.evnezo.elephantsdk;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;

import android.Manifest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ElephantActivityTest {
    private static final String[] NOTIFICATIONS = {Manifest.permission.POST_NOTIFICATIONS};
    private ElephantActivity activity;

    @Before
    public void setUp() {
        // setup() carries the activity through create, start and resume, so the start-up toast
        // already exists when showsItsToastAtStart reads it.
        activity = Robolectric.buildActivity(ElephantActivity.class).setup().get();
    }

    private static List<String> unityMessages() {
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void showsItsToastAtStart() {
        assertEquals("apkmirror.example", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedNotificationPermissionIsSentToElephant() {
        activity.onRequestPermissionsResult(0x70, NOTIFICATIONS, new int[] {PERMISSION_GRANTED});

        assertEquals(List.of("Elephant.ReceiveNotificationPermission(granted)"), unityMessages());
    }

    @Test
    public void deniedOrEmptyResultIsSentAsDenied() {
        activity.onRequestPermissionsResult(0x70, NOTIFICATIONS, new int[] {PERMISSION_DENIED});
        // Empty arrays are what Android passes when the request is interrupted; that case is also
        // expected to report denied rather than be dropped.
        activity.onRequestPermissionsResult(0x70, new String[0], new int[0]);

        assertEquals(List.of("Elephant.ReceiveNotificationPermission(denied)",
                "Elephant.ReceiveNotificationPermission(denied)"), unityMessages());
    }

    @Test
    public void otherRequestCodesSendNothing() {
        // 0x71 is not the 0x70 used above, so the result must be ignored and nothing logged.
        activity.onRequestPermissionsResult(0x71, NOTIFICATIONS, new int[] {PERMISSION_GRANTED});

        assertEquals(List.of(), unityMessages());
    }
}
