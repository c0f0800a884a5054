/*
 * Runs one image upload as part of a batch that shares a CountDownLatch, a result JsonArray and,
 * through the callback, a success counter and the fragment that performs the upload. run builds
 * form fields from the S3Parameter, asks the fragment to upload the image, retries once when the
 * first attempt returns false, and times the attempt. On every exit from the try and catch, the
 * finally block appends an index, status and duration record to the shared array and counts the
 * latch down. A waiter on the latch therefore sees this task as finished whether it succeeded,
 * failed or threw. Each step is logged through MonitorLog with the task id.
 */
package com.meituan.android.yoda.widget.tool;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.PageUtils;
import com.meituan.android.yoda.bean.AESKeys;
import com.meituan.android.yoda.bean.S3Parameter;
import com.meituan.android.yoda.fragment.FaceDetectionFragment;
import com.meituan.android.yoda.monitor.log.MonitorLog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageUploadTask implements Runnable {

    private UploadCallback callback;

    private ByteArrayOutputStream buffer = null;
    private String key;
    private byte[] imageData;
    private S3Parameter s3Parameter;
    private AESKeys aesKeys;
    /**
     * Shared by the tasks of a batch. Appends are synchronized on this array because tasks may run
     * on different threads.
     */
    private JsonArray results;
    private CountDownLatch latch;
    /**
     * Position of this image in the batch. It is copied into the result record so results can be
     * matched back even though they are appended in completion order.
     */
    private int index = 0;
    private int retries = 0;
    private boolean completed = false;

    /**
     * Joins the shared latch's hash code with this task's own, so log lines from one batch share a
     * prefix and can be grouped.
     */
    public String taskId() {
        return latch.hashCode() + "_" + hashCode();
    }

    /**
     * Supplies the batch's shared pieces: the fragment that performs uploads, a counter of
     * successful uploads, and the parameters attached to the exception statistics event.
     */
    public interface UploadCallback {
        FaceDetectionFragment getFragment();

        AtomicInteger getCounter();

        Map<String, Object> getParams();
    }

    public ImageUploadTask(String iKey, int iIndex, byte[] iImageData,
                           S3Parameter is3Parameter, AESKeys iAESKeys, CountDownLatch iLatch, JsonArray iResults, UploadCallback iCallback) {
        this.callback = iCallback;
        this.key = iKey;
        this.imageData = iImageData;
        this.latch = iLatch;
        buffer = new ByteArrayOutputStream();
        s3Parameter = is3Parameter;
        aesKeys = iAESKeys;
        results = iResults;
        index = iIndex;
    }

    @Override
    public void run() {
        // 开始上传
        MonitorLog
                .logWithUpload("FaceImageUpload", "Upload image task: " + taskId() + " start " + System.currentTimeMillis(), true);
        // Stays false unless an upload returns true. A missing S3Parameter, callback or fragment
        // is therefore recorded as status 0.
        boolean ret = false;
        // Stays 0 when no upload is attempted, or when an exception is thrown before the time is
        // measured.
        int duration = 0;
        try {
            if (s3Parameter != null) {
                Map<String, String> formData = new HashMap<String, String>();
                // Only non-empty fields are sent. The object key is the S3 directory prefix
                // followed by this task's key.
                if (!TextUtils.isEmpty(s3Parameter.dir)) {
                    formData.put("key", s3Parameter.dir + key);
                }
                if (!TextUtils.isEmpty(s3Parameter.accessid)) {
                    formData.put("AWSAccessKeyId", s3Parameter.accessid);
                }
                if (!TextUtils.isEmpty(s3Parameter.policy)) {
                    formData.put("policy", s3Parameter.policy);
                }
                if (!TextUtils.isEmpty(s3Parameter.signature)) {
                    formData.put("signature", s3Parameter.signature);
                }
                // The timer covers both attempts: a 400 ms failure followed by a 300 ms success
                // gives a duration of 700.
                long tt = System.currentTimeMillis();
                if (callback != null) {
                    if (callback.getFragment() != null) {
                        // 第一次不成功则重试一次
                        if (!callback.getFragment().uploadImage(s3Parameter.url, null, formData, key, imageData, aesKeys)) {
                            ret = callback.getFragment()
                                    .uploadImage(s3Parameter.url, null, formData, key, imageData, aesKeys);
                        } else {
                            ret = true;
                        }
                        // Only successful uploads increment the shared counter.
                        if (ret && callback.getCounter() != null) {
                            callback.getCounter().incrementAndGet();
                        }

                    }
                }
                duration = (int) (System.currentTimeMillis() - tt);
                if (ret) {
                    MonitorLog
                            .logWithUpload("FaceImageUpload", "Upload image task: " + taskId() + " success " + System.currentTimeMillis(), true);
                } else {
                    MonitorLog
                            .logWithUpload("FaceImageUpload", "Upload image  task: " + taskId() + " fail " + System.currentTimeMillis(), true);
                }

            }
        } catch (Exception ex) {
            // 统计此处的异常率
            Statistics.getChannel("techportal").writeModelView(PageUtils.getPageInfoKey(callback
                            .getFragment()),
                    "b_techportal_sftain21_mv",
                    callback.getParams(),
                    "c_qbkemhd7");
            // Any Exception from building the fields, uploading or logging ends up here. ret keeps
            // the value it had, so an exception thrown after a successful upload still records
            // status 1.
            MonitorLog
                    .logWithUpload("FaceImageUpload", "Upload image  task: " + taskId() + " Exception fail " + System.currentTimeMillis() + " ,e:" + ex.getMessage(), true);
        } finally {
            // Runs after both the try and the catch, so an exception does not skip the result
            // record or the countDown that releases a waiting thread.
            JsonObject item = new JsonObject();
            item.addProperty("index", index);
            if (ret) {
                item.addProperty("status", 1);
            } else {
                item.addProperty("status", 0);
            }
            item.addProperty("duration", duration);
            // Gson's JsonArray does no locking of its own, so concurrent tasks lock the shared
            // array before appending.
            synchronized (results) {
                results.add(item);
            }
            // Counted down after the record is appended, so a waiter that wakes finds this task's
            // entry already in results.
            latch.countDown();
            MonitorLog
                    .logWithUpload("FaceImageUpload", "Upload image task: " + taskId() + " countDown " + System.currentTimeMillis(), true);
        }
    }
}
