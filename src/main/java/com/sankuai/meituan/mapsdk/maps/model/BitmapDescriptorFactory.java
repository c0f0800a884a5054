/*
 * Builds BitmapDescriptor instances from a raw resource, a view, a file path, a classpath asset or
 * a ready Bitmap. Each source is decoded to a Bitmap and then passed to fromBitmap, which wraps a
 * non-null bitmap and turns null into a null result. Every loader catches any Exception and
 * returns null, so null covers both a failed decode and a thrown error, and only fromAsset prints
 * the error. fromResource and defaultMarker return null when MapsInitializer holds no Context.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.sankuai.meituan.mapsdk.R;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 这个类对外提供BitmapDescriptor的生成方法。
 * <br/>
 * 该类的作用，是允许客户使用系统的默认marker图标来自定义地点覆盖物。
 */
public final class BitmapDescriptorFactory {

    /**
     * Private, so the class is used only through its static methods.
     */
    private BitmapDescriptorFactory() {
    }

    /**
     * 通过一个合法的resource id 创建BitmapDescriptor。
     *
     * @param resourceId resource id
     * @return bitmap 或者 null.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        try {
            Context context = MapsInitializer.getContext();
            if (context != null) {
                InputStream inputStream = context.getResources().openRawResource(resourceId);
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } finally {
                    // Closes the stream even when decoding throws. An exception from close reaches
                    // the outer catch and yields null.
                    inputStream.close();
                }
                return fromBitmap(bitmap);
            }
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * 通过view创建BitmapDescriptor。
     *
     * @return bitmap 或者 null.
     */
    public static BitmapDescriptor fromView(View view) {
        try {
            return fromBitmap(createBitmapFromView(view));
        } catch (Exception e) {
        }
        return null;

    }

    private static Bitmap createBitmapFromView(View view) {
        // UNSPECIFIED specs let the view take its own preferred size. The layout call then places
        // it at that size from the origin, so the drawing cache gets those dimensions.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // If getDrawingCache returns null, this copy call throws, and fromView catches it and
        // returns null.
        Bitmap bitmap = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        return bitmap;
    }

    /**
     * 通过an absolute file 创建 BitmapDescriptor。
     *
     * @param absolutePath 绝对文件路径
     * @return bitmap 或者 null.
     */
    public static BitmapDescriptor fromPath(String absolutePath) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);
            return fromBitmap(bitmap);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 通过asset路径创建BitmapDescriptor。
     *
     * @param assetName asset name
     * @return bitmap 或者 null.
     */
    public static BitmapDescriptor fromAsset(String assetName) {
        try {
            // Loads through the class loader under /assets/, not through an Android AssetManager.
            // For a missing name the stream is null, the close call below throws, and the catch
            // prints the error and returns null.
            InputStream inputStream = BitmapDescriptorFactory.class.getResourceAsStream("/assets/"
                    + assetName);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return fromBitmap(bitmap);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * 通过文件路径创建 BitmapDescriptor。
     *
     * @param path file path
     * @return bitmap 或者 null.
     */
    public static BitmapDescriptor fromFile(String path) {

        try {
            File file = new File(path);
            InputStream inputStream = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return fromBitmap(bitmap);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 创建系统默认的 BitmapDescriptor。
     *
     * @return bitmap 或者 null.
     */
    public static BitmapDescriptor defaultMarker() {
        // Goes through fromResource, so it returns null when no Context is registered.
        return fromResource(R.drawable.marker_default);
    }

    /**
     * 通过bitmap获取 BitmapDescriptor。
     *
     * @param image bitmap对象
     * @return bitmap 或者 null.
     */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return image == null ? null : new BitmapDescriptor(image);
    }

}
