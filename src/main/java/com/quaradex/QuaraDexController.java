/*
 * Places a white, rounded cross-promotion card over the Unity activity's content and plays a
 * muted, looping video inside it. showCrossPromo posts a LoadAdRunnable to the UI thread. The
 * MoPub listeners then call createVideoDrawable, createTitleView and createCallToActionLayout and
 * pass their results to addAdToContainer, which scales the position to this screen and adds the
 * card to a full-screen container built in the constructor. createVideoDrawable must come before
 * addAdToContainer, because it stores the VideoView in a field that addAdToContainer attaches and
 * that the lifecycle callbacks pause and restart. hiedCrossPromo empties the container and sets
 * crossPromoHidden, which the load callbacks read, clear and obey.
 */
package com.quaradex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.network.TrackingRequest;
import com.unity3d.player.UnityPlayer;

import java.util.HashSet;

/**
 * Controller for video cross promotion.
 */
public class QuaraDexController implements Application.ActivityLifecycleCallbacks {

    /**
     *        |--------160dp-------|
     *   --   --------------------------
     *   |    |       video        |    |
     *   |    |--------------------|    |
     * 190dp  |                    |    |
     *   |    |                    |    |
     *   |    |                    | 20dp
     *   |    |                    |    |
     *   |    |--------------------|    |
     *   --   --------------------------
     */

    private final static int AD_VIEW_WIDTH = 160;
    /**
     * These sizes are in dp and are turned into pixels with convertDpToPixel wherever a view is
     * sized.
     */
    private final static int AD_VIEW_HEIGHT = 190;
    private final static int PADDING = 6;
    private final static int CORNER_RADIUS = 3;
    private final static int VIDEO_WIDTH = 150;
    private final static int VIDEO_HEIGHT = 150;
    private final static int TITLE_HEIGHT = 20;
    private final static int CALL_TO_ACTION_WIDTH = 50;
    private final static int CALL_TO_ACTION_HEIGHT = 20;

    /**
     * Used to build every view and the image request queue and to start the click intent;
     * LoadAdRunnable also passes it to the MoPub request.
     */
    Context context;
    /**
     * Set by hiedCrossPromo. A load callback that finds it true clears it and drops its ad, and
     * LoadAdRunnable.run clears it at the start of each request.
     */
    boolean crossPromoHidden;
    /**
     * Full-screen overlay holding the ad cards; it stays null until the runnable posted by the
     * constructor has run on the UI thread.
     */
    private FrameLayout container;
    /**
     * The last VideoView made by createVideoDrawable. addAdToContainer attaches it and the
     * lifecycle callbacks pause and resume it, so a newer ad replaces the one they control.
     */
    private VideoView videoView;

    /**
     * Generated once, so every card this controller builds gets the same view ID.
     */
    private int layoutId;

    /**
     * One request queue loads the call-to-action images of every ad.
     */
    private RequestQueue requestQueue;

    /**
     * Private constructor for QuaraDexController class.
     *
     * @param context
     *         to get resources from
     */
    private QuaraDexController(Context context) {
        this.context = context;
        // The callbacks go on the Unity activity's application, so a pause or resume of any of its
        // activities pauses or restarts the video.
        UnityPlayer.currentActivity.getApplication().registerActivityLifecycleCallbacks(this);

        this.layoutId = View.generateViewId();

        // Views must be created and added on the UI thread, and container is null until this runs.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                container = new FrameLayout(context);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                UnityPlayer.currentActivity.addContentView(container, layoutParams);
            }
        });
    }

    /**
     * Get a unit in pixels from a unit in density independent pixels
     *
     * @param dp      The dp value to convert
     * @param context The context
     * @return the pixel ratio for a given screen density
     */
    public static int convertDpToPixel(float dp, Context context) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The scale is densityDpi / 160. For example, 160 dp at 480 dpi gives 160 * 3 = 480 px,
        // and fractions are truncated, not rounded.
        return (int) (dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }
    /**
     * Each call builds a new controller, which registers another lifecycle callback and adds
     * another full-screen container.
     */
    public static QuaraDexController create(Context context) {
        return new QuaraDexController(context);
    }

    /**
     * Creates overlay with text layout.
     *
     * @return {@link FrameLayout} holding the call to action text and its background
     */
    final FrameLayout createCallToActionLayout(StaticNativeAd ad) {
        // create the container
        FrameLayout textCallToAction = new FrameLayout(context);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                convertDpToPixel(CALL_TO_ACTION_WIDTH, context),
                convertDpToPixel(CALL_TO_ACTION_HEIGHT, context));
        // Pins the button to the card's bottom-right corner, opposite the bottom-left title.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textCallToAction.setLayoutParams(layoutParams);

        // create just the text
        TextView callToAction = new TextView(context);
        callToAction.setText(ad.getCallToAction());
        callToAction.setTextColor(Color.BLACK);
        callToAction.setTextSize(11);
        callToAction.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams callToActionLayoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        // The negative top padding lifts the text slightly within its 20 dp box.
        callToAction.setPadding(0, -2, 0, 4);
        callToAction.setLayoutParams(callToActionLayoutParams);

        // create background image
        if (requestQueue == null) {
            // Created on first use and shared by every later call.
            requestQueue = Volley.newRequestQueue(context);
        }
        // A new loader and cache are made on each call. The LruCache of 10 counts entries because
        // sizeOf is not overridden, and it serves only this one image view.
        ImageLoader imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<>(10);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
        NetworkImageView callToActionBackground = new NetworkImageView(context);
        // The image loads asynchronously, and the view shows nothing until the request completes.
        callToActionBackground.setImageUrl("https://cdn.example/cross-promo-assets/crosspromo_play3.png",
                imageLoader);

        RelativeLayout.LayoutParams backLayoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        callToActionBackground.setLayoutParams(backLayoutParams);

        // combine
        textCallToAction.addView(callToActionBackground);
        // Added after the background so the text draws on top of it.
        textCallToAction.addView(callToAction);

        return textCallToAction;
    }

    /**
     * Builds the ad view and places it into the container, scaling the position
     * from the reference size to the current screen size.
     */
    final void addAdToContainer(
            ShapeDrawable backgroundDrawable,
            TextView title,
            FrameLayout callToAction,
            int left,
            float top,
            int deviceWidth,
            int deviceHeight,
            final StaticNativeAd ad,
            final HashSet<String> clickTrackers) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // These are the real display pixels, while the caller's deviceWidth and deviceHeight
        // describe the space the position was given in.
        UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // A negative top is made positive, so -200 and 200 place the card at the same height.
        top = Math.abs(top);

        // Scales from the caller's size to this screen with integer math. For example, left 100
        // with deviceWidth 1080 on a 720 px screen gives 100 * 720 / 1080 = 66, and a deviceWidth
        // of 0 throws ArithmeticException.
        int unityLeft = left * width / deviceWidth;
        // The cast applies to top alone: 200.7 becomes 200, and then 200 * 1280 / 1920 = 133.
        int unityTop = (int) top * height / deviceHeight;

        // At 480 dpi this is 18 px, and the bottom padding below is 3 px less, 15 px.
        final int padding = convertDpToPixel(PADDING, context);

        final RelativeLayout adView = new RelativeLayout(UnityPlayer.currentActivity.getApplicationContext());
        // Attaches the VideoView stored by the latest createVideoDrawable call, so that call must
        // come first.
        adView.addView(videoView);
        adView.addView(title);
        adView.addView(callToAction);

        adView.bringToFront();
        adView.setBackground(backgroundDrawable);
        // Every card shares the single ID generated in the constructor.
        adView.setId(layoutId);
        adView.setPadding(padding, padding, padding, padding - 3);

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(convertDpToPixel(AD_VIEW_WIDTH, context),
                        convertDpToPixel(AD_VIEW_HEIGHT, context));
        // Margins inside the full-screen container place the card's top-left corner at the scaled
        // point.
        layoutParams.leftMargin = unityLeft;
        layoutParams.topMargin = unityTop;
        adView.setLayoutParams(layoutParams);

        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fires the click trackers read from the ad by NativeLoadListener, then opens the
                // ad's destination URL with ACTION_VIEW.
                TrackingRequest.makeTrackingHttpRequest(clickTrackers, context);
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(ad.getClickDestinationUrl())));
            }
        });

        // Adds the card only while the container holds at most one child, so at most two cards
        // show until hiedCrossPromo empties it. Later cards are built but dropped.
        if (this.container.getChildCount() <= 1) {
            this.container.addView(adView);
        }
    }

    /**
     * Creates a {@link TextView} at the bottom which represents the title.
     *
     * @param ad
     *          {@link StaticNativeAd} object representing an ad.
     * @return {@link TextView} for title
     */
    final TextView createTitleView(StaticNativeAd ad) {
        TextView title = new TextView(context);
        title.setText(ad.getTitle());
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);

        // The title wraps its text width and is 20 dp high, pinned to the bottom-left of the card.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        convertDpToPixel(TITLE_HEIGHT, context));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        title.setLayoutParams(layoutParams);

        return title;
    }

    /**
     * Creates a ShapeDrawable for the background.
     *
     * @param url
     *          URL to load video from
     * @return {@link ShapeDrawable} object with certain background
     */
    final ShapeDrawable createVideoDrawable(String url) {
        /*
         * prepare background
         */
        float[] radii = new float[8];
        int corners = convertDpToPixel(CORNER_RADIUS, context);

        // RoundRectShape takes an x and a y radius for each of the four corners in turn, so all
        // eight get the same value.
        radii[0] = corners;
        radii[1] = corners;
        radii[2] = corners;
        radii[3] = corners;
        radii[4] = corners;
        radii[5] = corners;
        radii[6] = corners;
        radii[7] = corners;

        // With no inset rectangle the shape is a solid rounded card, and it is used as the ad
        // view's background.
        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
        background.getPaint().setColor(Color.WHITE);

        /*
         * prepare video
         */
        videoView = new VideoView(context);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                convertDpToPixel(VIDEO_WIDTH, context), convertDpToPixel(VIDEO_HEIGHT, context));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        videoView.setLayoutParams(layoutParams);
        videoView.setVideoPath(url);
        // Playback is requested at once, while the player prepares the file asynchronously.
        videoView.start();

        // hide the video view temporarily, we'll show it when the video is prepared
        videoView.setBackgroundColor(Color.WHITE);
        // Puts the video surface above the window so it shows through the card. Until the video is
        // prepared, the white background covers it.
        videoView.setZOrderOnTop(true);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Once the video is prepared, the white cover is cleared, the sound is muted and
                // the clip loops.
                videoView.setBackgroundColor(Color.TRANSPARENT);
                mediaPlayer.setVolume(0, 0);
                mediaPlayer.setLooping(true);
            }
        });

        return background;
    }

    /**
     * Hides the cross promotion view.
     */
    public void hiedCrossPromo() {
        // Set before the removal is posted, so a load already in flight finds it and drops its ad
        // instead of adding it after the clear.
        this.crossPromoHidden = true;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removes every card, but videoView still holds the last player, which
                // onActivityResumed calls start on.
                container.removeAllViews();
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // videoView stays null until the first createVideoDrawable call.
        if (this.videoView == null) {
            return;
        }

        // Restarts the player that onActivityPaused paused.
        this.videoView.start();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (this.videoView == null) {
            return;
        }

        if (this.videoView.isPlaying()) {
            this.videoView.pause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Fire cross-promo loading.
     *
     * @param x
     *          X coordinate to place the ad on the screen
     * @param y
     *          Y coordinate to place the ad on the screen
     * @param deviceWidth
     *          current device width
     * @param deviceHeight
     *          current device height
     * @param adUnitId
     *          ad unit id for cross promotion ads
     * @param cacheSizeLimit
     *          video cache size limit in megabytes
     */
    public void showCrossPromo(float x, float y,
                               int deviceWidth, int deviceHeight,
                               String adUnitId, int cacheSizeLimit) {
        // Bundles the position, reference size, cache limit and ad unit so the MoPub listeners can
        // reach them later through the runnable.
        final LoadAdRunnable runnable =
                new LoadAdRunnable(this, x, y, deviceWidth, deviceHeight, cacheSizeLimit, adUnitId);

        // On the UI thread the runnable clears crossPromoHidden and starts the MoPub request.
        UnityPlayer.currentActivity.runOnUiThread(runnable);
    }
}
