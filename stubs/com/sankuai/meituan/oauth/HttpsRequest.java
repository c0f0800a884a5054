// Stand-in for the OAuth module's request: posts the name/value pairs as a form in the background.
package com.sankuai.meituan.oauth;

import android.net.Uri;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class HttpsRequest {
    private final String url;
    private final String[] params;

    public HttpsRequest(String url, String[] params) {
        this.url = url;
        this.params = params;
    }

    public void excute() {
        if (url == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri.Builder form = new Uri.Builder();
                    for (int i = 0; i + 1 < params.length; i += 2) {
                        form.appendQueryParameter(params[i], params[i + 1]);
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(form.build().getEncodedQuery().getBytes("UTF-8"));
                    out.close();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
