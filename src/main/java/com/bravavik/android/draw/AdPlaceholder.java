package com.bravavik.android.draw;

/** An ad slot among the draw feed's videos. */
public class AdPlaceholder implements DrawItem {
}
