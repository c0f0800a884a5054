/*
 * Adds utm tracking parameters to a share URL, packing the city, deal, poi and a time-and-device
 * tracking code into utm_term.
 */
package com.meituan.android.base.share;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.base.BaseConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class ShareUrlBuilder {

    /**
     * Example: cityId 10, dealId 5 and poiId 7 give a utm_term of AandroidBgroupC10D5E7G followed
     * by the tracking code. A null id appears as the text null, because string concatenation turns
     * null into that word.
     */
    public static final String buildShareUrl(String urlStr, String dealId, String poiId) {

        Uri uri = Uri.parse(urlStr);
        Uri.Builder builder = uri.buildUpon();

        String cityStr = "C" + BaseConfig.cityId;
        String dealIdStr = "D" + dealId;
        String poiIdStr = "E" + poiId;
        //G:trackingcode(14位时间戳+deviceId或64*0+3位随机数)
        String trackingcode = "G" + ShareUrlBuilder.buildTrackingCode();
        String shareInfo = cityStr + dealIdStr + poiIdStr + trackingcode;

        builder.appendQueryParameter("utm_term", "AandroidB" + "group" + shareInfo);
        builder.appendQueryParameter("utm_source", "appshare");
        builder.appendQueryParameter("utm_medium", "androidweb");

        return builder.toString();
    }

    /**
     * 生成三位随机数
     */
    private static String randomDigits() {
        StringBuilder sb = new StringBuilder();

        // A new Random is created on each call. Each digit is 0 to 9, so the suffix is exactly
        // three characters, leading zeros included.
        Random r = new Random();
        for (int i = 0; i < 3; i++) {
            int nextInt = r.nextInt(10);
            sb.append(nextInt);
        }

        return sb.toString();
    }

    /**
     * 构造G:trackingcode(14位时间戳+deviceId或64*0+3位随机数)
     */
    private static String buildTrackingCode() {
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date now = new Date();
        sb.append(sdf.format(now));//14位时间戳

        // When deviceId is null or empty, the padding makes the code exactly 14 + 64 + 3 = 81
        // characters; with a deviceId, its length is 17 plus the id's length.
        if (!TextUtils.isEmpty(BaseConfig.deviceId)
                && BaseConfig.deviceId.length() > 0) {
            sb.append(BaseConfig.deviceId);
        } else {
            int i = 0;
            while (i++ < 64) {
                sb.append("0");
            }
        }

        sb.append(randomDigits());//3位随机数

        return sb.toString();
    }
}
