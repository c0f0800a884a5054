package com.dianping.imagemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dianping.imagemanager.utils.ImageManagerEnvironment;
import com.dianping.imagemanager.video.VideoPlayer;
import com.dianping.imagemanager.video.ui.VideoControlPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import localserver.ImageServer;

/** A video view plays through the loopback cache proxy that the app's start sets up, and its control panel drives it. */
@RunWith(RobolectricTestRunner.class)
public class DPVideoPlayerViewTest {

    @Test
    public void playsThroughProxyAndPanelPausesAndMutes() throws Exception {
        // frames come only as the clock moves: a loading spinner left turning cannot keep the looper busy for ever
        ShadowChoreographer.setPaused(true);
        ImageServer server = new ImageServer();
        try {
            String url = server.publish("/clip.mp4", new byte[64 * 1024]);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // Robolectric's MediaPlayer plays only sources it is told about: a 10 s clip, known
            // only at the proxy's address (a player handed the plain address never starts), whose
            // first frame shows at once (which ends the view's loading spinner).
            ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(10000, 0);
            clip.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ImageManagerEnvironment.getVideoProxy().getProxyUrl(url)), clip);

            DPVideoPlayerView view = new DPVideoPlayerView(activity);
            activity.setContentView(view);
            view.setVideo(url);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            VideoControlPanel panel = null;
            VideoPlayer player = null;
            View center = null;
            for (int i = 0; i < view.getChildCount(); i++) {
                View child = view.getChildAt(i);
                if (child instanceof VideoControlPanel) {
                    panel = (VideoControlPanel) child;
                } else if (child instanceof VideoPlayer) {
                    player = (VideoPlayer) child;
                } else if (child.getClass() == ImageView.class) {
                    center = child;
                }
            }
            assertEquals(View.GONE, panel.getVisibility());
            assertFalse(view.isPlaying());

            player.performClick();
            assertTrue(view.isPlaying());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(View.GONE, center.getVisibility());
            assertEquals(View.VISIBLE, panel.getVisibility());
            assertEquals("00:02", ((TextView) panel.findViewById(R.id.control_panel_current_time)).getText().toString());
            assertEquals("00:10", ((TextView) panel.findViewById(R.id.control_panel_total_time)).getText().toString());
            assertEquals(180, ((SeekBar) panel.findViewById(R.id.control_panel_seekbar)).getProgress(), 50);

            panel.findViewById(R.id.control_panel_start_pause_icon).performClick();
            panel.findViewById(R.id.control_panel_volumn_icon).performClick();
            assertFalse(view.isPlaying());
            assertTrue(view.isMute());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals(View.GONE, panel.getVisibility());
        } finally {
            server.stop();
            ImageManagerEnvironment.shutDownVideoProxy();
        }
    }

    @Test
    public void pausingBeforeTheFirstFrameHidesTheSpinner() throws Exception {
        ShadowChoreographer.setPaused(true);
        ImageServer server = new ImageServer();
        try {
            String url = server.publish("/slow.mp4", new byte[64 * 1024]);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // no first frame ever shows, so the spinner stays until something ends it
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ImageManagerEnvironment.getVideoProxy().getProxyUrl(url)),
                    new ShadowMediaPlayer.MediaInfo(10000, 0));
            DPVideoPlayerView view = new DPVideoPlayerView(activity);
            activity.setContentView(view);
            view.setVideo(url);
            View center = view.getChildAt(view.getChildCount() - 1);

            view.start(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(View.VISIBLE, center.getVisibility());
            view.pause(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.GONE, center.getVisibility());
        } finally {
            server.stop();
            ImageManagerEnvironment.shutDownVideoProxy();
        }
    }
}
