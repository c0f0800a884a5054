/*
 * Headless fragment that issues one permission request or activity launch, remembers its request
 * code, and routes the matching result to onSuccess, onCancelled or onPermissionsResult for
 * subclasses to override. After a matching result it removes itself from its activity, so a
 * FragmentHolder looking it up by tag creates a new one for the next request.
 */
package com.sankuai.titans.result.v4;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class ResultFragment extends Fragment {

    /**
     * Code of the latest request, and -1 until one is made; results that carry any other code are
     * ignored.
     */
    private int requestCode = -1;

    /**
     * 用户拒绝时调用
     */
    protected void onCancelled() {
    }

    /**
     * 操作成功时调用
     */
    protected void onSuccess(Intent data) {
    }

    /**
     * 授权请求回调
     */
    protected void onPermissionsResult(@NonNull String[] permissions,
                                       @NonNull int[] grantResults) {

    }


    /**
     * Stores the code before requesting, because the result callback compares against it.
     */
    public void requestPermissionsForResult(String[] permissions, int requestCode) {
        this.requestCode = requestCode;
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        this.requestCode = requestCode;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other fragments or earlier requests are ignored and leave this fragment
        // attached.
        if (requestCode != this.requestCode) {
            return;
        }
        // Every result code other than RESULT_OK, including RESULT_CANCELED, is treated as a
        // cancellation.
        if (resultCode == Activity.RESULT_OK) {
            onSuccess(data);
        } else {
            onCancelled();
        }
        // Once detached, getActivity is null and no removal is attempted.
        if (getActivity() != null) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != this.requestCode) {
            return;
        }
        onPermissionsResult(permissions, grantResults);
        if (getActivity() != null) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
    }
}
