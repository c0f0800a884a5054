package com.dianping.picassocontroller.vc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.ViewGroup;

import com.dianping.jscore.Value;
import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picassocontroller.monitor.PerfMonitor;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * A Picasso page run from its script: the controller of one page, with its life cycle
 * (load, resume, pause, result, destroy), the model its script computes, and the view it is
 * painted in.
 */
public class PicassoPage extends PicassoController {

    /**
     * Hears the messages the page's script sends to its host.
     */
    public interface KeyboardListener {
        void onReceiveMsg(JSONObject message);
    }

    public interface Listener extends KeyboardListener {
    }

    public PicassoModel model;
    public String picassoUrl;
    private int state;
    private boolean useDpScale;
    private KeyboardListener keyboardListener;
    private PicassoView picassoView;
    private final Map<Integer, PicassoView> childViews = new HashMap<>();

    public PicassoModel getPicassoModel() {
        return model;
    }

    public PicassoPage(Context context, String jsCode, JSONObject data, JSONObject options, String pageName) {
        super(context, jsCode, data, options, pageName);
    }

    /**
     * A page sized to the view: the script gets the size as its width and height options.
     */
    public PicassoPage(Context context, String jsCode, Point size, JSONObject data) {
        this(context, jsCode, data, new JSONBuilder().put("width", size.x).put("height", size.y).toJSONObject(), null);
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUseDpScale(boolean useDpScale) {
        this.useDpScale = useDpScale;
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    public void setPerfMonitor(PerfMonitor monitor) {
        setMonitor(monitor);
    }

    public void callMethod(String method, Object... arguments) {
        dispatchEvent(method, arguments);
    }

    /**
     * The view tree the script lays out now; null-valued when the script gives none.
     */
    public PicassoModel computeModel() {
        Value layout = callScript("dispatchLayout");
        Object json = layout == null ? null : layout.getValue();
        return new PicassoModel(getKey(), json == null ? null : json.toString());
    }

    public void setPicassoView(PicassoView view) {
        this.picassoView = view;
    }

    public android.view.View inflateView(ViewGroup parent) {
        PicassoView view = new PicassoView(getContext());
        parent.addView(view);
        setPicassoView(view);
        return view;
    }

    public void initPage() {
        callMethod("dispatchOnLoad");
        model = computeModel();
        if (picassoView != null) {
            picassoView.paintModel(model);
        }
    }

    public void resume() {
        callMethod("dispatchOnAppear");
    }

    public void pause() {
        callMethod("dispatchOnDisappear");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callMethod("dispatchOnActivityResult", requestCode, resultCode, data == null ? null : data.getDataString());
    }

    public void destroy() {
        destroy2();
    }

    public PicassoView getPicassoView() {
        return picassoView;
    }

    /**
     * Calls a method of a child page (a popover's page) of this page.
     */
    public void callChildVCMethod(int vcId, String method, Object arguments) {
        callMethod("dispatchChildVCMethod", vcId, method, arguments);
    }

    /**
     * The model of a child page that the script lays out, computed on the worker thread.
     */
    public Observable<PicassoModel> computeChildVC(final JSONObject options) {
        return Observable.fromCallable(() -> {
            Value layout = callScript("dispatchChildVCLayout", options);
            Object json = layout == null ? null : layout.getValue();
            return new PicassoModel(getKey(), json == null ? null : json.toString());
        }).subscribeOn(rx.android.schedulers.AndroidSchedulers.from(getWorkerHandler().getLooper()))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public void renderChildVC(PicassoModel model, int vcId, PicassoView view) {
        childViews.put(vcId, view);
        view.paintModel(model);
    }

    public android.view.View getChildVCView(Integer vcId) {
        return childViews.get(vcId);
    }
}
