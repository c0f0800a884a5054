/*
 * Player commands that the control panel and its items issue, plus play-state and duration
 * queries.
 */
package com.dianping.videoview.widget.control;

public interface MediaPlayerControl extends DurationProvider {
    void seekTo(int pos, boolean fromUser);
    boolean isPlaying();

    void setLightMode(boolean on, int flag);
    void setFullscreen(boolean fullscreen);
    void setMuted(boolean muted, boolean userAction);
    void setPaused(boolean paused);

}
