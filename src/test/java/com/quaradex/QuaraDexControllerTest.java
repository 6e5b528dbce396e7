/*
 * Checks QuaraDexController against a running UnityPlayerActivity. The ad answer for a unit is a
 * JSON file under files/mopub named after the unit, and its video is looked up by file name in the
 * FileUtils cache directory; trackers and videos come from a LocalServer. showCrossPromo either
 * shows a cached video at once or downloads it on an AsyncTask first, which awaitDownload waits
 * out. Tests check the ad views in the container, the tracker requests, the cache after eviction
 * or a failed download, the activity's pause and resume, and the shared Volley queue.
 */
package com.quaradex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.NetworkDispatcher;
import com.unity3d.player.UnityPlayerActivity;
import com.welletec.testing.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QuaraDexControllerTest {
    /**
     * This is the body served for promo.mp4. Tests that pre-cache the video write a file of the
     * same length, and the download test compares the cached bytes with this array.
     */
    private static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p'};

    private LocalServer server;
    private ActivityController<UnityPlayerActivity> game;
    private QuaraDexController controller;
    private ViewGroup container;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        server.bodies.put("/video/promo.mp4", VIDEO);
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        controller = QuaraDexController.create(game.get());
        ViewGroup content = game.get().findViewById(android.R.id.content);
        // The controller's container is expected to be the newest child of the content view, the
        // one create has just added.
        container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void answer(String adUnitId, String video) throws Exception {
        answerWithVideoUrl(adUnitId, server.url("/video/" + video));
    }

    private void answerWithVideoUrl(String adUnitId, String videoUrl) throws Exception {
        JSONObject ad = new JSONObject()
                .put("title", "Word Race")
                .put("callToAction", "Play")
                .put("clickDestinationUrl", "https://play.example/word-race")
                .put("impressionTrackers", new JSONArray().put(server.url("/track/impression")))
                .put("clickTrackers", new JSONArray().put(server.url("/track/click")))
                .put("extras", new JSONObject().put("videourl", videoUrl));
        // A unit with no such file stands for no fill.
        File file = new File(game.get().getFilesDir(), "mopub/" + adUnitId + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ad.toString().getBytes("UTF-8"));
    }

    /** Serves a video whose body is cut off by a connection reset after its first bytes. */
    private static String cutOffVideoUrl() throws Exception {
        // Port 0 takes a free port, and a backlog of 1 suits the single connection this thread
        // answers.
        ServerSocket listening = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket closing = listening; Socket client = listening.accept()) {
                client.getInputStream().read(new byte[4096]);
                client.getOutputStream().write(
                        "HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\nftypmp42".getBytes("UTF-8"));
                client.getOutputStream().flush();
                // The pause lets the client read those bytes. A linger time of 0 then makes the
                // close send a reset instead of a normal end of stream.
                Thread.sleep(500);
                client.setSoLinger(true, 0);
            } catch (Exception ignored) {
            }
        }).start();
        return "http://" + listening.getInetAddress().getHostAddress() + ":" + listening.getLocalPort()
                + "/video/cut.mp4";
    }

    private static long volleyNetworkThreads() {
        // Each started Volley RequestQueue runs its own NetworkDispatcher threads, so an unchanged
        // count means no new queue was started.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    private File cached(String name) {
        return new File(FileUtils.getCacheDirectory(game.get()), name);
    }

    private File cache(String name, long length, long modified) throws Exception {
        File file = cached(name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength sizes the file without writing data. The modification time set below is
            // what decides the eviction order.
            out.setLength(length);
        }
        file.setLastModified(modified);
        return file;
    }

    /** Waits for the download task's background work, then runs what it posted to the main thread. */
    private static void awaitDownload() throws Exception {
        FutureTask<Void> after = new FutureTask<>(() -> null);
        // SERIAL_EXECUTOR runs one task at a time in submission order, and AsyncTask.execute
        // queues on it by default. This empty task therefore completes only after a download
        // queued before it, and idling the looper then runs the posted result.
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup onlyAdView() {
        assertEquals(1, container.getChildCount());
        return (ViewGroup) container.getChildAt(0);
    }

    @Test
    public void showsTheCachedVideoAdAtTheScaledPosition() throws Exception {
        answer("unit", "promo.mp4");
        cache("promo.mp4", VIDEO.length, 0);

        // Positions are given in a 1080 by 1920 design space and scaled to the display. An x of
        // 540 gives a left margin of 540*width/1080, which is half the width. A y of -960 is
        // expected to give a top margin of 960*height/1920, so the negative y becomes a positive
        // offset.
        controller.showCrossPromo(540, -960, 1080, 1920, "unit", 50);

        ViewGroup adView = onlyAdView();
        // The children are, in order: the video, the title text, and a call-to-action frame whose
        // second child holds the label.
        VideoView video = (VideoView) adView.getChildAt(0);
        assertEquals(cached("promo.mp4").getAbsolutePath(), shadowOf(video).getVideoPath());
        assertEquals("Word Race", ((TextView) adView.getChildAt(1)).getText().toString());
        FrameLayout callToAction = (FrameLayout) adView.getChildAt(2);
        assertEquals("Play", ((TextView) callToAction.getChildAt(1)).getText().toString());
        FrameLayout.LayoutParams position = (FrameLayout.LayoutParams) adView.getLayoutParams();
        int width = game.get().getResources().getDisplayMetrics().widthPixels;
        int height = game.get().getResources().getDisplayMetrics().heightPixels;
        assertEquals(540 * width / 1080, position.leftMargin);
        assertEquals(960 * height / 1920, position.topMargin);
        assertEquals("/track/impression", server.nextRequest());
    }

    @Test
    public void missingVideoIsDownloadedAfterTheEldestCachedFilesAreEvicted() throws Exception {
        answer("unit", "promo.mp4");
        // The three files total 1,800,000 bytes. The two with the earliest modification times
        // (700,000 bytes each) are expected to be evicted for the download, while the newest,
        // 400,000 bytes, stays.
        File eldest = cache("eldest.mp4", 700_000, 1_000_000_000L);
        File older = cache("older.mp4", 700_000, 2_000_000_000L);
        File newest = cache("newest.mp4", 400_000, 3_000_000_000L);

        controller.showCrossPromo(0, 0, 1080, 1920, "unit", 1);
        awaitDownload();

        assertFalse(eldest.exists());
        assertFalse(older.exists());
        assertTrue(newest.exists());
        assertArrayEquals(VIDEO, Files.readAllBytes(cached("promo.mp4").toPath()));
        assertEquals(cached("promo.mp4").getAbsolutePath(),
                shadowOf((VideoView) onlyAdView().getChildAt(0)).getVideoPath());
    }

    @Test
    public void hidingDropsAnAdStillDownloadingAndTheNextShowWorks() throws Exception {
        answer("unit", "promo.mp4");

        controller.showCrossPromo(0, 0, 1080, 1920, "unit", 50);
        // Hiding while the video is still downloading must drop that pending ad, so nothing is
        // added when the download ends. The second show finds the video cached and adds its view
        // at once.
        controller.hiedCrossPromo();
        awaitDownload();
        assertEquals(0, container.getChildCount());

        controller.showCrossPromo(0, 0, 1080, 1920, "unit", 50);
        onlyAdView();
    }

    @Test
    public void tappingTheAdRequestsItsClickTrackersAndOpensItsDestination() throws Exception {
        answer("unit", "promo.mp4");
        cache("promo.mp4", VIDEO.length, 0);
        controller.showCrossPromo(0, 0, 1080, 1920, "unit", 50);
        // The impression request is consumed first, so the next request read must be the click
        // tracker.
        assertEquals("/track/impression", server.nextRequest());

        onlyAdView().performClick();

        assertEquals("/track/click", server.nextRequest());
        Intent opened = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.example/word-race", opened.getDataString());
    }

    @Test
    public void theVideoFollowsTheActivityPauseAndResume() throws Exception {
        answer("unit", "promo.mp4");
        cache("promo.mp4", VIDEO.length, 0);
        controller.showCrossPromo(0, 0, 1080, 1920, "unit", 50);
        ShadowVideoView video = shadowOf((VideoView) onlyAdView().getChildAt(0));

        // The ad video is expected to pause and start again along with the game activity's
        // lifecycle.
        game.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        game.resume();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void noFillOrAFailedDownloadShowsNothing() throws Exception {
        answer("broken", "gone.mp4");

        // no-such-unit has no answer file. gone.mp4 is not in the server's bodies, so the server
        // answers 404, and no partial file may stay in the cache.
        controller.showCrossPromo(0, 0, 1080, 1920, "no-such-unit", 50);
        controller.showCrossPromo(0, 0, 1080, 1920, "broken", 50);
        awaitDownload();

        assertEquals(0, container.getChildCount());
        assertFalse(cached("gone.mp4").exists());
    }

    @Test
    public void aVideoCutOffMidDownloadIsNeitherShownNorKept() throws Exception {
        answerWithVideoUrl("unit", cutOffVideoUrl());

        controller.showCrossPromo(0, 0, 1080, 1920, "unit", 50);
        awaitDownload();

        assertEquals(0, container.getChildCount());
        assertFalse(cached("cut.mp4").exists());
    }

    @Test
    public void theContainerHoldsTwoAdsAtMost() throws Exception {
        answer("unit", "promo.mp4");
        cache("promo.mp4", VIDEO.length, 0);

        for (int i = 0; i < 3; i++) {
            // Three shows in a row, with none hidden, still leave only two ad views in the
            // container.
            controller.showCrossPromo(0, 0, 1080, 1920, "unit", 50);
        }

        assertEquals(2, container.getChildCount());
    }

    @Test
    public void everyAdSharesOneImageRequestQueue() throws Exception {
        answer("unit", "promo.mp4");
        cache("promo.mp4", VIDEO.length, 0);
        controller.showCrossPromo(0, 0, 1080, 1920, "unit", 50);
        long threads = volleyNetworkThreads();

        // Showing again after hiding builds a new ad view, which must reuse the existing queue
        // instead of starting new dispatcher threads.
        controller.hiedCrossPromo();
        controller.showCrossPromo(0, 0, 1080, 1920, "unit", 50);

        onlyAdView();
        assertEquals(threads, volleyNetworkThreads());
    }
}
