// Stand-in for the request manager of the image SDK maker's modified Glide 3 (its shrunk name is not
// in the sources; the loader's t.E gives it): hands on to Glide 3.8's RequestManager. As in the
// maker's build, a drawable request gives the loader's own drawable type, com.squareup.picasso.v.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;
import com.bumptech.glide.load.resource.transcode.GifBitmapWrapperDrawableTranscoder;
import com.bumptech.glide.load.resource.transcode.GlideBitmapDrawableTranscoder;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public class j {

    private final RequestManager a;
    private final ResourceTranscoder<GifBitmapWrapper, GlideDrawable> b;

    public j(Context context) {
        this.a = Glide.with(context);
        final ResourceTranscoder<GifBitmapWrapper, GlideDrawable> plain =
                new GifBitmapWrapperDrawableTranscoder(new GlideBitmapDrawableTranscoder(context));
        this.b = new ResourceTranscoder<GifBitmapWrapper, GlideDrawable>() {
            @Override
            public Resource<GlideDrawable> transcode(Resource<GifBitmapWrapper> toTranscode) {
                final Resource<GlideDrawable> drawable = plain.transcode(toTranscode);
                return new Resource<GlideDrawable>() {
                    @Override
                    public GlideDrawable get() {
                        return new com.squareup.picasso.v(drawable.get());
                    }

                    @Override
                    public int getSize() {
                        return drawable.getSize();
                    }

                    @Override
                    public void recycle() {
                        drawable.recycle();
                    }
                };
            }

            @Override
            public String getId() {
                return plain.getId();
            }
        };
    }

    public <M> d<M> load(M model) {
        DrawableTypeRequest<M> request = a.load(model);
        request.transcoder(b);
        return new d<>(request);
    }
}
