/*
 * Checks the server for a newer app version, and downloads and installs an APK for the attached
 * Activity. downloadUpgrade fetches the file into the cache path and reports progress to an
 * optional dialog. installFile then checks the file, and performInstall picks one of three routes:
 * a silent install on an io thread, handing the file back through onFileReady when Android O or
 * later still lacks install permission, or a normal install through the Activity. checkUpgrade
 * compares the server version number with the local version code and reports through
 * VersionCallback.
 */
package com.vallalor.common.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;

import com.vallalor.common.R;
import com.vallalor.common.api.ApiResponseTransformer;
import com.vallalor.common.api.ApiService;
import com.vallalor.common.base.LoadCallback;
import com.vallalor.common.entity.response.Version;
import com.vallalor.common.http.RetrofitClient;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class UpgradePresenter extends BasePresenter {

    /**
     * Used for dialogs, strings, the package manager permission check and the normal install, so
     * it must stay usable until the download finishes.
     */
    private Activity activity;

    public UpgradePresenter(Activity activity) {
        this.activity = activity;
    }

    private static void doNothing() {
    }

    private static void updateProgress(ProgressDialog dialog, long downloaded, long total, boolean done) {
        if (dialog != null) {
            // Byte counts are shown in KB by integer division: a total of 5,242,880 bytes with
            // 1,536,000 downloaded gives max 5120 and progress 1500. dialog is null in silent
            // mode, so the listener then does nothing.
            dialog.setMax((int)(total / 1024L));
            dialog.setProgress((int)(downloaded / 1024L));
            if (done) {
                dialog.cancel();
            }
        }

    }

    private static void checkVersion(UpgradePresenter.VersionCallback callback, Version version) {
        // A null version or a blank description counts as a failed check. Otherwise hasNewVersion
        // is true only when the local code is lower: local 12 against server 13 gives true, and 13
        // against 13 gives false.
        if (version != null && !StringUtils.isBlank(version.versionDesc)) {
            callback.onVersionChecked(version, SystemUtils.getVersionCode() < version.version);
        } else {
            callback.loadFail("");
        }
    }

    private static void reportCheckError(UpgradePresenter.VersionCallback callback, Throwable error) {
        // The cause is dropped, and the callback always gets an empty message.
        callback.loadFail("");
    }

    private static void reportInstallError(UpgradePresenter.DownloadCallback callback, Throwable error) {
        callback.onFailed(AppCache.context.getString(R.string.install_error));
    }

    private static void installSilently(File file, ObservableEmitter<Boolean> emitter) {
        // Emits exactly one Boolean and then completes; it runs on the io scheduler chosen in
        // performInstall.
        emitter.onNext(SystemUtils.installApkSilently(file.getAbsolutePath()));
        emitter.onComplete();
    }

    private static void notifyInstallResult(String appName, String packageName, Boolean result) {
        // Nothing is posted for a false or null result or when appName is null. Otherwise code
        // 2004019 is posted without a package name, and 2004024 is posted together with it.
        if (result != null && result && appName != null) {
            if (StringUtils.isBlank(packageName)) {
                EventBus.getInstance().post(new Object[]{2004019});
            } else {
                EventBus.getInstance().post(new Object[]{2004024, packageName});
            }
        }

    }

    private static void logError(Throwable error) {
        error.printStackTrace();
    }

    private void installFile(boolean silentInstall, UpgradePresenter.DownloadCallback callback, String appName, String packageName, File file) {
        // A null or missing file reports the same install_error text as a failed download.
        if (file != null && file.exists()) {
            this.performInstall(silentInstall, file, callback, appName, packageName);
        } else {
            callback.onFailed(AppCache.context.getString(R.string.install_error));
        }

    }

    private void performInstall(boolean silentInstall, File file, UpgradePresenter.DownloadCallback callback, String appName, String packageName) {
        // Event 3000003 is posted before the installBlocked check, so it goes out even when the
        // install is then skipped, and in that case the callback is not called.
        EventBus.getInstance().post(new Object[]{3000003});
        if (AppCache.installBlocked) {
            return;
        }
        if (silentInstall) {
            Observable<Boolean> observable = Observable.create((emitter) -> {
                installSilently(file, emitter);
            });
            // Silent results are handled on the main thread; errors are only printed and never
            // reach the DownloadCallback.
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
                doNothing();
            }).subscribe((result) -> {
                notifyInstallResult(appName, packageName, result);
            }, (error) -> {
                logError(error);
            });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !this.activity.getPackageManager().canRequestPackageInstalls()) {
            // the user has to allow installs from this app first
            callback.onFileReady(file);
        } else {
            SystemUtils.installApk(this.activity, file);
        }
    }

    public void checkUpgrade(UpgradePresenter.VersionCallback callback) {
        this.apiService.getAppVersion().compose(ApiResponseTransformer.restResponseTransformer()).compose(ApiResponseTransformer.observeOnTransformer()).subscribe((version) -> {
            checkVersion(callback, version);
        }, (error) -> {
            reportCheckError(callback, error);
        });
    }

    public void downloadUpgrade(String url, UpgradePresenter.DownloadCallback callback, boolean silent, boolean silentInstall, String appName, String packageName) {
        if (StringUtils.isNotBlank(url)) {
            ProgressDialog dialog = null;
            // Non-silent downloads show a cancelable horizontal dialog fed by the progress
            // listener; silent ones only show a toast, naming appName when one is given.
            if (!silent) {
                dialog = new ProgressDialog(this.activity, R.style.dialog_custom);
                dialog.setProgressNumberFormat("%1d KB/%2d KB");
                dialog.setTitle(this.activity.getString(R.string.upgrade_download_title));
                dialog.setMessage(this.activity.getString(R.string.upgrade_downloading_hint));
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.setCancelable(true);
                dialog.show();
            } else {
                if (appName != null) {
                    ToastUtil.showToast(String.format(this.activity.getString(R.string.download_app_background), appName));
                } else {
                    ToastUtil.showToast(this.activity.getString(R.string.upgrade_downloading_silence_hint));
                }
            }

            url = url.trim();
            String cachePath = SystemUtils.getCachePath();
            // An effectively final copy of dialog, so the progress lambda can capture it.
            ProgressDialog progressDialog = dialog;
            // The progress listener is set on the shared RetrofitClient instance before the
            // download service is created. The download applies only observeOnTransformer, not
            // restResponseTransformer, and any error becomes the install_error text.
            RetrofitClient.getInstance().setProgressListener((downloaded, total, done) -> {
                updateProgress(progressDialog, downloaded, total, done);
            }).createService(ApiService.class).downloadFile(url, cachePath, "").compose(ApiResponseTransformer.observeOnTransformer()).subscribe((file) -> {
                this.installFile(silentInstall, callback, appName, packageName, file);
            }, (error) -> {
                reportInstallError(callback, error);
            });
        } else {
            // A blank url fails at once, with no dialog or toast.
            callback.onFailed(AppCache.context.getString(R.string.install_error));
        }

    }

    public interface DownloadCallback {
        /**
         * Receives the downloaded file when the install still needs the user to allow installs
         * from this app.
         */
        void onFileReady(File file);

        void onFailed(String message);
    }

    public interface VersionCallback extends LoadCallback<Version> {
        void onVersionChecked(Version version, boolean hasNewVersion);
    }
}
