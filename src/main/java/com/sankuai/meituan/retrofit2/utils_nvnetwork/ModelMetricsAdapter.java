/*
 * Adapts an nvnetwork FullLinkIntervalModel to the FullLinkIntervalMetrics type by forwarding
 * every interval getter straight to the wrapped model, so timing data can be handed to code that
 * expects FullLinkIntervalMetrics.
 */
package com.sankuai.meituan.retrofit2.utils_nvnetwork;

import android.support.annotation.NonNull;

import com.dianping.nvnetwork.FullLinkIntervalModel;
import com.sankuai.meituan.retrofit2.ext.FullLinkIntervalMetrics;

import java.util.Objects;

class ModelMetricsAdapter extends FullLinkIntervalMetrics {

    /**
     * Only source of values; each getter reads it on every call, and nothing is cached here.
     */
    private FullLinkIntervalModel model;

    ModelMetricsAdapter(@NonNull FullLinkIntervalModel originModel) {
        // Rejects a null model at construction, so the getters below can call the model without
        // null checks.
        Objects.requireNonNull(originModel, "originModel=null");
        this.model = originModel;
    }

    @Override
    public double getRequestCompressInterval() {
        return model.getRequestCompressInterval();
    }

    @Override
    public double getRequestEncryptInterval() {
        return model.getRequestEncryptInterval();
    }

    @Override
    public double getRequestInterval() {
        return model.getRequestInterval();
    }

    @Override
    public double getResponseDecompressInterval() {
        return model.getResponseDecompressInterval();
    }

    @Override
    public double getResponseDecryptInterval() {
        return model.getResponseDecryptInterval();
    }

    @Override
    public double getResponseInterval() {
        return model.getResponseInterval();
    }

    @Override
    public double getSharkServerForwardInterval() {
        return model.getSharkServerForwardInterval();
    }
}
