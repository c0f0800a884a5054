/*
 * Maps React Native video command names to integer ids and routes each id to a handler method.
 * getCommandIds supplies the name-to-id table, and dispatchCommand must receive the same ids. Ids
 * 0 to 4 call the methods that take no argument, while 5 and 6 read the first array argument as an
 * int position or a double volume. The handler interface is generic, so any view type can be
 * driven.
 */
package com.meituan.android.mrn.component.video;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;

import java.util.Map;

public final class VideoCommands {

    public interface VideoCommandHandler<T> {
        void prepare(T videoView);

        void start(T videoView);

        void pause(T videoView);

        void release(T videoView);

        void reset(T videoView);

        void seekTo(T videoView, SeekValue seekValue);

        void setVolume(T videoView, VolumeValue volumeValue);
    }

    /**
     * Wraps the single argument so handlers receive a typed value; the package-private constructor
     * limits construction to this package.
     */
    public static class SeekValue {
        public final int position;

        SeekValue(int position) {
            this.position = position;
        }
    }

    public static class VolumeValue {
        public final double volume;

        VolumeValue(double volume) {
            this.volume = volume;
        }
    }

    public static Map<String, Integer> getCommandIds() {
        // Ids must match the case labels in dispatchCommand; for example, setVolume is 6 and
        // reaches handler.setVolume.
        Map<String, Integer> map = MapBuilder.b();
        map.put("videoPrepare", 0);
        map.put("videoStart", 1);
        map.put("videoPause", 2);
        map.put("videoRelease", 3);
        map.put("videoReset", 4);
        map.put("seekTo", 5);
        map.put("setVolume", 6);
        return map;
    }

    public static <T> void dispatchCommand(VideoCommandHandler<T> handler, T viewToUpdate, int commandId, @Nullable ReadableArray args) {
        // A null handler or view makes any command a no-op, even an unknown id that would
        // otherwise throw.
        if (handler == null || viewToUpdate == null) {
            return;
        }
        int position;
        double volume;
        switch (commandId) {
            case 0:
                handler.prepare(viewToUpdate);
                return;
            case 1:
                handler.start(viewToUpdate);
                return;
            case 2:
                handler.pause(viewToUpdate);
                return;
            case 3:
                handler.release(viewToUpdate);
                return;
            case 4:
                handler.reset(viewToUpdate);
                return;
            case 5:
                // Without a non-null first argument the command is ignored: seekTo with [] does
                // nothing, while [3000] calls seekTo with position 3000.
                if (args != null && args.size() > 0 && !args.isNull(0)) {
                    position = args.getInt(0);
                    handler.seekTo(viewToUpdate, new SeekValue(position));
                    return;
                }
                return;
            case 6:
                if (args != null && args.size() > 0 && !args.isNull(0)) {
                    volume = args.getDouble(0);
                    handler.setVolume(viewToUpdate, new VolumeValue(volume));
                    return;
                }
                return;
            default:
                // Unknown ids throw, and the message names the handler class.
                throw new IllegalArgumentException(String.format("Unsupported command %d received by %s.", commandId, handler.getClass().getSimpleName()));
        }
    }
}
