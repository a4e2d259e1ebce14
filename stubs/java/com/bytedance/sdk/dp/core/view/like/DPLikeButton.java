// Stand-in for ByteDance's content SDK (DP SDK, closed): the like button; a tap switches it and
// tells the listener.
package com.bytedance.sdk.dp.core.view.like;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bravavik.android.like.LikeListener;
import com.bytedance.sdk.dp.R;

public class DPLikeButton extends ImageView {
    private LikeListener listener;
    private boolean liked;

    public DPLikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLiked(false);
        setOnClickListener(v -> {
            setLiked(!liked);
            if (listener == null) return;
            if (liked) listener.onLiked(this);
            else listener.onUnliked(this);
        });
    }

    public void setOnLikeListener(LikeListener listener) {
        this.listener = listener;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setImageResource(liked ? R.drawable.ttdp_like_on : R.drawable.ttdp_like_off);
    }

    public boolean isLiked() {
        return liked;
    }
}
