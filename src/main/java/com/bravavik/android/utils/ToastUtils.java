/*
 * Shows a short text toast, or builds a toast with a custom view: with returns a Builder, its
 * setters chain, and show makes the toast.
 */
package com.bravavik.android.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/** Toasts: a plain text one, or one with its own view built in a chain. */
public final class ToastUtils {
    public static void show(Context context, String text) {
        if (context != null) Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private View view;
        /**
         * 0 equals LENGTH_SHORT, so without setDuration the toast is short.
         */
        private int duration;
        /**
         * -1 means that no gravity was set, so the system's position is kept.
         */
        private int gravity = -1;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setText(int id, String text) {
            // setText only works after setView, and only on a TextView found by that id; in any
            // other case it does nothing.
            if (view != null && view.findViewById(id) instanceof TextView) ((TextView) view.findViewById(id)).setText(text);
            return this;
        }

        /** Longer than 2 s shows as a long toast. */
        public Builder setDuration(int millis) {
            // Only the two system lengths exist: 2000 gives short and 2001 gives long.
            duration = millis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public void show() {
            if (context == null) return;
            Toast toast = new Toast(context);
            // Without setView the view is null, and the toast has no content to show, so setView
            // has to come first.
            toast.setView(view);
            toast.setDuration(duration);
            if (gravity != -1) toast.setGravity(gravity, 0, 0);
            toast.show();
        }
    }
}
