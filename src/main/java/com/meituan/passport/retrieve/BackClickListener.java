/*
 * Click handler that closes the retrieval screen by sending each click to the back-press handling
 * of the activity held by the given navigation listener.
 */
package com.meituan.passport.retrieve;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    private final NavigationListener owner;

    private BackClickListener(NavigationListener owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(
            NavigationListener owner) {
        return new BackClickListener(owner);
    }

    @Override
    public void onClick(View v) {
        owner.activity.onBackPressed();
    }
}
