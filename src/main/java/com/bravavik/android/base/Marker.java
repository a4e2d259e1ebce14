/*
 * Declares an empty interface with no methods, usable only as a type tag.
 */
package com.bravavik.android.base;

public interface Marker {
}
