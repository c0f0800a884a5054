package com.dianping.titans.js.jshandler;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.titans.js.JsHost;
import com.sankuai.meituan.android.knb.util.UIUtil;

/**
 * Opens the SMS app with the given recipients and message body pre-filled, through an
 * ACTION_SENDTO intent on a smsto: Uri.
 */
public class SendSMSJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        String recipients = jsBean().argsJson.optString("recipients");
        String content = jsBean().argsJson.optString("content");
        JsHost jsHost = jsHost();
        // With no host or no message content, it returns without any callback or UI.
        if (jsHost == null || TextUtils.isEmpty(content)) {
            return;
        }
        // Missing recipients give a bare "smsto:" Uri, which opens the composer with no recipient
        // filled in.
        Uri uri = Uri.parse("smsto:" + (TextUtils.isEmpty(recipients) ? "" : recipients) );

        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", content);
        try {
            jsHost.startActivity(it);
        } catch (Exception e) {
            // If no app handles the intent, a toast is shown; the page gets no callback either
            // way.
            UIUtil.showShortToast(jsHost.getActivity(), "您尚未安装短信客户端");
        }
    }
}
