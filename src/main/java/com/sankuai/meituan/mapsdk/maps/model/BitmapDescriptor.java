package com.sankuai.meituan.mapsdk.maps.model;

import android.graphics.Bitmap;

/**
 * 这个类代表一个位图。 可以通过 {@link BitmapDescriptorFactory} 这个工厂和一个resource 生成。<br/>
 * <br/>
 * 该类的作用,是将Bitmap对象 进行一层封装 对外提供必要的接口,这样封装过的Bitmap就可以用于地图端。
 * <br/>
 */
public final class BitmapDescriptor {
    /**
     * bitmap对象
     */
    private Bitmap bitmap;

    /**
     * 构造方法
     *
     * @param bm bitmap对象
     */
    public BitmapDescriptor(Bitmap bm) {
        // Accepts null. BitmapDescriptorFactory.fromBitmap never passes one, but direct callers
        // may, hence the null checks in getWidth and getHeight.
        bitmap = bm;
    }

    /**
     * bitmap的get方法
     *
     * @return bitmap 返回 bitmap. 成功就返回，否则返回null
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Bitmap的宽
     *
     * @return bitmap.getWidth()，bitmap为null时返回0
     */
    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    /**
     * Bitmap的高
     *
     * @return bitmap.getHeight()，bitmap为null时返回0
     */
    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
