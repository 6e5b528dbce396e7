/*
 * Walks the app through start-up the way the device would and prints what happens instead of
 * asserting anything. The package's launch intent opens LauncherActivity, and the intent it starts
 * builds the game activity. The static game-service, review and Facebook calls then run. An ad
 * answer and a cached video are written so the cross promo shows at once, and a media view with
 * full screen off is tapped.
 */
package com.welletec.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mbridge.msdk.nativex.view.MBMediaView;
import com.quaradex.FileUtils;
import com.quaradex.QuaraDexController;
import com.welletec.gametech.FacebookSettingsWrapper;
import com.welletec.gametech.GameServices;
import com.welletec.gametech.InAppReview;

import core.impl.common.base.model.CampaignData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

/** Starts the app as Android does, then does what the game's scripts do. Run: mvn -B test -Dtest=StartExample */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private static void printLog(String... tags) {
        for (String tag : tags) {
            ShadowLog.getLogsForTag(tag).forEach(item -> System.out.println("  log " + tag + ": " + item.msg));
        }
        // clear empties the capture for every tag, not just the ones printed, so each call prints
        // only what was logged since the previous call.
        ShadowLog.clear();
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.welletec.textordie");
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        System.out.println("launcher " + launch.getComponent().getClassName() + " started " + started.getComponent().getClassName());
        Activity game = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        System.out.println("game activity created: " + game.getClass().getName());

        GameServices.signIn();
        InAppReview.request();
        FacebookSettingsWrapper.setAutoLogAppEventsEnabled(false);
        printLog("Impostors", "FacebookSdk");

        File answer = new File(game.getFilesDir(), "mopub/start-unit.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"title\":\"Word Race\",\"callToAction\":\"Play\","
                + "\"clickDestinationUrl\":\"https://play.example/word-race\",\"impressionTrackers\":[],"
                + "\"clickTrackers\":[],\"extras\":{\"videourl\":\"https://cdn.example/promo/word-race.mp4\"}}").getBytes("UTF-8"));
        // The file takes the last path segment of the answer's videourl, as the controller tests
        // do for a cached video, so no download runs and the ad view exists when it is read below.
        File video = new File(FileUtils.getCacheDirectory(game), "word-race.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24});
        QuaraDexController.create(game).showCrossPromo(100, 300, 1080, 1920, "start-unit", 50);
        ViewGroup content = game.findViewById(android.R.id.content);
        // The ad container is the last child of the content view, the ad view is its first child,
        // and child 1 of the ad view is the title.
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ViewGroup adView = (ViewGroup) container.getChildAt(0);
        System.out.println("cross promo shows: " + ((TextView) adView.getChildAt(1)).getText());

        MBMediaView mediaView = new MBMediaView(game);
        mediaView.setAllowFullScreen(false);
        mediaView.setNativeAd(new CampaignData("start-unit", "https://cdn.example/promo/word-race.mp4",
                "https://play.example/word-race", "", "", 0));
        game.addContentView(mediaView, new ViewGroup.LayoutParams(320, 240));
        // Child 0 of the media view is its player view, which its constructor adds first.
        mediaView.getChildAt(0).performClick();
        printLog("MBMediaView");
        System.out.println("media view tap opened: " + shadowOf(game).getNextStartedActivity().getDataString());
    }
}
