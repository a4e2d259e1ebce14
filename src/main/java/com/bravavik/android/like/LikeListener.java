package com.bravavik.android.like;

import com.bytedance.sdk.dp.core.view.like.DPLikeButton;

/** Told when a like button is switched on or off. */
public interface LikeListener {
    void onLiked(DPLikeButton button);

    void onUnliked(DPLikeButton button);
}
