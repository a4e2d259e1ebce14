/*
 * Shows a video's comment count in its title and loads the video's comment page into a WebView,
 * from a url ApiClient builds out of the category and group id. newInstance stores the group id
 * and count, and setFeed supplies the category. setFeed must come before loadData, which reads
 * feed at that moment.
 */
package com.bravavik.android.draw;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravavik.android.model.NewsItem;
import com.bravavik.android.mvp.BaseFragment;
import com.bravavik.android.stream.ApiClient;
import com.bytedance.sdk.dp.R;

/** The comment panel of a draw video: its comment count and the video's comment page. */
public class DrawCommentFragment extends BaseFragment {
    private long groupId;
    private int commentCount;
    private NewsItem feed;

    public static DrawCommentFragment newInstance(boolean support, long groupId, long itemId, int commentCount) {
        DrawCommentFragment fragment = new DrawCommentFragment();
        fragment.groupId = groupId;
        fragment.commentCount = commentCount;
        // support picks getFragment, otherwise getFragment2.
        if (support) fragment.getFragment();
        else fragment.getFragment2();
        return fragment;
    }

    public DrawCommentFragment setFeed(NewsItem feed) {
        this.feed = feed;
        return this;
    }

    public DrawCommentFragment setSourceType(int sourceType) {
        return this;
    }

    public DrawCommentFragment setPreloadCount(int preloadCount) {
        return this;
    }

    public DrawCommentFragment setLifecycleListener(LifecycleListener listener) {
        lifecycleListener = listener;
        return this;
    }

    @Override
    public Object getLayout() {
        return R.layout.ttdp_frag_draw_comment;
    }

    @Override
    public void initView(View root) {
        ((TextView) findView(R.id.ttdp_draw_comment_title)).setText(getResources().getString(R.string.ttdp_str_comment_count, commentCount));
        // The close button always shows here, unlike CommentFragment, where setDismissible
        // decides.
        findView(R.id.ttdp_draw_comment_close).setOnClickListener(v -> close());
        super.initView(root);
    }

    @Override
    public void loadData() {
        // Without a feed the category is an empty string, so group id 42 and no feed build the url
        // from "" and 42.
        String category = feed == null ? "" : feed.getCategory();
        ((WebView) findView(R.id.ttdp_draw_comment_web)).loadUrl(ApiClient.buildUrl(category, groupId));
    }
}
