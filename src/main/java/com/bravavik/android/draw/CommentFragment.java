/*
 * Shows a reply count in its title and loads the replies' page from a url into a WebView.
 * newInstance stores the url and count, setDismissible and setLifecycleListener are chained after
 * it, initView reads the stored values, and loadData loads the url. setDismissible only takes
 * effect when called before initView, because the close button's visibility is set once there.
 */
package com.bravavik.android.draw;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravavik.android.model.NewsItem;
import com.bravavik.android.mvp.BaseFragment;
import com.bytedance.sdk.dp.R;

/** A comment's replies over a detail page: the reply count and the replies' page at its url. */
public class CommentFragment extends BaseFragment {
    private String url;
    private int replyCount;
    private boolean dismissible;

    /**
     * Returns a fragment holding the url and reply count that initView and loadData read later.
     */
    public static CommentFragment newInstance(Context context, NewsItem item, String category, String url, int replyCount) {
        CommentFragment fragment = new CommentFragment();
        fragment.url = url;
        fragment.replyCount = replyCount;
        fragment.getFragment();
        return fragment;
    }

    /** Whether its close button shows. */
    public CommentFragment setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
        return this;
    }

    public CommentFragment setLifecycleListener(LifecycleListener listener) {
        lifecycleListener = listener;
        return this;
    }

    @Override
    public Object getLayout() {
        return R.layout.ttdp_frag_draw_comment;
    }

    @Override
    public void initView(View root) {
        ((TextView) findView(R.id.ttdp_draw_comment_title)).setText(getResources().getString(R.string.ttdp_str_reply_count, replyCount));
        View close = findView(R.id.ttdp_draw_comment_close);
        // GONE rather than INVISIBLE, so the hidden button takes no room in the layout.
        close.setVisibility(dismissible ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> close());
        super.initView(root);
    }

    /**
     * Loads the url given to newInstance; it is stored as given, with no check for null.
     */
    @Override
    public void loadData() {
        ((WebView) findView(R.id.ttdp_draw_comment_web)).loadUrl(url);
    }
}
