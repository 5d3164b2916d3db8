package com.vallalor.common.setting.info;

import com.vallalor.common.api.ApiException;
import com.vallalor.common.api.ApiResponseTransformer;
import com.vallalor.common.api.DataNullCodeSuccessException;
import com.vallalor.common.base.LoadCallback;
import com.vallalor.common.entity.response.AccountInfo;
import com.vallalor.common.presenter.BasePresenter;

/**
 * for logoff and account info.
 */
public class LogoffPresenter extends BasePresenter {

  /**
   * Receives the logoff result.
   */
  public interface LogoffCallback {

    /**
     * @param success true if the logoff is succeed,otherwise return false.
     */
    void logoff(boolean success);
  }

  /**
   *  logoff success.
   *
   * @param callback the callback.
   * @param result   the result.
   */
  private static void onLogoffSucceeded(LogoffCallback callback, Void result) {
    // The result carries no data and is ignored.
    callback.logoff(true);
  }

  /**
   * load the logoff result.
   *
   * @param callback the callback.
   * @param e        the exception.
   */
  private static void onLogoffFailed(LogoffCallback callback, Throwable e) {
    boolean result = false;
    // A DataNullCodeSuccessException is reported as a successful logoff. Every other error counts
    // as failure.
    if (e instanceof DataNullCodeSuccessException) {
      result = true;
    }
    callback.logoff(result);
  }

  /**
   * load the account info success.
   *
   * @param callback the callback.
   * @param account  the account info.
   */
  private static void onAccountLoaded(LoadCallback callback, AccountInfo account) {
    callback.loadSuccess(account);
  }

  /**
   *  account load fail.
   *
   * @param callback the callback.
   * @param e        the exception.
   */
  private static void onAccountLoadFailed(LoadCallback callback, Throwable e) {
    // Only an ApiException reaches loadFail. Any other error leaves the callback without an
    // answer.
    if (e instanceof ApiException) {
      ApiException ex = (ApiException)e;
      callback.loadFail(ex.errorMessage);
    }
  }

  /**
   * @param callback the callback.
   */
  public void logoff(LogoffCallback callback) {
    // The callback gets exactly one answer, on the thread chosen by observeOnTransformer.
    apiService.logout()
        .compose(ApiResponseTransformer.restResponseTransformer())
        .compose(ApiResponseTransformer.observeOnTransformer())
        .subscribe(r -> onLogoffSucceeded(callback, r), e -> onLogoffFailed(callback, e));
  }

  /**
   * @param callback the callback.
   */
  public void loadAccountInfo(LoadCallback<AccountInfo> callback) {
    // Loaded profiles go to loadSuccess. Errors go to loadFail only when they are an ApiException.
    apiService.getAccountProfile().compose(
        ApiResponseTransformer.restResponseTransformer())
        .compose(ApiResponseTransformer.observeOnTransformer())
        .subscribe(
            profile -> onAccountLoaded(callback, profile),
            e -> onAccountLoadFailed(callback, e)
        );
  }
}
