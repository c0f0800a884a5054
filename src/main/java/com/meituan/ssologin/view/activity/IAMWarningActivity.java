/*
 * Shows a warning screen whose icon, text and link depend on an integer code passed in through the
 * intent. The static start method packs the code, message and url into extras, and onCreate reads
 * them back before showWarning fills the views. Only codes 20027 and 20032 change the layout's
 * defaults. Only 20032 also reveals the link, which opens the url in an external viewer when
 * clicked.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.ssologin.DrawableRes2;
import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.utils.CommonUtils;

/**
 * 页面状态异常提示页
 */
public class IAMWarningActivity extends SsoBaseActivity {
    /**
     * Set in onCreate before showWarning runs. It falls back to 20027 when the launching intent
     * has no code extra.
     */
    private int code;
    private String message;
    private String url;

    private void showWarning() {
        ImageView imageView = (ImageView) findViewById(IdRes2.warningImage);
        TextView textView = (TextView) findViewById(IdRes2.warningText);
        TextView textView1 = (TextView) findViewById(IdRes2.warningLink);
        // For any other code the image and text keep whatever the layout defines, so the passed
        // message is not shown.
        if (code == 20027) {
            imageView.setImageResource(DrawableRes2.warningIcon);
            textView.setText(message);
        } else if (code == 20032) {
            imageView.setImageResource(DrawableRes2.warningLinkIcon);
            textView.setText(message);
            textView1.setVisibility(View.VISIBLE);
        }
        findViewById(IdRes2.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The listener is attached for every code, but the link is only made visible in the 20032
        // branch. A null or empty url makes the click do nothing.
        findViewById(IdRes2.warningLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The extra keys here must match the ones read in onCreate, or the page falls back to the
     * defaults.
     */
    public static void start(Activity activity, int code, String message, String url) {
        Intent intent = new Intent(activity, IAMWarningActivity.class);
        intent.putExtra("intent_key_code", code);
        intent.putExtra("intent_key_msg", message);
        intent.putExtra("intent_key_url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activityIamWarning);
        CommonUtils.logWithClassTag(this, "打开了账号不可用的页面");
        code = getIntent().getIntExtra("intent_key_code", 20027);
        message = getIntent().getStringExtra("intent_key_msg");
        url = getIntent().getStringExtra("intent_key_url");
        showWarning();
    }

}
