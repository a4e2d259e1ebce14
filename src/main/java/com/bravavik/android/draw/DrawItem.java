package com.bravavik.android.draw;

/** An item of the draw pager: a video or an ad slot. */
public interface DrawItem {
}
