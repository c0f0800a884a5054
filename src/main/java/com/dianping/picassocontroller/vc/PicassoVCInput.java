/*
 * Carries the inputs for computing one Picasso page (name, JS code, data JSON, size and extra
 * data) and its outputs (result flag, model and the live PicassoPage). observe wraps compute in an
 * Observable that runs on the JS engine's looper and delivers on the main thread; compute replaces
 * the controller and records the outcome in result. As a Parcelable, writeFields writes each field
 * after an int tag and ends with -1, and parseParcel reads tags in a loop until it meets -1.
 */
package com.dianping.picassocontroller.vc;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picasso.PicassoTextUtils;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picasso.rx.PicassoObservable;
import com.dianping.picassocontroller.jse.JsEngineDispatcher;
import com.dianping.picassocontroller.monitor.LoadMonitor;
import com.dianping.picassocontroller.monitor.PerfMonitor;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 用于提供Controller级别计算输入
 */

public class PicassoVCInput implements Parcelable {
    public String pageName;
    public String jsCode;
    public String dataJson;
    public int widthPx;
    public int heightPx;
    public boolean result;
    public Throwable error;
    public JSONObject extraData;
    // 是否使用dp单位
    public boolean useDpScale = false;
    /**
     * Holds the model read from a parcel. compute clears it, after which the current model lives
     * on controller.model, which writeFields prefers.
     */
    private PicassoModel model;
    /**
     * Replaced on each subscription by loadObservable and handed to the page in compute.
     */
    private PerfMonitor monitorCallback;
    // 在controller实例化时传给controller对象
    private PicassoPage.KeyboardListener keyboardListener;
    private ParcelWriter parcelWriter;
    private LoadMonitor vcMonitor = new LoadMonitor();
    public PicassoPage controller;

    public interface ParcelWriter {
        void write(PicassoVCInput vcInput, Parcel dest, int flags);
    }

    public PicassoVCInput() {
    }

    protected PicassoVCInput(Parcel in) {
        parseParcel(in);
    }

    private void parseParcel(Parcel in) {
        String extraDataStr = null;
        // Reads a tag and then the value that tag introduces, until -1. An unknown tag reads
        // nothing more, and the next int is taken as a tag.
        while (true) {
            switch (in.readInt()) {
                case -1:
                    // An empty string means there was no extra data, since writeFields writes ""
                    // when extraData is null. Malformed JSON also leaves extraData null.
                    if (!TextUtils.isEmpty(extraDataStr)) {
                        try {
                            extraData = new JSONObject(extraDataStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Done at the end because useDpScale and model have both been read by then;
                    // the model's hostId is added to VCRegistry.registeredKeys.
                    if (useDpScale && model != null) {
                        VCRegistry.registeredKeys.add(model.hostId);
                    }

                    return;
                case 31371:
                    pageName = in.readString();
                    break;
                case 49115:
                    jsCode = in.readString();
                    break;
                case 40114:
                    dataJson = in.readString();
                    break;
                case 11718:
                    widthPx = in.readInt();
                    break;
                case 37159:
                    heightPx = in.readInt();
                    break;
                case 31638:
                    result = in.readByte() != 0;
                    break;
                case 7259:
                    model = in.readParcelable(PicassoModel.class.getClassLoader());
                    break;
                case 61579:
                    extraDataStr = in.readString();
                    break;
                case 13186:
                    useDpScale = in.readByte() != 0;
                    break;
            }
        }
    }

    private Observable<PicassoVCInput> loadObservable(final Context context) {
        // Cleared when the Observable is built, not when it is subscribed.
        result = false;
        error = null;

        return Observable.create(new Observable.OnSubscribe<PicassoVCInput>() {
            @Override
            public void call(Subscriber<? super PicassoVCInput> subscriber) {

                // The default monitor turns reported errors into onError on this subscriber. A new
                // one is made for each subscription.
                final boolean[] reported = new boolean[1];
                monitorCallback = new PerfMonitor() {
                    @Override
                    public void reportError(Exception e) {
                        // Only the first reported error reaches onError. The flag also tells call
                        // to stop after compute, so no onNext, second onError or onCompleted
                        // follows.
                        if (!reported[0]) {
                            reported[0] = true;
                            subscriber.onError(e);
                        }
                    }
                };

                compute(context);
                if (reported[0]) {
                    return;
                }

                // With no reported error, a false result is signalled as onError with a generic
                // message.
                if (result) {
                    subscriber.onNext(PicassoVCInput.this);
                } else {
                    subscriber.onError(new Throwable("Result is null,check error"));
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(AndroidSchedulers.from(JsEngineDispatcher.getInstance(context).getLooper())).observeOn(AndroidSchedulers.mainThread());
    }

    private void compute(Context context) {
        vcMonitor.start("vc_compute");

        // Missing JS code fails early: the error goes to the monitor, which makes call stop, and
        // the timing ends with 404.
        if (TextUtils.isEmpty(jsCode)) {
            if (monitorCallback != null) {
                monitorCallback.reportError(new Exception("Js content is null"));
            }
            result = false;
            vcMonitor.end("vc_compute", "picasso://compute/" + pageName, 404);
            return;
        }

        // A null dataJson is replaced in the field itself, so a later parcel also carries "{}".
        // Malformed JSON falls back to an empty object.
        if (dataJson == null) {
            dataJson = "{}";
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }

        // widthPx and heightPx pass through dip2px with false and then px2dip with useDpScale
        // before being sent as width and height.
        float costResult = PicassoUtils.dip2px(context, widthPx, false);
        float heightResult = PicassoUtils.dip2px(context, heightPx, false);
        JSONBuilder builder = new JSONBuilder().put("width", PicassoTextUtils.px2dip(context, costResult, this.useDpScale))
                .put("height", PicassoTextUtils.px2dip(context, heightResult, this.useDpScale))
                .put("extraData", extraData);

        // Any earlier page is destroyed first, so each input holds at most one live PicassoPage
        // across repeated computes.
        if (controller != null) {
            controller.destroy();
        }
        controller = new PicassoPage(context, jsCode, jsonObject, builder.toJSONObject(), pageName);
        controller.setState(2);
        controller.setUseDpScale(useDpScale);
        // The keyboard listener and the monitor are attached before dispatchOnLoad runs, so both
        // are in place during the page's load call.
        controller.setKeyboardListener(keyboardListener);
        controller.setPerfMonitor(monitorCallback);
        controller.callMethod("dispatchOnLoad");
        controller.model = controller.computeModel();

        // The parcelled model is dropped once a page exists. result is true only when the computed
        // model is not null, and the timing ends with 200 or 500 to match.
        model = null;
        result = !controller.model.isNull();
        vcMonitor.end("vc_compute", "picasso://compute/" + controller.pageName, result ? 200 : 500);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private void writeFields(Parcel dest, int flags) {

        // When a controller exists, its model is used instead of the one read from a parcel.
        PicassoModel modelOut = model;
        if (controller != null) {
            modelOut = controller.model;
        }

        dest.writeInt(31371);
        dest.writeString(pageName);

        dest.writeInt(49115);
        dest.writeString(jsCode);

        dest.writeInt(40114);
        dest.writeString(dataJson);

        dest.writeInt(11718);
        dest.writeInt(widthPx);

        dest.writeInt(37159);
        dest.writeInt(heightPx);

        dest.writeInt(31638);
        dest.writeByte((byte) (result ? 1 : 0));

        dest.writeInt(7259);
        dest.writeParcelable(modelOut, flags);

        dest.writeInt(61579);
        // Null extraData is written as an empty string, which parseParcel turns back into null.
        dest.writeString(extraData == null ? "" : extraData.toString());

        dest.writeInt(13186);
        dest.writeByte((byte) (useDpScale ? 1 : 0));

        dest.writeInt(-1);
    }

    /**
     * Null once compute has built a page; the computed model is then on controller.model.
     */
    public PicassoModel getModel() {
        return model;
    }

    public PicassoObservable<PicassoVCInput> observe(Context context) {
        return PicassoObservable.createObservable(loadObservable(context));
    }

    /**
     * Also forwarded to a live page; a page built later receives it in compute.
     */
    public void setListener(PicassoPage.KeyboardListener listener) {
        keyboardListener = listener;
        if (controller != null) {
            controller.setKeyboardListener(keyboardListener);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (parcelWriter != null) {
            parcelWriter.write(this, dest, flags);
        } else {
            writeFields(dest, flags);
        }
    }

    public static final Creator<PicassoVCInput> CREATOR = new Creator<PicassoVCInput>() {
        @Override
        public PicassoVCInput createFromParcel(Parcel in) {
            return new PicassoVCInput(in);
        }

        @Override
        public PicassoVCInput[] newArray(int size) {
            return new PicassoVCInput[size];
        }
    };
}
