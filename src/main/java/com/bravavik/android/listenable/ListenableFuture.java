/*
 * Adds addListener to Future, to run a callback on a given executor once the computation finishes.
 */
package com.bravavik.android.listenable;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * 接口来提供对异步计算结果作线程内回调。
 * 对于接口ListenableFuture扩展了方法addListener(...)添加了线程内回调，用于在给定参数executor中完成非阻塞结果后，执行回调方法。
 */
public interface ListenableFuture<V> extends Future<V> {

	void addListener(Runnable runnable, Executor executor);

}
