/*
 * Checks how LauncherActivity routes a launch intent that carries a deep link. As task root, it
 * starts UnityPlayerActivity in a cleared task and passes the link on. Without a new-task flag, it
 * relaunches itself in a new task and finishes. Beside a running game, it keeps a non-null link in
 * the static newIntentData and finishes without starting anything.
 */
package com.welletec.app;

import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
import static android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private static final Uri LINK = Uri.parse("textordie://level/7");

    private static Intent launchIntent(Uri data) {
        // Starts from the package manager's launch intent for the app package, so action and
        // category match a home-screen launch; the link is set as its data and may be null.
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.welletec.textordie").setData(data);
    }

    @Test
    public void taskRootStartsTheGameWithTheLink() {
        LauncherActivity launcher =
                Robolectric.buildActivity(LauncherActivity.class, launchIntent(LINK)).create().get();

        Intent game = shadowOf(launcher).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK | FLAG_ACTIVITY_NO_ANIMATION, game.getFlags());
        assertEquals(LINK, game.getData());
    }

    @Test
    public void startedOutsideANewTaskStartsItselfInOneAndFinishes() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                launchIntent(LINK).setFlags(0)).create().get();

        Intent again = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_NO_ANIMATION, again.getFlags());
        assertEquals(LINK, again.getData());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void whileTheGameRunsANonNullLinkIsKeptForIt() {
        // newIntentData is static and outlives a test, so it is cleared first.
        LauncherActivity.newIntentData = null;
        LauncherActivity launcher = launchBesideTheGame(LINK);
        assertEquals(LINK, LauncherActivity.newIntentData);
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // A launch without a link must leave the stored link untouched and still finish.
        launcher = launchBesideTheGame(null);
        assertEquals(LINK, LauncherActivity.newIntentData);
        assertTrue(launcher.isFinishing());
        assertFalse(launcher.isTaskRoot());
    }

    private static LauncherActivity launchBesideTheGame(Uri data) {
        ActivityController<LauncherActivity> controller =
                Robolectric.buildActivity(LauncherActivity.class, launchIntent(data));
        // Marked as not task root before create, so onCreate sees a launch on top of an existing
        // activity.
        shadowOf(controller.get()).setIsTaskRoot(false);
        return controller.create().get();
    }
}
