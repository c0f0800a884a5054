/*
 * Shows an agreement page in a WebView inside a dialog and lets the user accept it or leave.
 * onCreateView records an exposure event and creates a presenter that is given this fragment as
 * its ViewStatusCallback. It also reads the url and agreementCode arguments and wires the agree
 * and cancel buttons. The agree button passes agreementCode to the presenter, while cancel and the
 * back key finish the host activity. onStart makes the dialog non-cancelable and sizes its window,
 * and close and error implement the callback handed to the presenter.
 */
package com.dianping.communication.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.ResIdHolderD;
import com.dianping.communication.presenter.DialogActionPresenter;
import com.dianping.communication.utils.ToastUtils;
import com.dianping.communication.view.ViewStatusCallback;
import com.meituan.android.common.statistics.utils.PageUtils;

/**
 * 客户联系-用户协议弹窗
 */
public class AgreementDialogFragment extends DialogFragment implements ViewStatusCallback {

    /**
     * 协议的url
     */
    String url;

    /**
     * 点击“同意”按钮，api对应的协议code
     */
    int agreementCode;

    /**
     * Created anew on every onCreateView with this fragment as its callback, so the agree listener
     * always uses the presenter of the current view.
     */
    DialogActionPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 弹窗曝光埋点
        final String cid = PageUtils.getPageKey(this);
        com.meituan.android.common.statistics.StatisticsFacade
                .getChannel("cbg")
                .writeModelView(cid, "b_cbg_4jzjhsme_mv", null, "c_klntexcw");

        presenter = new DialogActionPresenter(this);

        View rootView = LayoutInflater.from(getActivity()).inflate(ChatViewTypes.agreementDialog, container, false);
        rootView.findViewById(ResIdHolderD.agreeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 同意按钮点击埋点
                final String cid = PageUtils.getPageKey(AgreementDialogFragment.this);
                com.meituan.android.common.statistics.StatisticsFacade
                        .getChannel("cbg")
                        .writeModelClick(cid, "b_cbg_fx4lx96n_mc", null, "c_klntexcw");
                // agreementCode is filled further down in onCreateView from the arguments, before
                // any click can happen; if the key is absent it stays 0.
                presenter.submit(agreementCode);
            }
        });

        rootView.findViewById(ResIdHolderD.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel ends the whole host activity rather than only dismissing the dialog; a
                // detached fragment ignores the click.
                if (getActivity() != null) {
                    // 取消按钮点击埋点
                    final String cid = PageUtils.getPageKey(AgreementDialogFragment.this);
                    com.meituan.android.common.statistics.StatisticsFacade
                            .getChannel("cbg")
                            .writeModelClick(cid, "b_cbg_e4z2z3gn_mc", null, "c_klntexcw");
                    getActivity().finish();
                }
            }
        });

        WebView mWebView = (WebView) rootView.findViewById(ResIdHolderD.agreementWebView);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            url = bundle.getString("url");
            // Bundle.getInt yields 0 when the key is missing, so a missing code is submitted as 0.
            agreementCode = bundle.getInt("agreementCode");
            // A null or empty url leaves the WebView blank while the buttons still work.
            if (!TextUtils.isEmpty(url))
                mWebView.loadUrl(url);
        }

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {

            // 禁止外部点击关闭
            dialog.setCancelable(false);
            // 按返回键时直接关闭页面
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the key-down of back is consumed and acts; other keys return false and
                    // keep their default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (getActivity() != null)
                            getActivity().finish();
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            // 设置宽高
            DisplayMetrics dm = new DisplayMetrics();
            // Without an attached activity there are no display metrics, and the window keeps its
            // default size.
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                // Full screen width and four fifths of the height: a 1080x1920 display gives a
                // 1080x1536 window.
                if (null != dialog.getWindow())
                    dialog.getWindow().setLayout(dm.widthPixels, dm.heightPixels * 4 / 5);
            }


        }
    }

    @Override
    public void close() {
        this.dismiss();
    }

    @Override
    public void error(String error) {
        // The message is shown as a toast with the host activity as its context.
        ToastUtils.showToastDefault(getActivity(), error);
    }
}
