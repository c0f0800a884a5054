/*
 * Exposes app info, device info, SMS composing and a screen wake lock to React Native JavaScript,
 * with each method answering through its Promise. app and device resolve maps built from helper
 * classes. sendSMS and autoLock read keys from their ReadableMap on the UI thread and reject with
 * an E_UNABLE_TO_* code on failure. The wake lock is the only state the module keeps: autoLock
 * acquires or releases it, and teardown of the catalyst instance releases it.
 */
package com.meituan.rn.common.module

import lib.device.info.base.BatteryHelper
import lib.device.info.base.DeviceHelper
import lib.device.info.base.NetworkHelper

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.PowerManager
import android.text.TextUtils

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.NoSuchKeyException
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.meituan.rn.common.util.AppInfo
import com.meituan.rn.common.util.PermissionHelper

/**
 * @description basic modules include app and device basic info.
 */
class BasicModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  /**
   * Non-null from acquireWakeLock until a releaseWakeLock that finds it held.
   */
  private var wakeLock: PowerManager.WakeLock? = null

  /**
   * Parameter names the JavaScript side must use in the maps it passes to sendSMS and autoLock.
   */
  companion object {
    private var P_KEY_RECIPIENTS: String = "recipients"
    private var P_KEY_CONTENT: String = "content"
    private var P_KEY_DISABLE: String = "disable"

    private fun readRecipientsKey(): String {
      return P_KEY_RECIPIENTS
    }

    private fun readContentKey(): String {
      return P_KEY_CONTENT
    }

    private fun readDisableKey(): String {
      return P_KEY_DISABLE
    }
  }

  /**
   * Module name under which JavaScript finds these methods.
   */
  override fun getName(): String {
    return "RSMBasic"
  }

  @ReactMethod
  @Throws(PackageManager.NameNotFoundException::class)
  fun app(promise: Promise) {
    val map = Arguments.createMap()
    map.putString("platform", AppInfo.helper.platform())
    map.putString("appName", AppInfo.helper.appName(reactApplicationContext))
    map.putString("appVersion", AppInfo.helper.appVersion(reactApplicationContext))
    map.putInt("versionCode", AppInfo.helper.versionCode(reactApplicationContext))
    map.putString("displayName", AppInfo.helper.displayName(reactApplicationContext))
    map.putString("channel", AppInfo.helper.channel(reactApplicationContext))
    promise.resolve(map)
  }

  @ReactMethod
  fun device(promise: Promise) {
    val info = DeviceHelper(reactApplicationContext)
    val nwhelper = NetworkHelper(reactApplicationContext)
    val battery = BatteryHelper(reactApplicationContext)
    val map = Arguments.createMap()
    map.putString("os", "android")
    map.putString("osVersion", info.osVersion())
    map.putString("model", info.model())
    // The idfa and idfv keys are present but always null.
    map.putString("idfa", null)
    map.putString("idfv", null)
    map.putString("mac", nwhelper.macAddress())
    map.putString("ssid", nwhelper.ssid())
    map.putInt("battery", battery.percentage())
    map.putString("manufacturer", info.manufacturer())
    promise.resolve(map)
  }

  @ReactMethod
  fun sendSMS(param: ReadableMap, promise: Promise) {
    // The ReadableMap is read inside the runnable, so a missing recipients or content key rejects
    // with No Such Key from the UI thread.
    val r = Runnable {
      try {
        val recipients = param.getString(BasicModule.readRecipientsKey())
        val content = param.getString(BasicModule.readContentKey())

        // An empty or null recipients value gives the bare "smsto:" URI.
        val data = Uri.parse("smsto:" + if (TextUtils.isEmpty(recipients)) "" else recipients)
        val intent =  Intent(Intent.ACTION_SENDTO, data)
        intent.putExtra("sms_body", content)
        if (currentActivity != null) {
          try {
            currentActivity!!.startActivity(intent)
            promise.resolve(null)
          } catch (e: Exception) {
            promise.reject("E_UNABLE_TO_SENDSMS", "Send SMS No Permission")
          }
        } else {
          promise.reject("E_UNABLE_TO_SENDSMS", "No Activity")
        }
      } catch (e: NoSuchKeyException) {
        promise.reject("E_UNABLE_TO_SENDSMS", "No Such Key", e)
      }
    }

    UiThreadUtil.runOnUiThread(r)
  }

  @ReactMethod
  fun autoLock(param: ReadableMap, promise: Promise) {
    // The permission is checked before any key is read, so a missing permission rejects even when
    // disable is absent.
    if (!PermissionHelper.helper.hasPermission(reactApplicationContext, Manifest.permission.WAKE_LOCK)) {
      promise.reject("E_UNABLE_TO_AUTOLOCK", "No Permission")
    } else {
      val r = Runnable {
        try {
          val disable = param.getInt(BasicModule.readDisableKey())
          // Only 1 acquires the lock and keeps the screen on; any other integer, such as 0,
          // releases it.
          if (disable == 1) {
            acquireWakeLock()
          } else {
            releaseWakeLock()
          }
          promise.resolve(null)
        } catch (e: NoSuchKeyException) {
          promise.reject("E_UNABLE_TO_AUTOLOCK", "No Such Key", e)
        }
      }

      UiThreadUtil.runOnUiThread(r)
    }
  }

  private fun acquireWakeLock() {
    val context = reactApplicationContext
    // A lock already stored in wakeLock is not replaced, so repeated disable=1 calls acquire just
    // once; the lock is tagged with this class's canonical name.
    if (wakeLock == null && context != null) {
      val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
      wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, javaClass.canonicalName)
      wakeLock?.acquire()
    }
  }

  private fun releaseWakeLock() {
    wakeLock?.also {
      if (it.isHeld) {
        it.release()
        wakeLock = null
      }
    }
  }

  override fun onCatalystInstanceDestroy() {
    // Releases the lock when the React instance is torn down, so the lock does not outlive the
    // bridge.
    super.onCatalystInstanceDestroy()
    releaseWakeLock()
  }
}
