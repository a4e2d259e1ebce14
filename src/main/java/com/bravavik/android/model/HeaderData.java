package com.bravavik.android.model;

/** The card list's header cell. */
public class HeaderData {
}
