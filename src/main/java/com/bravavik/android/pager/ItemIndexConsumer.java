/*
 * Callback that receives an item together with its index.
 */
package com.bravavik.android.pager;

public interface ItemIndexConsumer<T> {
    void acceptAt(T item, int index);
}
