/*
 * Common base for share channels: it stores the Context each subclass uses to start intents and
 * post messages.
 */
package com.sankuai.android.share.action;

import android.content.Context;

import com.sankuai.android.share.interfaces.ShareHandler;

public abstract class BaseShareAction implements ShareHandler {

    Context context;

    public BaseShareAction(Context context) {
        this.context = context;
    }
}
