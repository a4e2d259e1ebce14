/*
 * Fetches the single-card feed through ApiClient and answers the caller's callback. A missing or
 * empty item list is error -3 with its message, and a failure passes its own code and message on.
 * On success, the first item is wrapped in a SingleCardElement together with the params and style.
 * The element reads the title, author name, publish time and comment count from that item, and
 * builds its view from all three.
 */
package com.bravavik.android.singlecard;

import android.view.View;

import androidx.annotation.Nullable;

import com.bravavik.android.model.FeedResponse;
import com.bravavik.android.model.NewsItem;
import com.bravavik.android.stream.ApiClient;
import com.bravavik.android.stream.Callback2;
import com.bravavik.android.stream.ErrorMessages;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.videocard.VideoSingleCardView;

import java.util.List;

/**
 * Loads the single video card (the first video of the content server's single-card feed) and hands
 * it to the host as an element whose view is a VideoSingleCardView of the given style (0 normal,
 * 1 news).
 */
public final class VideoSingleCardManager {

    private VideoSingleCardManager() {
    }

    public static VideoSingleCardManager newInstance() {
        return new VideoSingleCardManager();
    }

    public void loadSingleCard(final DPWidgetVideoSingleCardParams params, final IDPWidgetFactory.Callback callback, final int style) {
        // Without a callback there is nothing to answer, so no request is made.
        if (callback == null) {
            return;
        }
        ApiClient.getInstance().fetchDaoliuSingleCard(new Callback2<FeedResponse>() {
            @Override
            public void onSuccess(FeedResponse response) {
                List<NewsItem> items = response == null ? null : response.getItems();
                if (items == null || items.isEmpty()) {
                    callback.onError(-3, ErrorMessages.getErrorMessage(-3));
                    return;
                }
                // Only the first item is used; the rest of the feed is dropped.
                callback.onSuccess(new SingleCardElement(items.get(0), params, style));
            }

            @Override
            public void onFailure(int code, String message, @Nullable FeedResponse partialData) {
                // Any partial data is ignored.
                callback.onError(code, message);
            }
        });
    }

    private static final class SingleCardElement implements IDPElement {
        private final NewsItem item;
        private final DPWidgetVideoSingleCardParams params;
        private final int style;

        SingleCardElement(NewsItem item, DPWidgetVideoSingleCardParams params, int style) {
            this.item = item;
            this.params = params;
            this.style = style;
        }

        /**
         * Does nothing; the element keeps only the item, params and style.
         */
        @Override
        public void destroy() {
        }

        @Override
        public String getTitle() {
            return item.getTitle();
        }

        @Override
        public String getUserName() {
            // Null when the item has no author.
            return item.getAuthor() == null ? null : item.getAuthor().getName();
        }

        @Override
        public long getPublishTime() {
            return item.publishTime;
        }

        @Override
        public int getCommentCount() {
            return item.commentCount;
        }

        @Override
        public View getView() {
            // Each call builds a new view from the item.
            return VideoSingleCardView.create(params, item, style);
        }
    }
}
