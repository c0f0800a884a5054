package com.dianping.communication;

/**
 * Lottie animations of the chat screen's robot switch.
 */
public final class AnimationRes {
    public static final int robotPaused = R.raw.robot_paused;
    public static final int robotResumed = R.raw.robot_resumed;
}
