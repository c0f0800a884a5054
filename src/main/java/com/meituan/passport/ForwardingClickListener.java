/*
 * Adapts a ClickPresenter to View.OnClickListener, so any view can hand each click, with the
 * clicked View, to that presenter.
 */
package com.meituan.passport;

import android.view.View;

/**
 * Delegates the click event to the target method.
 */
final class ForwardingClickListener implements View.OnClickListener {

  /**
   * Fixed at creation; every click from a view using this listener goes to this one presenter.
   */
  private final ClickPresenter target;
  
  /**
   * Private, so instances come only from create.
   */
  private ForwardingClickListener(ClickPresenter target) {
    this.target = target;
  }

  public static View.OnClickListener create(ClickPresenter target) {
    return new ForwardingClickListener(target);
  }
  
  @Override
  public void onClick(View v) {
    this.target.onClick(v);
  }
}
