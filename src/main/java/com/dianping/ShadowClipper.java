/*
 * Draws a drop shadow behind a view as a filled rounded rectangle the size of the params' width
 * and height. It uses the border color and the shadow values from the params stored by
 * setViewParam. setViewParam must run first, because drawShadow does nothing while the params are
 * null or the shadow opacity is not above zero.
 */
package com.dianping;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.picasso.PicassoCanvasClipper;
import com.dianping.picasso.model.params.PicassoModelParams;

public class ShadowClipper extends PicassoCanvasClipper {

    @Override
    public void drawShadow(Canvas canvas, View view) {
        if(mParams != null && mParams.sdOpacity > 0) {
            Paint paint = new Paint();
            paint.setColor(mParams.borderColor);
            paint.setStrokeWidth(mParams.borderWidth);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setShadowLayer(mParams.sdRadius,mParams.sdOffsetX,mParams.sdOffsetY,mParams.sdColor);
            // The corner radius grows by half the border width, so a corner radius of 8 with a
            // border width of 4 gives 10.
            canvas.drawRoundRect(new RectF(0,0,mParams.width,mParams.height),
                    mParams.cornerRadius + mParams.borderWidth / 2,mParams.cornerRadius + mParams.borderWidth / 2,paint);
        }
    }

    @Override
    public void setViewParam(View view, PicassoModelParams param) {
        this.mParams = param;
        setCornerPath();
        // Let the shadow draw outside the view's bounds
        if (param.sdOpacity > 0 && view.getParent() instanceof ViewGroup){
            ((ViewGroup)view.getParent()).setClipChildren(false);
        }
    }

}
