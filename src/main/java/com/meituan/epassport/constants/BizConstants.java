/*
 * Business-layer constants: dialing-code labels with country names, and key strings for the area
 * code and local phone number.
 */
package com.meituan.epassport.constants;

/**
 * <p>
 * 业务层常量
 * </p>
 */
public class BizConstants {

    /**
     * 国际区号语言包
     */
    public static String[] COUNTRY_ARRAY = new String[]{
            "+86(中国)",
            "+65(新加坡)",
            "+852(香港)",
            "+853(澳门)"
    };

    public static String INTER_CODE = "inter_code";

    /**
     * 本地电话
     */
    public static String PHONE_NUM = "phone_num";
}
