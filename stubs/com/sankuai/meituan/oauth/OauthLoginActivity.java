// Stand-in for the OAuth module's sign-in screen (no sign-in service here): it closes at once,
// cancelled.
package com.sankuai.meituan.oauth;

import android.app.Activity;
import android.os.Bundle;

public class OauthLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
