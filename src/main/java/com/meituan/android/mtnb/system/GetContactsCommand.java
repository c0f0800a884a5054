package com.meituan.android.mtnb.system;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;

import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;
import com.meituan.android.mtnb.MTNB;

import java.util.ArrayList;
import java.util.List;

class GetContactsCommand extends JsAbstractWebviewCodeCommand {

    @Override
    protected Object onExecute(JsNativeCommandResult jsNativeCommandResult) {
        jsNativeCommandResult.setStatus(10);

        final GetContactsResponse response = new GetContactsResponse();
        response.status = 0;
        response.message = "ok";
        OnGetContactPermissionListener listener = new OnGetContactPermissionListener() {
            @Override
            public void onGetContactPermission(boolean isGranted) {
                ContactData contactData = new ContactData();
                if (isGranted) {
                    contactData.authoried = true;
                    contactData.contactList = getContacts(getJsBridge().getActivity(), true);
                }else {
                    contactData.authoried = false;
                    contactData.contactList = null;
                }
                /* 获取权限通知 */
                response.data = contactData;
            }
        };
        getContactData(listener, response);

        return response;
    }

    private ContactData getContactData(OnGetContactPermissionListener listener, GetContactsResponse response) {
        ContactData contactData = null;
        Activity activity = getJsBridge().getActivity();
        if(activity != null) {
            if(ActivityCompat.checkSelfPermission(activity.getApplicationContext(),
                    permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(activity.getApplicationContext(),
                    permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                contactData = new ContactData();
                contactData.authoried = true;
                contactData.contactList = getContacts(activity, true);
                response.data = contactData;
            } else {
                //请求权限
                String id = String.valueOf(listener.hashCode());
                MTNB.addListenerObject(id, listener);
                Intent intent = new Intent("com.meituan.android.mtnb.request_permission");
                intent.putExtra("request_contacts_permission", id);
                activity.startActivity(intent);
            }
        }
        return contactData;
    }

    private List<ContactItem> getContacts(Activity activity, boolean authoried) {
        List<ContactItem> contactList = null;
        if(activity != null && authoried) {
            //联系人的Uri
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            //指定获取_id、display_name和电话号码三列数据，display_name即为姓名
            String[] projection = {
                    ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER
            };
            //根据Uri查询相应的ContentProvider，cursor为获取到的数据集
            Cursor cursor = activity.getApplicationContext().getContentResolver().query(uri, projection, null, null, null);
            contactList = new ArrayList<ContactItem>();
            if(cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();

                do {
                    ContactItem contactItem = new ContactItem();
                    contactItem.firstName = "";
                    contactItem.lastName = cursor.getString(1);
                    contactItem.phone = cursor.getString(2);
                    contactList.add(contactItem);
                } while(cursor.moveToNext());
            }
        }
        return contactList;
    }

    /*
    * 单个联系人结构体
    * */
    class ContactItem {
        String firstName;
        String lastName;
        String phone;
    }

    /**
     * 联系人数据中转结构体
     */
    class ContactData {
        boolean authoried;
        List<ContactItem> contactList;
    }

    class GetContactsResponse{
        String message;
        int status;
        ContactData data;
    }
}
