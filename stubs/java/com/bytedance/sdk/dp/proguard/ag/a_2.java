// Stand-in for ByteDance's content SDK (DP SDK, closed): a list cell's holder with its binding helpers.
package com.bytedance.sdk.dp.proguard.ag;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class a_2 extends RecyclerView.ViewHolder {
    public a_2(@NonNull View itemView) {
        super(itemView);
    }

    /** The cell's own view. */
    public View a() {
        return itemView;
    }

    /** Sets a text's size, in sp. */
    public a_2 c(int id, float size) {
        ((TextView) b(id)).setTextSize(size);
        return this;
    }

    /** The cell's view of that id. */
    public View b(int id) {
        return itemView.findViewById(id);
    }

    /** Sets a text's colour. */
    public a_2 d(int id, int color) {
        ((TextView) b(id)).setTextColor(color);
        return this;
    }

    /** Sets a view's click listener. */
    public a_2 e(int id, View.OnClickListener listener) {
        b(id).setOnClickListener(listener);
        return this;
    }

    /** Sets a view's tag. */
    public a_2 f(int id, Object tag) {
        b(id).setTag(tag);
        return this;
    }

    /** Shows or hides a view. */
    public a_2 i(int id, boolean visible) {
        b(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Sets a text. */
    public a_2 g(int id, CharSequence text) {
        ((TextView) b(id)).setText(text);
        return this;
    }

    /** Loads a picture into an image view at the given size. */
    public a_2 h(int id, String url, int width, int height) {
        ImageView image = (ImageView) b(id);
        if (url != null && !url.isEmpty()) {
            Glide.with(image.getContext()).load(url).override(width, height).into(image);
        }
        return this;
    }
}
