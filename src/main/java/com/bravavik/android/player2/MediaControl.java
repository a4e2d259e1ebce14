/*
 * Commands and state queries for driving a player; seekTo takes milliseconds.
 */
package com.bravavik.android.player2;

public interface MediaControl {
    void start();

    void pause();

    void seekTo(long ms);

    int getBufferedPercentage();

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();
}
