// Stand-in for the passport SDK's plugin registry (its core did not come with the sources): the
// host app registers no plugins here, so the user hook reads the passport user centre and the
// image loader decodes a picture from its content or file address.
package com.meituan.passport.plugins;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;

import java.io.InputStream;

public final class ConfigPlugins {
    private static final ConfigPlugins INSTANCE = new ConfigPlugins();

    private final UserHook userHook = new UserHook();
    private final ImageLoader imageLoader = new ImageLoader();

    private ConfigPlugins() {
    }

    public static ConfigPlugins getInstance() {
        return INSTANCE;
    }

    public UserHook getUserHook() {
        return userHook;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /** The signed-in user as the SDK sees it. */
    public static class UserHook {
        /** The session token of the signed-in user; null while nobody is signed in. */
        public String getUserToken() {
            User user = UserCenter.getInstance(null).getUser();
            return user != null ? user.token : null;
        }
    }

    /** Loads a picture off the main thread at the target's size and hands it to the target on the main thread. */
    public static class ImageLoader {

        public interface Target {
            Context getContext();

            int getWidth();

            int getHeight();

            void onBitmapLoaded(Bitmap bitmap);

            void onBitmapFailed();
        }

        public void loadImage(final String url, final Target target) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try (InputStream in = target.getContext().getContentResolver().openInputStream(Uri.parse(url))) {
                        Bitmap decoded = BitmapFactory.decodeStream(in);
                        if (decoded != null) {
                            bitmap = Bitmap.createScaledBitmap(decoded, target.getWidth(), target.getHeight(), true);
                        }
                    } catch (Exception ignored) {
                        // told to the target below
                    }
                    final Bitmap loaded = bitmap;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (loaded != null) {
                                target.onBitmapLoaded(loaded);
                            } else {
                                target.onBitmapFailed();
                            }
                        }
                    });
                }
            }, "passport-image-loader").start();
        }
    }
}
