/*
 * Exercises MBMediaView inside a plain Robolectric activity. Every campaign URL points at a
 * LocalServer, so the click, notice and play-end reports can be read back in order with
 * nextRequest. The helpers follow the usual path: setNativeAd loads the video, prepared fires the
 * player's prepared callback, a tap on the player enters full screen, and videoEnds fires its
 * completion callback. Tests then check where the player, full-screen root and end card hang in
 * the view tree, the ad intents the activity started, and the redirection lines logged under the
 * MBMediaView tag.
 */
package com.mbridge.msdk.nativex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.welletec.testing.LocalServer;

import core.impl.common.base.model.CampaignData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MBMediaViewTest {
    private static final String CLICK_URL = "https://store.example/word-race";

    private LocalServer server;
    private Activity activity;
    private MBMediaView mediaView;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mediaView = new MBMediaView(activity);
        activity.setContentView(mediaView);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private CampaignData campaign(String clickUrl, int videoEndType) {
        // The arguments are, in order: unit id, video URL, click URL, notice URL, end-card URL,
        // video end type and play-end URL. The end type decides what videoEnds does, and types 3
        // and 4 are covered below.
        return new CampaignData("unit-7", server.url("/video.mp4"), clickUrl, server.url("/notice"),
                server.url("/end-card"), videoEndType, server.url("/play-end"));
    }

    private void prepared() {
        // The view posts its readiness to the main thread, so the looper must be idled after the
        // callback before playReady turns true.
        shadowOf(mediaView.playerView).getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void inFullScreen(int videoEndType) throws Exception {
        mediaView.setNativeAd(campaign(CLICK_URL, videoEndType));
        prepared();
        mediaView.playerView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap also records the click, so the notice request is consumed here and later
        // nextRequest calls see only what follows it.
        assertEquals("/notice", server.nextRequest());
    }

    private void videoEnds() {
        shadowOf(mediaView.playerView).getOnCompletionListener().onCompletion(null);
    }

    private List<String> mediaViewLog() {
        return ShadowLog.getLogsForTag("MBMediaView").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private void assertOpened(String url) {
        // getNextStartedActivity removes the intent it returns, so each opened ad is checked once
        // and a later null means nothing else opened.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
    }

    @Test
    public void preparedVideoMarksTheViewReady() {
        mediaView.setNativeAd(campaign(CLICK_URL, 0));

        prepared();

        assertTrue(mediaView.playReady);
        assertFalse(mediaView.playerView.isLoading());
    }

    @Test
    public void tapOnAPlayingVideoEntersFullScreenAndRecordsTheClick() throws Exception {
        inFullScreen(0);

        assertTrue(mediaView.isFullScreen);
        assertSame(mediaView.fullScreenLayout, mediaView.playerView.getParent());
        assertSame(activity.getWindow().getDecorView(), mediaView.fullScreenRootView.getParent());
        assertTrue(mediaView.fullScreenRootView.hasFocus());
    }

    @Test
    public void tapWhileLoadingStaysInPlace() throws Exception {
        mediaView.setNativeAd(campaign(CLICK_URL, 0));

        // No prepared callback has run, so the player still counts as loading: the click is
        // reported, but the view neither goes full screen nor opens the ad.
        mediaView.playerView.performClick();

        assertEquals("/notice", server.nextRequest());
        assertFalse(mediaView.isFullScreen);
        assertSame(mediaView, mediaView.playerView.getParent());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tapWithoutFullScreenOpensTheAdAroundAPausedVideo() throws Exception {
        mediaView.setAllowFullScreen(false);
        mediaView.setNativeAd(campaign(CLICK_URL, 0));
        prepared();

        mediaView.playerView.performClick();

        assertOpened(CLICK_URL);
        assertEquals(List.of("redirection started: " + CLICK_URL, "redirection finished: " + CLICK_URL),
                mediaViewLog());
        ShadowVideoView video = shadowOf(mediaView.playerView);
        // The player was paused for the redirection and started again afterwards; child 1 is the
        // loading indicator, which must end up hidden.
        assertEquals(ShadowVideoView.PAUSE, video.getPrevVideoState());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, mediaView.getChildAt(1).getVisibility());
    }

    @Test
    public void withoutAClickUrlTheRedirectionFails() {
        mediaView.setAllowFullScreen(false);
        // A null click URL counts as empty, so only the failure line is logged and no activity
        // starts.
        mediaView.setNativeAd(campaign(null, 0));
        prepared();

        mediaView.playerView.performClick();

        assertEquals(List.of("redirection failed: null"), mediaViewLog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tapsInFullScreenShowItsUiAndTheShowPageOpensTheAd() throws Exception {
        inFullScreen(0);

        mediaView.fullScreenLayout.performClick();
        assertEquals(View.VISIBLE, mediaView.hintTextView.getVisibility());
        // Hiding the hint by hand shows that a tap on the player in full screen brings the hint
        // back instead of opening the ad.
        mediaView.hintTextView.setVisibility(View.GONE);
        mediaView.playerView.performClick();
        assertEquals(View.VISIBLE, mediaView.hintTextView.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Only the hint opens the ad, and opening it leaves full screen in place.
        mediaView.hintTextView.performClick();
        assertOpened(CLICK_URL);
        assertTrue(mediaView.isFullScreen);
    }

    @Test
    public void backLeavesFullScreenAndOtherKeysAreNotHandled() throws Exception {
        inFullScreen(0);
        View root = mediaView.fullScreenRootView;

        // Keys other than back are left unhandled, so dispatchKeyEvent returns false and full
        // screen stays.
        assertFalse(root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(mediaView.isFullScreen);
        assertTrue(root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        assertFalse(mediaView.isFullScreen);
        // Leaving full screen detaches the root from the decor view and puts the player back under
        // the media view.
        assertNull(root.getParent());
        assertSame(mediaView, mediaView.playerView.getParent());
    }

    @Test
    public void endTypeThreeShowsTheReadyEndCardAndReportsThePlayEnd() throws Exception {
        inFullScreen(3);
        WindVaneWebViewForNV endCard = mediaView.getEndCardWebView();
        // Finishing the end-card page marks it ready; with end type 3, the end card is shown only
        // if this happened before the video ends.
        shadowOf(endCard).getWebViewClient().onPageFinished(endCard, server.url("/end-card"));

        videoEnds();

        assertSame(mediaView.fullScreenLayout, endCard.getParent());
        assertEquals("/play-end", server.nextRequest());
        assertSame(mediaView.campaign, endCard.campaign);
        assertEquals("unit-7", endCard.unitId);
    }

    @Test
    public void endTypeFourShowsTheEndCardAndFollowsTheEndScreen() throws Exception {
        inFullScreen(4);

        videoEnds();

        assertSame(mediaView.fullScreenLayout, mediaView.getEndCardWebView().getParent());
        assertEquals("/notice?nv_t2=1", server.nextRequest());
        // Type 4 needs no finished page: the notice is reported with nv_t2=1 appended, and the
        // end-card URL goes to the redirect web view.
        assertEquals(server.url("/end-card"), shadowOf(mediaView.redirectWebView).getLastLoadedUrl());
    }

    @Test
    public void otherwiseThePlayerEndsOnItsOwn() throws Exception {
        inFullScreen(3);
        videoEnds();
        // Type 3 without a ready end card shows nothing and leaves the player paused.
        assertNull(mediaView.getEndCardWebView().getParent());
        assertEquals(ShadowVideoView.PAUSE, shadowOf(mediaView.playerView).getCurrentVideoState());

        // The player is back inline: even with endCardReady forced on, a video that ends outside
        // full screen shows no end card.
        mediaView.handleBackPressed();
        mediaView.playerView.start();
        mediaView.endCardReady = true;
        videoEnds();
        assertNull(mediaView.getEndCardWebView().getParent());
        assertEquals(ShadowVideoView.PAUSE, shadowOf(mediaView.playerView).getCurrentVideoState());
    }
}
