package com.meituan.epassport.manage.utils.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.FileUriHelper;
import com.squareup.okhttp.t;
import com.squareup.okhttp.v;
import com.squareup.okhttp.x;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.UUID;

import okio.m;

/**
 * Downloads one URL into the app's external pictures directory under "customer". It returns the
 * absolute path, or "" on bad input, unwritable storage or an IOException.
 */
public class FileDownloadTask extends AsyncTask<String,Void,String>{
    private WeakReference<Context> contextRef;
    private String fileExtension;
    private Handler handler;
    private static final t httpClient = new t();

    public FileDownloadTask(Context context, Handler handler,String fileExtension) {
        this.contextRef = new WeakReference<>(context);
        this.fileExtension = fileExtension;
        this.handler = handler;
    }

    /**
     * Sent from the background thread, so the handler gets the URI (what = 1000) before
     * onPostExecute shows its toast.
     */
    private void sendResultMessage(File file){
        Message message=Message.obtain();
        message.what=1000;
        Bundle bundle=new Bundle();
        bundle.putParcelable("uri", FileUriHelper.getFileUri(file));
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    protected String doInBackground(String... urls) {
        if (urls == null){
            return "";
        }else if (urls.length < 1 || urls.length > 1){
            return "";
        }
        String url=urls[0];
        if (TextUtils.isEmpty(url)){
            return "";
        }
        v request=new v.b()
                .o(url)
                .g();
        try {
            if (!ImageUtils.isStorageWritable()) return "";
            // Synchronous call, which is allowed only because this runs in doInBackground.
            x r=httpClient.B(request).g();
            String path;
            String fileName= UUID.randomUUID().toString();
            File file=new File(contextRef.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES),"/customer");
            if (!file.exists()){
                file.mkdirs();
            }
            // A random UUID name keeps each download from overwriting earlier files, e.g.
            // "3f2a….png".
            File finalFile=new File(file,fileName +"."+ fileExtension);
            okio.d sink = m.c(m.f(finalFile));
            sink.A(r.k().I());
            sink.close();
            r.k().close();
            path=finalFile.getAbsolutePath();
            sendResultMessage(finalFile);
            return path;
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The context is held weakly; if it was collected, no toast or file handling happens.
        if (this.contextRef == null) return;
        Context context = this.contextRef.get();
        if (context == null) return;
        if (!TextUtils.isEmpty(result)) {
            ToastUtils.show(context, "下载成功");
            com.meituan.epassport.manage.utils.ImageUtils.handleSavedFile(context, result);
        } else {
            ToastUtils.show(context, "下载失败");
        }
    }
}
