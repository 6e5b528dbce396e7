/*
 * Stand-in for the Mintegral SDK's media view player: a VideoView that plays the campaign's video,
 * loading until prepared, and hands the video's end to its end handler.
 */
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.widget.VideoView;

public class MediaViewPlayerView extends VideoView {
    private boolean loading = true;
    boolean userClicked;
    boolean userInteracted;
    VideoEndHandler videoEndHandler = new VideoEndHandler();

    public MediaViewPlayerView(Context context, Runnable onReady) {
        super(context);
        setOnPreparedListener(mediaPlayer -> {
            loading = false;
            onReady.run();
        });
        setOnCompletionListener(mediaPlayer -> videoEndHandler.onVideoEnd());
    }

    public boolean isLoading() {
        return loading;
    }

    public void setUserClicked(boolean userClicked) {
        this.userClicked = userClicked;
    }

    public void setUserInteracted(boolean userInteracted) {
        this.userInteracted = userInteracted;
    }

    /** The player's own end handling: back to the first frame, not playing. */
    public class VideoEndHandler {
        public void onVideoEnd() {
            pause();
            seekTo(0);
        }
    }
}
