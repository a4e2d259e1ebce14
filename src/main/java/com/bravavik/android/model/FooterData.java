package com.bravavik.android.model;

/** The card list's footer cell (pull for more). */
public class FooterData {
}
