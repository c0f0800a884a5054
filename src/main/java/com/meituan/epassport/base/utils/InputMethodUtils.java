package com.meituan.epassport.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meituan.epassport.base.datastore.User;
import com.meituan.epassport.base.network.model.AccessToken;
import com.meituan.epassport.base.network.model.AccountInfo;
import com.meituan.epassport.base.network.model.TokenBaseModel;

/**
 * Keyboard helpers, and the conversion of a login answer into the User the stores keep.
 */
public final class InputMethodUtils {

    private InputMethodUtils() {
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True when more than a quarter of the activity's window is hidden, as by an open keyboard.
     */
    public static boolean isKeyboardShowing(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        View root = ((Activity) context).getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getHeight();
        return height > 0 && height - visible.height() > height / 4;
    }

    public static User toUser(TokenBaseModel model) {
        User user = new User();
        AccountInfo account = model.getBizAcct();
        if (account != null) {
            user.setBizAcctId(account.getId());
            user.setLogin(account.getLogin());
            user.setMaskMobile(account.getMaskMobile());
            user.setName(account.getName());
            user.setContact(account.getContact());
            user.setBgSources(account.getBgSources());
        }
        AccessToken token = model.getAccessToken();
        if (token != null) {
            user.setAccessToken(token.getAccessToken());
            user.setRefreshToken(token.getRefreshToken());
            user.setExpireIn(token.getExpireIn());
            user.setRefreshIn(token.getRefreshIn());
        }
        return user;
    }
}
