/*
 * Downloads one URL on a background thread with a shared OkHttp client and writes the body to a
 * new UUID-named file under the app's external pictures folder. It then reports back twice. A
 * message carrying the file's URI goes to the caller's handler from the background thread.
 * onPostExecute shows a success or failure toast and passes the saved path to ImageUtils. An empty
 * string marks failure throughout, so onPostExecute decides by emptiness alone.
 */
package com.meituan.epassport.manage.utils.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.FileUriUtils;
import com.meituan.epassport.manage.utils.ImageUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.UUID;

import okio.BufferedSink;
import okio.Okio;

public class FileDownloadTask extends AsyncTask<String,Void,String>{
    /**
     * Held weakly so the context can be collected while the download runs; both doInBackground and
     * onPostExecute stop early when it is gone.
     */
    private WeakReference<Context> contextRef;
    private String fileExtension;
    private Handler handler;
    private static final OkHttpClient httpClient = new OkHttpClient();

    public FileDownloadTask(Context context, Handler handler,String fileExtension) {
        this.contextRef = new WeakReference<>(context);
        this.fileExtension = fileExtension;
        this.handler = handler;
    }

    /**
     * Sends what code 1000 with the file's URI stored under the key "uri"; it is called from
     * doInBackground, so it runs off the main thread.
     */
    private void sendResultMessage(File file){
        Message message=Message.obtain();
        message.what=1000;
        Bundle bundle=new Bundle();
        bundle.putParcelable("uri", FileUriUtils.getFileUri(file));
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    protected String doInBackground(String... urls) {
        // Exactly one URL is accepted. A null array, an empty array, several URLs or an empty URL
        // all give an empty result without any request being made.
        if (urls == null){
            return "";
        }else if (urls.length < 1 || urls.length > 1){
            return "";
        }
        String url=urls[0];
        if (TextUtils.isEmpty(url)){
            return "";
        }
        Request request=new Request.Builder()
                .url(url)
                .build();
        try {
            // Storage is checked before the network call, so nothing is downloaded when the file
            // could not be saved.
            if (!ImageUtils.isStorageWritable()) return "";
            Response r=httpClient.newCall(request).execute();
            // Each early return closes the response body first, so the connection is released even
            // when nothing is written.
            if (!r.isSuccessful()) {
                r.body().close();
                return "";
            }
            Context context = contextRef.get();
            if (context == null) {
                r.body().close();
                return "";
            }
            String path;
            String fileName= UUID.randomUUID().toString();
            File file=new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),"/customer");
            if (!file.exists()){
                file.mkdirs();
            }
            // Example: extension "jpg" gives a name like <uuid>.jpg. The random name keeps
            // repeated downloads of the same URL from overwriting each other.
            File finalFile=new File(file,fileName +"."+ fileExtension);
            BufferedSink sink = null;
            // The finally block closes the sink and the body even when writing fails. The
            // IOException then reaches the outer catch and gives an empty result.
            try {
                sink = Okio.buffer(Okio.sink(finalFile));
                sink.writeAll(r.body().source());
            } finally {
                if (sink != null) sink.close();
                r.body().close();
            }
            path=finalFile.getAbsolutePath();
            sendResultMessage(finalFile);
            return path;
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Runs on the main thread, and nothing is shown without a live context. A non-empty result is
     * the absolute file path that handleSavedFile receives.
     */
    @Override
    protected void onPostExecute(String result) {
        if (this.contextRef == null) return;
        Context context = this.contextRef.get();
        if (context == null) return;
        if (!TextUtils.isEmpty(result)) {
            ToastUtils.show(context, "下载成功");
            ImageUtils.handleSavedFile(context, result);
        } else {
            ToastUtils.show(context, "下载失败");
        }
    }
}
