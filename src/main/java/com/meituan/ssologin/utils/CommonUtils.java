package com.meituan.ssologin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.meituan.ssologin.StringRes2;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.entity.RiskRuleLoginContext;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Helpers of the SSO screens: logging, unit conversion, the keyboard, contacts and links, device
 * facts and the risk context that login requests carry.
 */
public final class CommonUtils {

    private static final String TAG = "ssologin";

    private CommonUtils() {
    }

    /** The tag is the given string, or the simple class name of the given object. */
    public static void logWithClassTag(Object tag, String message) {
        String name = tag instanceof String ? (String) tag : tag == null ? TAG : tag.getClass().getSimpleName();
        Log.d(name, String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    /** This device and its network, as a login request reports them. */
    public static RiskRuleLoginContext buildDefaultLoginContext(Context context) {
        return buildRiskRuleLoginContext(context, null, null);
    }

    /** The default context, with the scope asked for and the client that asks. */
    public static RiskRuleLoginContext buildRiskRuleLoginContext(Context context, String scope, String clientId) {
        String ssid = null;
        String bssid = null;
        int networkType = -1;
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
            networkType = info == null ? -1 : info.getType();
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = networkType == ConnectivityManager.TYPE_WIFI && wifi != null ? wifi.getConnectionInfo() : null;
            if (wifiInfo != null) {
                ssid = wifiInfo.getSSID();
                bssid = wifiInfo.getBSSID();
            }
        }
        return new RiskRuleLoginContext(AppInfo.getInstance().getNewDeviceId(), getDeviceBrand() + " " + Build.MODEL,
                ssid, bssid, networkType, AppInfo.getInstance().getVersion(), "android", scope, clientId);
    }

    public static float dipToPx(Context context, float dip) {
        return dipToPx(dip, context.getResources().getDisplayMetrics());
    }

    public static float dipToPx(float dip, DisplayMetrics metrics) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
    }

    public static int dipToPxInt(float dip, DisplayMetrics metrics) {
        return (int) (dipToPx(dip, metrics) + 0.5f);
    }

    public static float dipToPxFloat(float dip, DisplayMetrics metrics) {
        return dipToPx(dip, metrics);
    }

    public static float dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static float convertDpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static float spToPx(float sp, DisplayMetrics metrics) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && input != null) {
            input.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, EditText editText, int flags) {
        editText.requestFocus();
        InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (input != null) {
            input.showSoftInput(editText, flags);
        }
    }

    /** Offers the help line in the screen's service dialog. */
    public static void showContactChooser(Activity activity, DialogHelper dialogHelper) {
        dialogHelper.showServiceDialog(activity.getString(StringRes2.contactService));
    }

    /** A contact is a phone number to dial, or a link to open. */
    public static void openContact(Activity activity, String contact) {
        if (contact == null || contact.isEmpty()) {
            return;
        }
        openUri(activity, contact.matches("[+\\d\\- ]+") ? "tel:" + contact : contact);
    }

    public static void callCustomerService(Activity activity) {
        callCustomerService(activity, "tel:");
    }

    public static void callCustomerService(Activity activity, String telUri) {
        startSafely(activity, new Intent(Intent.ACTION_DIAL, Uri.parse(telUri)));
    }

    public static void sendEmail(Activity activity, String mailtoUri) {
        startSafely(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse(mailtoUri)));
    }

    public static void openUri(Activity activity, String uri) {
        startSafely(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private static void startSafely(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            logException(e);
        }
    }

    /** The colour of the theme attribute, or the fallback when the theme has none. */
    public static int getThemeColor(Context context, int attr, int fallback) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, fallback);
        } finally {
            array.recycle();
        }
    }

    public static int adjustColorAlpha(int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static void setStatusBarLightMode(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasActivityForPackage(Context context, Intent intent, String packageName) {
        intent.setPackage(packageName);
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static String sha256Hex(String text) {
        try {
            return bytesToHexString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
