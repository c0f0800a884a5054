/*
 * Lets a page pick a contact and returns that contact's name and phone numbers. exec first checks
 * READ_CONTACTS: if it is granted, it opens the system contact picker, and if not, it asks for the
 * permission. onRequestPermissionsResult opens the picker once the permission is granted.
 * onActivityResult reads the chosen contact's row, then queries the phone table for every number
 * of that contact. Results and failures go back through jsCallback as JSON with status, errorCode,
 * error message and msg fields.
 */
package com.dianping.titans.js.jshandler;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

public class PickContactJsHandler extends BaseJsHandler {
    /**
     * The two request codes let the activity and permission results be matched to this handler;
     * results carrying any other code are ignored.
     */
    private static final int REQUEST_CODE_PICK_CONTACTS = 100;
    private static final int REQUEST_CODE_PERMISSION_PICK_CONTACTS = 2;

    @Override
    public void exec() {
        // Both the permission check and the request need a live activity, so without one the page
        // gets the internal error at once.
        if (jsHost().getActivity() != null) {
            if (ContextCompat.checkSelfPermission(jsHost().getActivity().getApplicationContext(),
                    Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                jsHost().startActivityForResult(intent, REQUEST_CODE_PICK_CONTACTS);
            } else {
                // No callback is sent here; the flow continues in onRequestPermissionsResult when
                // the user answers.
                ActivityCompat.requestPermissions(jsHost().getActivity(),
                        new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_PERMISSION_PICK_CONTACTS);
            }
        } else {
            jsCallbackResult("fail", "-1", "context is null", "internal error");
        }
    }

    /**
     * Only the pick request is handled here. A cancelled pick reports "select nobody" through
     * jsCallbackResult. Every other outcome builds ret and sends it in the finally block.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (reqCode == REQUEST_CODE_PICK_CONTACTS) {
            if (resultCode == Activity.RESULT_OK) {
                JSONObject ret = new JSONObject();
                Cursor cursor = null;
                Cursor phoneCur = null;
                try {
                    if (data != null) {
                        Uri uri = data.getData();
                        // The returned Uri points at a single contact, so the first row of this
                        // cursor is that contact.
                        cursor = jsHost().getContext().getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            // An empty cursor means no contact row could be read, so the failure
                            // is reported directly and the method returns.
                            if (cursor.getCount() == 0) {
                                jsCallbackResult("fail", "-100",
                                    "no contact or no auth to read the contact", "get count equals 0");
                                return;
                            }
                            int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                            String contactId = cursor.getString(idIndex);
                            String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                            ret.put("name", name);

                            // Numbers live in a separate table keyed by CONTACT_ID, so a second
                            // query fetches every number of the chosen contact.
                            phoneCur = jsHost().getContext().getContentResolver().query(Phone.CONTENT_URI,
                                    null,
                                    Phone.CONTACT_ID + " = ?",
                                    new String[]{contactId},
                                    null);
                            if (phoneCur.moveToFirst()) {
                                // Each number is followed by a comma and the final comma is then
                                // removed; for example, "123" and "456" build "123,456," and
                                // become "123,456".
                                StringBuffer number = new StringBuffer();
                                do {
                                    number.append(phoneCur.getString(phoneCur.getColumnIndex(Phone.NUMBER))).append(",");
                                } while (phoneCur.moveToNext());
                                ret.put("phoneNumber", number.deleteCharAt(number.length()-1).toString());
                            }
                        } else {
                            // A null cursor from the content resolver is reported with errorCode
                            // -10.
                            ret.put("status", "fail");
                            ret.put("errMsg", "ERR_DATA_NULL");
                            ret.put("errorCode", "-10");
                            ret.put("msg", "empty call");
                        }
                    } else {
                        ret.put("status", "fail");
                        ret.put("errorMsg", "select nobody");
                        ret.put("errorCode", "-10");
                        ret.put("msg", "empty call");
                    }
                } catch (Exception e) {
                    try {
                        ret.put("status", "fail");
                        ret.put("errMsg", e.toString());
                        ret.put("errorCode", "-1");
                        ret.put("msg", "internal error");
                    } catch (JSONException e1) {
                        //ignore
                    }
                } finally {
                    // This runs on every exit from the try block, including the early return
                    // above. It closes both cursors and delivers ret.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (phoneCur != null) {
                        phoneCur.close();
                    }
                    jsCallback(ret);
                }
            } else {
                jsCallbackResult("fail", "-10", "select nobody", "empty call");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
            @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION_PICK_CONTACTS) {
            // An empty grantResults array counts as a denial. Only the first entry is checked,
            // since only READ_CONTACTS was requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                jsHost().startActivityForResult(intent, REQUEST_CODE_PICK_CONTACTS);
            } else {
                jsCallbackResult("fail", "-1", "ERR_NO_PERMISSION", "no permission");
            }
        }
    }

    /**
     * Builds the common failure shape of status, errorMsg, errorCode and msg, then sends it as the
     * callback.
     */
    private void jsCallbackResult(String status, String errorCode, String errorMsg, String msg) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", status);
            ret.put("errorMsg", errorMsg);
            ret.put("errorCode", errorCode);
            ret.put("msg", msg);
        } catch (JSONException e) {}
        jsCallback(ret);
    }
}
