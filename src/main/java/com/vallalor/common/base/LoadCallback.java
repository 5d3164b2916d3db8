/*
 * Callback contract reporting either a loaded result or a failure reason.
 */
package com.vallalor.common.base;

public interface LoadCallback<T> {
    public void loadSuccess(T data);
    public void loadFail(String reason);
}
