/*
 * A short-lived Activity that CnbManager starts for requests that need one. On creation it becomes
 * the saved host's context and replays the saved request. Any activity result goes to the host's
 * persistent handlers, after which the Activity closes without animation, as it also does on a
 * touch-down.
 */
package com.dianping.bridge.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.dianping.bridge.helper.CnbManager;

public class CNBActivity extends Activity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CnbManager.getInstance().getHost() != null) {
            CnbManager.getInstance().getHost().dispatchActivityResult(requestCode, resultCode, data);
        }
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no saved host there is no request to replay, so it closes at once.
        if (CnbManager.getInstance().getHost() == null) {
            finish();
        } else {
            CnbManager.getInstance().getHost().setContext(this);
            CnbManager.getInstance().retryRequest();
        }
    }

    @Override
    public void onDestroy() {
        if (CnbManager.getInstance().getHost() != null) {
            CnbManager.getInstance().getHost().setContext(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
