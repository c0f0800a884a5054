/*
 * Exposes two promise-based calls to React Native under the module name "RSMContact". One reads
 * phone rows from the contacts provider on a background thread, optionally one page at a time, and
 * resolves an array of maps. The other opens the system contact picker and resolves the chosen
 * contact's name and phone numbers. The picker result does not reach this module through an
 * activity callback: it arrives as a local broadcast whose action and extras use the companion
 * keys, and the host activity has to send it. pickContact stores its promise in a field and
 * registers one lazily created receiver, which unregisters itself on the first broadcast and
 * settles that stored promise.
 */
package com.meituan.rn.common.module

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.provider.ContactsContract
import android.support.v4.content.LocalBroadcastManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.meituan.rn.common.util.PermissionHelper
import org.json.JSONException

class ContactModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Passed to startActivityForResult and compared with the broadcast's request-code extra; the
     * receiver handles only broadcasts carrying 100.
     */
    private val REQUEST_CODE_PICK_CONTACTS: Int = 100
    /**
     * Holds the promise of the latest pickContact call; each new call overwrites it, so the
     * receiver settles only the most recent caller.
     */
    private var mPromise: Promise? = null
    /**
     * Created once by getActivityResultListener and reused, so the same instance can be
     * unregistered and registered again.
     */
    private var mActivityResultListener: BroadcastReceiver? = null

    companion object {
        /*设置用于activityresult使用LocalBroadcast*/
        const val ACTIVITY_RESULT_ACTION = "com.meituan.overseamerchant.common.rn.activityresult.action"
        /**
         * The sender must put its extras under these keys; a missing int extra reads as 0, which
         * never equals request code 100.
         */
        const val ACTIVITY_RESULT_REQUEST_CODE = "com.meituan.overseamerchant.common.rn.activityresult.requestcode"
        const val ACTIVITY_RESULT_RESULT_CODE = "com.meituan.overseamerchant.common.rn.activityresult.resultcode"
        const val ACTIVITY_RESULT_INTENT = "com.meituan.overseamerchant.common.rn.activityresult.intent"
    }

    override fun getName(): String = "RSMContact"

    @ReactMethod
    fun getContactList(param: ReadableMap, promise: Promise) {

        // Permission is checked before any thread is started, so a denied caller is rejected at
        // once.
        if (!PermissionHelper.helper.hasPermission(reactApplicationContext, Manifest.permission.READ_CONTACTS)) {
            promise.reject("E_UNABLE_TO_GETCONTACT", "no auth")
        } else {
            // The provider query runs on a new thread so the bridge thread calling this method is
            // not blocked; the promise is settled from that thread.
            object : Thread() {
                override fun run() {
                    var limit: Int = 0
                    var index: Int = 0

                    // "index" is read only when "limit" is present, and both must then be ints.
                    if (param.hasKey("limit")) {
                        limit = param.getInt("limit")
                        index = param.getInt("index")
                    }

                    // A limit of 0 or below means the whole phone table is returned.
                    var needBatch: Boolean = limit > 0

                    var cursor: Cursor? = null;
                    var querySucceeded = false
                    var projection = arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)
                    var sortOrder = ContactsContract.CommonDataKinds.Phone._ID + " asc "
                    if (needBatch) {
                        // The paging clause is appended to the sort text; limit 20 and index 40
                        // give "_id asc LIMIT 20 OFFSET 40", so index is a row offset, not a page
                        // number.
                        var limitString = String.format("LIMIT %d OFFSET %d", limit, index);
                        sortOrder += limitString
                    }
                    try {
                        cursor = reactApplicationContext.contentResolver.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                projection,
                                null, null,
                                sortOrder)
                        // Any exception from query leaves this false, which later turns into a
                        // rejection.
                        querySucceeded = true
                    } catch (exp: Exception) {
                    }

                    val dataArray = WritableNativeArray()

                    // A null cursor after a successful query resolves with an empty array.
                    cursor?.let {
                        while (it.moveToNext()) {
                            // Columns 0 and 1 follow the projection order, name then number; rows
                            // come from the phone table, so a contact with several numbers yields
                            // one entry per number.
                            var name: String? = it.getString(0)
                            var phoneNumber: String? = it.getString(1)
                            try {
                                var contact: WritableMap = WritableNativeMap()
                                contact.putString("firstName", name)
                                // The whole display name goes into firstName, and lastName is
                                // always empty.
                                contact.putString("lastName", "")
                                contact.putString("phone", phoneNumber)
                                dataArray.pushMap(contact);

                            } catch (exp: JSONException) {

                            }
                        }
                        it.close()
                    }

                    if (!querySucceeded) {
                        promise.reject("E_UNABLE_TO_GETCONTACT", "no auth")
                    } else {
                        promise.resolve(dataArray)
                    }
                }
            }.start()
        }
    }


    @ReactMethod
    fun pickContact(promise: Promise) {

        // Stored before the permission check so the else branch can reject it.
        mPromise = promise

        if (PermissionHelper.helper.hasPermission(reactApplicationContext, Manifest.permission.READ_CONTACTS) && currentActivity != null) {
            val intentFilter: IntentFilter = IntentFilter()
            intentFilter.addAction(ACTIVITY_RESULT_ACTION)

            // Unregistering first keeps the single receiver registered at most once when
            // pickContact is called repeatedly.
            LocalBroadcastManager.getInstance(currentActivity).unregisterReceiver(getActivityResultListener())
            LocalBroadcastManager.getInstance(currentActivity).registerReceiver(getActivityResultListener(), intentFilter)

            var intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)

            currentActivity?.startActivityForResult(intent, REQUEST_CODE_PICK_CONTACTS);
        } else {
            if (mPromise != null) {
                mPromise!!.reject("E_UNABLE_TO_PICKCONTACT", "No Permission", RuntimeException("No Permission"))
            }
        }
    }

    /**
     * 生成Receiver看是否符合条件
     */
    fun getActivityResultListener(): BroadcastReceiver {
        if (mActivityResultListener == null) {
            mActivityResultListener = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // Unregistering first means any broadcast, even one with a different request
                    // code, ends this registration.
                    clearRegisterReceiver()

                    if (null == intent || currentActivity == null) {
                        return
                    }

                    var resultCode: Int = intent.getIntExtra(ACTIVITY_RESULT_RESULT_CODE, 0)
                    var requestCode: Int = intent.getIntExtra(ACTIVITY_RESULT_REQUEST_CODE, 0)

                    if (requestCode == REQUEST_CODE_PICK_CONTACTS) {
                        if (resultCode == Activity.RESULT_OK) {
                            var mResult: WritableNativeMap = WritableNativeMap()
                            var cursor: Cursor? = null
                            var phoneCursor: Cursor? = null
                            try {
                                var data = intent.getParcelableExtra<Intent>(ACTIVITY_RESULT_INTENT)?.data
                                var contentResolver = currentActivity?.contentResolver;
                                // Queries the picked contact's URI with all columns.
                                cursor = if (currentActivity == null || contentResolver == null) null else contentResolver?.query(data, null, null, null, null)

                                if (cursor != null) {
                                    cursor.moveToFirst()
                                    // An empty cursor is rejected; the finally block still closes
                                    // both cursors on these early returns.
                                    if (cursor.count == 0) {
                                        mPromise?.reject("E_ERROR_TO_PICKCONTACT", "no contact or no auth to read the contact")
                                        return
                                    }
                                    // The contact's _ID selects that contact's rows in the phone
                                    // table below.
                                    var contentId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))

                                    //获取联系人姓名
                                    var displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                                    mResult.putString("name", displayName)

                                    //获取联系人号码
                                    var contentResolver = currentActivity?.contentResolver;
                                    phoneCursor = if (currentActivity == null || contentResolver == null) null else contentResolver?.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contentId, null, null)

                                    //获取联系人号码组装成可读字符串返回给RN
                                    if (phoneCursor!!.moveToFirst()) {
                                        var numberString: StringBuffer = StringBuffer()
                                        do {
                                            var phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                            numberString.append(phoneNumber).append(",")
                                        } while (phoneCursor.moveToNext())
                                        // Numbers are joined with commas and the trailing one is
                                        // removed, so "123,456," becomes "123,456".
                                        mResult.putString("phoneNumber", numberString.deleteCharAt(numberString.length - 1).toString())
                                    }

                                } else {
                                    mPromise?.reject("E_ERROR_TO_PICKCONTACT", "ERR_DATA_NULL")
                                    return
                                }

                                mPromise?.resolve(mResult)
                            } catch (e: Exception) {
                                // Any exception thrown during either lookup rejects with "internal
                                // error".
                                mPromise?.reject("E_ERROR_TO_PICKCONTACT", "internal error", e)
                            } finally {
                                cursor?.close()
                                phoneCursor?.close()
                            }
                        } else {
                            // A result code other than RESULT_OK, such as RESULT_CANCELED when the
                            // user backs out, is reported as a cancel.
                            mPromise?.reject("E_CANCEL_TO_PICKCONTACT", "Cancel Pick Contact")
                        }
                    }
                }
            }
        }

        return mActivityResultListener!!
    }


    /**
     * LocalBroadcastManager.getInstance keys on the application context, so this reaches the same
     * instance the activity-based registration used.
     */
    fun clearRegisterReceiver() {
        if (mActivityResultListener != null) {
            LocalBroadcastManager.getInstance(reactApplicationContext).unregisterReceiver(mActivityResultListener!!)
        }
    }

    /**
     * Unregisters on teardown so the receiver, which holds this module, is no longer registered.
     */
    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        clearRegisterReceiver()
    }

}
