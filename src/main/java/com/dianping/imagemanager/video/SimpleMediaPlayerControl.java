package com.dianping.imagemanager.video;

/**
 * What a control panel asks of the video view it drives; byUser marks a user's own action.
 */
public interface SimpleMediaPlayerControl {
    void start();

    void start(boolean byUser);

    void start(boolean byUser, int showLoadingFlag);

    void pause();

    void pause(boolean byUser);

    int getDuration();

    int getCurrentPosition();

    void seekTo(int pos);

    void seekTo(int pos, boolean byUser);

    boolean isPlaying();

    int getBufferPercentage();

    void setMute(boolean isMute);

    void setMute(boolean isMute, boolean byUser);

    boolean isMute();

    void setFullscreenEnabled(boolean isEnabled);

    boolean isFullscreen();
}
