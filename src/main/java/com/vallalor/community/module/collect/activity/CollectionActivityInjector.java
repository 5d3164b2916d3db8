/*
 * Sets the injected presenter directly into CollectionActivity's package-visible field.
 */
package com.vallalor.community.module.collect.activity;

import com.vallalor.community.module.collect.presenter.CollectPresenter;

public final class CollectionActivityInjector {
  public static void injectPresenter(CollectionActivity target, CollectPresenter presenter) {
    target.collectPresenter = presenter;
  }
}
