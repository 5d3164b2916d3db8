/*
 * Sets the injected presenter directly into HistoryActivity's package-visible field.
 */
package com.vallalor.community.module.recent.activity;

import com.vallalor.community.module.recent.presenter.HistoryPresenter;

public final class HistoryActivityInjector {
  public static void injectPresenter(HistoryActivity target, HistoryPresenter presenter) {
    target.historyPresenter = presenter;
  }
}
