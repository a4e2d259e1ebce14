/*
 * Footer cell that shows load progress. On bind it keeps the footer's text and refresh views and
 * registers an observer with EventCenter. Each ProgressEvent then sets the refresh view's
 * progress, switches the label at 0.5, and plays one scale pulse per upward crossing. An attach
 * listener registers the observer again when the footer's text view is attached and unregisters it
 * on detach.
 */
package com.bravavik.android.videocard;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.view.videocard.DPRVideoCardRefreshView;
import com.bytedance.sdk.dp.proguard.ag.a_2;
import com.bravavik.android.model.FooterData;
import com.bravavik.android.bus.BaseEvent;
import com.bravavik.android.bus.EventCenter;
import com.bravavik.android.bus.EventObserver;
import com.bravavik.android.event.ProgressEvent;
import com.bravavik.android.adapter.ItemDelegate;

public class VideoCardFooterItem extends ItemDelegate {

    /**
     * Set once progress reaches 0.5 and the pulse has played. It is cleared below 0.5, so the next
     * crossing pulses again.
     */
    private boolean refreshing;
    private TextView footerText;
    private DPRVideoCardRefreshView loadView;
    /**
     * Relies on convert having set loadView and footerText before any event arrives.
     */
    private EventObserver scrollListener = new EventObserver() {
        @Override
        public void onEvent(BaseEvent event) {
            if (event instanceof ProgressEvent) {
                float progress = ((ProgressEvent) event).getProgress();
                // Only the upper end is clamped, so 1.4 becomes 1.0 and negative values pass
                // through.
                if (progress > 1.0f) {
                    progress = 1.0f;
                }
                loadView.setProgress(progress);
                // With progress 0.6 the label shows the refresh text and the pulse plays once, a
                // further 0.7 returns early, and 0.3 restores the load text and clears the flag.
                if (progress >= 0.5f) {
                    footerText.setText(R.string.ttdp_video_card_refresh_text);
                    if (refreshing) {
                        return;
                    }
                    playScaleAnimation();
                    refreshing = true;
                } else {
                    footerText.setText(R.string.ttdp_video_card_load_text);
                    refreshing = false;
                }
            }
        }
    };

    /**
     * Reacts only to the text view stored by the latest bind.
     */
    private View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            if (v == footerText) {
                // Unregistering first avoids a double registration when the observer is already
                // registered.
                EventCenter.getInstance().unregister(scrollListener);
                EventCenter.getInstance().register(scrollListener);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (v == footerText) {
                EventCenter.getInstance().unregister(scrollListener);
            }
        }
    };

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_video_card_item_footer;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof FooterData;
    }

    @Override
    public void convert(a_2 holder, Object item, int position) {
        if (holder == null) {
            return;
        }
        // Each bind replaces the stored views, so events only update the footer bound most
        // recently.
        footerText = (TextView) holder.b(R.id.ttdp_video_card_footer_text);
        loadView = (DPRVideoCardRefreshView) holder.b(R.id.ttdp_video_card_footer_load_view);
        EventCenter.getInstance().unregister(scrollListener);
        EventCenter.getInstance().register(scrollListener);
        // Removing before adding keeps a reused view from collecting duplicate listeners.
        footerText.removeOnAttachStateChangeListener(attachListener);
        footerText.addOnAttachStateChangeListener(attachListener);
    }

    private void playScaleAnimation() {
        // Scales from 1.0 to 1.1 about the text's centre for 200 ms at linear speed. No fill-after
        // is set, so the text returns to its normal size.
        ScaleAnimation anim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, footerText.getWidth() / 2.0f,
                footerText.getHeight() / 2.0f);
        anim.setDuration(200);
        anim.setInterpolator(new LinearInterpolator());
        footerText.startAnimation(anim);
    }
}
