package com.bravavik.android.ad;

import android.view.View;

/** A loaded ad: its view, its request id and its video events. */
public interface AdController {
    interface VideoEventListener2 {
        void onPrepared();

        void onSizeChanged(int widthSize, int heightSize);

        void onPlayStart();

        void onProgress(long curTime, long totalTime);

        void onLoading();

        void onContinue();

        void onPause();

        void onComplete();
    }

    /** The user's answer to the ad's dislike menu. */
    interface DislikeListener {
        void onDislikeSelected(int position, String message);

        void onDislikeCancel();
    }

    View getView();

    void setDislikeListener(android.app.Activity activity, DislikeListener listener);

    String getRequestId();

    void setEventListener(VideoEventListener2 listener);

    void release();
}
