/*
 * Turns a LoginActivityHandler into a View.OnClickListener that passes each click, with the
 * clicked view, to the handler's static handleHandlerClick method.
 */
package com.meituan.passport;

import android.view.View;

final class HandlerClickListener implements View.OnClickListener {
    private final LoginActivityHandler handler;

    private HandlerClickListener(LoginActivityHandler handler) {
        this.handler = handler;
    }

    /**
     * The constructor is private, so create is the only way to get one.
     */
    public static View.OnClickListener create(LoginActivityHandler handler) {
        return new HandlerClickListener(handler);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        LoginActivityHandler.handleHandlerClick(this.handler, view);
    }
}
