/*
 * Load callback that also lets the caller show and hide a loading state.
 */
package com.vallalor.common.base;

public interface LoadingView<T> extends LoadCallback<T> {
    public void showLoading();
    public void hideLoading();
}
