// Stand-in for the iFLYTEK ad SDK's video ad (com.iflytek.voiceads, closed SDK): the ad network is
// not part of this build and never fills, so no video ad is ever loaded; only the members that
// IFLYRewardVideoActivity calls are here.
package com.iflytek.voiceads;

import android.view.ViewGroup;

public class IFLYVideoAd {
    private final ViewGroup videoView;

    public IFLYVideoAd(ViewGroup videoView) {
        this.videoView = videoView;
    }

    public ViewGroup getVideoView() {
        return videoView;
    }

    public void showAd(int type) {}

    public void onPause() {}

    public void onResume() {}

    public void release() {}
}
