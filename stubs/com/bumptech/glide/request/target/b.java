// Stand-in for the bitmap image view target of the image SDK maker's modified Glide 3 (shrunk name
// request.target.b; Glide 3.8's BitmapImageViewTarget): shows the placeholder, error and bitmap.
package com.bumptech.glide.request.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;

@SuppressWarnings({"rawtypes", "unchecked"})
public class b extends k<ImageView, Bitmap> implements GlideAnimation.ViewAdapter {

    public b(ImageView view) {
        super(view);
    }

    @Override
    public void h(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    public void f(Exception e, Drawable errorDrawable) {
        view.setImageDrawable(errorDrawable);
    }

    @Override
    public void i(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    public void d(Bitmap resource, GlideAnimation glideAnimation) {
        if (glideAnimation == null || !glideAnimation.animate(resource, this)) {
            view.setImageBitmap(resource);
        }
    }

    @Override
    public Drawable getCurrentDrawable() {
        return view.getDrawable();
    }

    @Override
    public void setDrawable(Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
