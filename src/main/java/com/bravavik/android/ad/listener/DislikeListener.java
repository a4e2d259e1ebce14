package com.bravavik.android.ad.listener;

/** The user's answer to an ad's dislike menu. */
public interface DislikeListener {
    void onSelected(int position, String value);

    void onCancel();
}
