/*
 * Configures the page's left button from JSON data. It parses LLButtonData and picks a listener:
 * the bridge's activity if it implements OnLLButtonListener, else the bridge's LL-button listener.
 * It then dispatches one of three cases. A base64 type becomes a bitmap scaled to fit a 44 dp
 * square, an icon of "H5_Back" becomes a go-back request, and anything else passes text, icon and
 * disable through. Each call gets an LLButtonNotifier that can report the handler id back to the
 * page. The returned CommonResponse has status 0 whether or not data parsed.
 */
package com.meituan.android.mtnb.basicBusiness.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeBridge;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.CommonResponse;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;
import com.meituan.android.mtnb.JsBridge;
import com.meituan.android.mtnb.util.ViewUtils;

public class SetLLButtonCommand extends JsAbstractWebviewCodeCommand {

    static final String TYPE_BASE64 = "base64";
    private static final int ICON_WIDTH = 44;

    /**
     * Carries the handler id and button kind to the listener; notifier() replies to the page with
     * JSON holding only the handler id.
     */
    public static class LLButtonNotifier {
        public static final int TYPE_BASE64 = 0;
        public static final int TYPE_BACK = 1;
        public static final int TYPE_TEXT = 2;

        private final JsNativeCommandResult result;
        private final JsNativeBridge jsNativeBridge;
        /**
         * Defaults to 1, the TYPE_BACK value, until setType is called.
         */
        private int type = 1;
        private String handlerId;

        public LLButtonNotifier(JsNativeCommandResult result, JsNativeBridge jsNativeBridge) {
            this.result = result;
            this.jsNativeBridge = jsNativeBridge;
        }

        public LLButtonNotifier setType(int type) {
            this.type = type;
            return this;
        }

        public LLButtonNotifier setHandlerId(String handlerId) {
            this.handlerId = handlerId;
            return this;
        }

        public String getHandlerId() {
            return this.handlerId;
        }

        public int getType() {
            return this.type;
        }

        public void notifier() {
            LLButtonResponse llButtonResponse = new LLButtonResponse();
            llButtonResponse.handlerId  = getHandlerId();
            jsNativeBridge.jsResponseCallback(new Gson().toJson(llButtonResponse));
        }

    }

    @Override
    protected Object onExecute(JsNativeCommandResult result) {
        CommonResponse commonResponse = new CommonResponse();
        LLButtonData data = null;
        // Malformed JSON is swallowed and leaves data null, so the caller gets the "value is null"
        // message rather than an exception.
        try{
            data = new Gson().fromJson(message.getData(), LLButtonData.class);
        } catch(Exception e) {
        }
        if (data != null) {
            Activity activity = getJsBridge().getActivity();
            OnLLButtonListener listener = null;
            if (activity instanceof OnLLButtonListener) {
                listener = (OnLLButtonListener)activity;
            } else {
                JsBridge bridge = getJsBridge();
                if (bridge != null) {
                    OnLLButtonListener buttonListener = bridge.getLLButtonListener();
                    if (buttonListener != null) {
                        listener = buttonListener;
                    }
                }
            }
            // Built before branching so all three cases carry the same handler id; setType returns
            // the notifier, letting each branch set the kind inline.
            LLButtonNotifier notifier = new LLButtonNotifier(result, getJsBridge());
            notifier.setHandlerId(data.handlerId);
            // Type is checked before icon, so a base64 entry is never treated as "H5_Back".
            if (TextUtils.equals(TYPE_BASE64, data.type)) {
                Bitmap bitmap = null;
                try {
                    // Strips a PNG data-URL prefix before decoding. Any failure here, including a
                    // null icon, is swallowed and leaves bitmap null.
                    data.icon = data.icon.replace("data:image/png;base64,", "");
                    byte[] b=Base64.decode(data.icon, Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                } catch (Exception e) {
                }
                if (listener != null) {
                    // setBitmap returns null for a null bitmap, so the listener can receive a null
                    // image.
                    listener.onLLButton(setBitmap(bitmap, activity != null ? activity.getApplicationContext() : null), notifier.setType(LLButtonNotifier.TYPE_BASE64) );
                }
            }else if(TextUtils.equals("H5_Back", data.icon)) {
                if(listener != null) {
                    listener.onLLGoBack(notifier.setType(LLButtonNotifier.TYPE_BACK));
                }
            }else{
                if(listener != null) {
                    listener.onLLButton(data.text, data.icon, data.disable, notifier.setType(LLButtonNotifier.TYPE_TEXT));
                }
            }
            commonResponse.status = 0;
            commonResponse.message = "success";
        }else{
            commonResponse.status = 0;
            commonResponse.message = "the LLButton value is null.";
        }
        return commonResponse;
    }

    /**
     * Gson target for the page data; disable is passed to the listener as-is in the text case.
     */
    class LLButtonData {
        String text;
        String icon;
        int disable;
        String type;
        String handlerId;
    }

    private static class LLButtonResponse {
        public String handlerId;
    }

    /**
     * Shrinks the bitmap to fit a square whose side is ViewUtils.dp2px(context, 44), keeping the
     * aspect ratio; it never enlarges. With a side of 132, a 264x100 image gets h=100*132/264=50
     * and w=132, and its height then already fits. A 100x300 image skips the width step, then gets
     * w=100*132/300=44 and h=132. Float results are truncated to int sizes. Returns null for null
     * input.
     */
    public Bitmap setBitmap( Bitmap bmp, Context context) {
        Bitmap new_bmp = null;
        if ( bmp != null) {
            float w = bmp.getWidth()*1.0f;
            float h = bmp.getHeight()*1.0f;
            float max = (float)ViewUtils.dp2px(context, ICON_WIDTH);
            if ( w > max) {
                h = (h * max) / w;
                w = max;
            }
            if ( h > max) {
                w = (w * max) / h;
                h = max;
            }
            new_bmp = Bitmap.createScaledBitmap(bmp, (int)w, (int)h, true);
        }
        return new_bmp;
    }
}
