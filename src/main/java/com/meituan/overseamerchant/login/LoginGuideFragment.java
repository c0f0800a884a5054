/*
 * Shows the login guide screen with a login button and a register button. A login tap is forwarded
 * to the click listener set by the host, while a register tap opens a fixed merchant sign-up web
 * page through the route navigator.
 */
package com.meituan.overseamerchant.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.utils.RouteNavigator;

public class LoginGuideFragment extends Fragment{

    private TextView registerButton;
    private TextView loginButton;

    private View.OnClickListener clickListener;

    private void onLoginClicked(View v){
        // With no listener set, a login tap does nothing, so the host must call setClickListener
        // to react to it.
        if (clickListener != null){
            clickListener.onClick(v);
        }
    }

    private void onRegisterClicked(View v){
        RouteNavigator.INSTANCE.openWebUrl(getContext(), "https://merchant.example/app/app-overseas-merchant/shop-adopt.html?needLogin=false");
    }

    /**
     * Can be called before or after the view exists, because the field is read only when the login
     * button is tapped.
     */
    public void setClickListener(View.OnClickListener listener){
        clickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_login_guide, container, false);
        loginButton = rootView.findViewById(R.id.login);
        loginButton.setOnClickListener(v -> onLoginClicked(v));
        registerButton = rootView.findViewById(R.id.register);
        registerButton.setOnClickListener(v -> onRegisterClicked(v));
        return rootView;
    }
}
