package com.dianping.titans.js.jshandler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

/**
 * Sets one title-bar button from the page's call {"text", "icon", "disable", "base64"}: a base64
 * image, a named icon, or a text. The button answers the page with {"status":"action"} on each
 * click, unless the call's callback id is "0".
 */
public abstract class SetTitleButtonJsHandler extends BaseJsHandler {
    protected String mText;
    protected String mIcon;
    protected boolean mDisable;
    protected Bitmap mBitmap;
    /** The click kept when the page asks for no answer: null keeps the button's own. */
    protected View.OnClickListener mDefaultClickListener;

    public abstract void setTitleButton();

    @Override
    public void exec() {
        mText = jsBean().argsJson.optString("text");
        mIcon = jsBean().argsJson.optString("icon");
        mDisable = jsBean().argsJson.optBoolean("disable", false);
        String base64 = jsBean().argsJson.optString("base64");
        if (!TextUtils.isEmpty(base64)) {
            try {
                byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                mBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IllegalArgumentException e) {
                jsCallbackErrorMsg("invalid base64 icon");
                return;
            }
        }
        jsHost().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTitleButton();
            }
        });
    }

    @Override
    public int jsHandlerType() {
        return 1;
    }
}
