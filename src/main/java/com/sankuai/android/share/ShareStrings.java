package com.sankuai.android.share;

/**
 * String resources of the share channels' messages.
 */
public final class ShareStrings {
    public static final int copySuccess = R.string.share_copy_success;
    public static final int copyFailed = R.string.share_copy_failed;
    public static final int emailNotFound = R.string.share_email_not_found;
    public static final int smsNotFound = R.string.share_sms_not_found;
    public static final int share_success = R.string.share_success;
    public static final int weixinNotInstalled = R.string.share_weixin_not_installed;
    public static final int weiboNotInstalled = R.string.share_weibo_not_installed;
    public static final int poi_star_format = R.string.share_poi_star_format;

    private ShareStrings() {
    }
}
