/*
 * Answers reporting switches from the Horn config under one fixed key, falling back to the values
 * in MRNIndexReportConfigData.DEFAULT. The singleton is built when the class loads, which loads
 * the cached config and registers for updates.
 */
package com.meituan.android.mrn.config.horn;

import android.text.TextUtils;

import com.meituan.android.mrn.config.horn.model.MRNIndexReportConfigData;

import java.util.List;

/**
 * 指标上报相关horn配置
 */
public class MRNIndexReportConfig extends BaseMRNHornConfig<MRNIndexReportConfigData> {

    private static final MRNIndexReportConfig instance = new MRNIndexReportConfig();

    private MRNIndexReportConfig() {
        super("mrn_index_report_config_android", MRNIndexReportConfigData.class);
    }

    public static MRNIndexReportConfig getInstance() {
        return instance;
    }

    /**
     * Has no body; construction work happens in the superclass constructor when the instance is
     * created.
     */
    public void init() {
    }

    /**
     * 是否针对initialProps进行上报
     */
    public boolean isInitialPropsBundleWhitelisted(String bundleName) {
        if (TextUtils.isEmpty(bundleName)) return false;
        try {
            // getConfig returns null until some config has been parsed; the resulting
            // NullPointerException is caught below and the default list is used.
            List<String> reportInitialPropsBundleWhiteList = getConfig().reportInitialPropsBundleWhiteList;
            // A parsed config without this field also uses the default list; for example, JSON
            // holding only mrnLXReportEnable checks the bundle against DEFAULT's whitelist.
            return (reportInitialPropsBundleWhiteList == null ?
                    MRNIndexReportConfigData.DEFAULT.reportInitialPropsBundleWhiteList : reportInitialPropsBundleWhiteList
            ).contains(bundleName);
        } catch (Exception ignored) {
            return MRNIndexReportConfigData.DEFAULT.reportInitialPropsBundleWhiteList.contains(bundleName);
        }
    }

    /**
     * 是否开启lx点击/曝光上报
     */
    public boolean isLXReportEnabled() {
        try {
            // With no config parsed yet, the null dereference is caught and DEFAULT's value is
            // returned instead; the same holds for the two methods below.
            return getConfig().mrnLXReportEnable;
        } catch (Exception ignored) {
            return MRNIndexReportConfigData.DEFAULT.mrnLXReportEnable;
        }
    }

    /**
     * 是否开启bundle加载时长上报
     */
    public boolean isBundleLoadTimeReportEnabled() {
        try {
            return getConfig().mrnReportBundleLoadTimeEnable;
        } catch (Exception ignored) {
            return MRNIndexReportConfigData.DEFAULT.mrnReportBundleLoadTimeEnable;
        }
    }

    /**
     * 是否开启pageStartTime上报
     */
    public boolean isPageStartTimeReportEnabled() {
        try {
            return getConfig().mrnReportPageStartTimeEnable;
        } catch (Exception ignored) {
            return MRNIndexReportConfigData.DEFAULT.mrnReportPageStartTimeEnable;
        }
    }
}
