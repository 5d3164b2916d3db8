/*
 * Base activity that places every subclass layout inside a shared root holding a marquee for
 * global system notices, which is shown on start and again when a notice arrives. It also gives
 * subclasses a small messaging scheme: sendLocalMessage, sendLocalMessageDelay and
 * startBackgroundThread all end in onLocalMessageReceive on the main thread. Each pending
 * subscription is stored as a MessageEntry so it can be cancelled by id. Local messages are
 * disposed in onStop, while background tasks stay until cleared explicitly. Other helpers check
 * for upgrades, download packages and install them after the unknown-sources settings screen
 * returns, post force-insert events, detect a double right-key press, and reboot, shut down or
 * lock the device.
 */
package com.vallalor.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.vallalor.common.R;
import com.vallalor.common.dialog.PromptDialog;
import com.vallalor.common.entity.response.Version;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.prefs.SessionState;
import com.vallalor.common.presenter.UpgradePresenter;
import com.vallalor.common.view.TvMarqueeText;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.mqtt.entity.ForceInsert;
import com.vallalor.lib.mqtt.entity.SystemNotice;
import com.vallalor.lib.sys.SysCheck;
import com.vallalor.lib.util.ActivityStack;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class WsxtBaseActivity extends AppCompatActivity {

	/**
	 * Container from activity_base into which every setContentView variant places the subclass
	 * content; it is null until one of them runs.
	 */
	protected FrameLayout fltRoot;
	/**
	 * When true, onStart and onReceivedSystemNotice leave the marquee alone; disableGlobalNotice
	 * and enableGlobalNotice toggle it.
	 */
	protected boolean disableGlobalNotice = false;
	/**
	 * Bound in initRoot; onStart and onReceivedSystemNotice use it without a null check, so a
	 * subclass must call setContentView before the activity starts.
	 */
	private TvMarqueeText tvGlobalNotice;
	/**
	 * Pending main-thread messages from sendLocalMessage and sendLocalMessageDelay, created
	 * lazily; entries stay after delivery until cleared, and onStop disposes them all.
	 */
	protected List<MessageEntry> listToUnSub;
	/**
	 * Pending startBackgroundThread tasks, created lazily; no lifecycle method here clears it,
	 * only clearBackgroundMessage and clearAllBackgroundMessage do.
	 */
	protected List<MessageEntry> listBackgroundUnSub;
	/**
	 * Time of the last unpaired right-key press in milliseconds, or 0 when none is pending.
	 */
	private long lastPressRight;
	/**
	 * Set by shutdown so that onActivityResult can lock the screen once the admin request is
	 * granted.
	 */
	private DevicePolicyManager devicePolicyManager;
	/**
	 * Request code for the unknown-sources settings screen that installApp opens and
	 * onActivityResult matches.
	 */
	private static final int REQUEST_CODE_INSTALL_PERMISSION = (1400 + 238);

    private UpgradePresenter upgradePresenter;
    /**
     * Last version from onVersionChecked; the confirm button of the upgrade dialog reads its path.
     */
    private Version mVersion;
    /**
     * Downloaded package kept from onFileReady until onActivityResult installs it.
     */
    private File upgradeFile;

    /**
     * Calls super.setContentView so the overridden variants below are not re-entered, then looks
     * up the container and the marquee in the base layout.
     */
    private void initRoot() {
		super.setContentView(R.layout.activity_base);
		fltRoot = (FrameLayout) findViewById(R.id.flt_root);
		tvGlobalNotice = (TvMarqueeText) findViewById(R.id.tv_global_notice);
	}

	private void requestDeviceAdmin(String reason) {
	}

	/**
	 * Applies the notice to the marquee and records it in SessionState so that onStart, in this or
	 * a later activity, can show it again. A coordinateX of Float.MIN_VALUE resets the marquee and
	 * sets no start position; any other value restarts it and sets that start position.
	 */
	private void showGlobalNotice(SystemNotice notice) {
		if (notice.coordinateX != Float.MIN_VALUE) {
			tvGlobalNotice.restart();
		} else {
			tvGlobalNotice.reset();
		}
		SessionState.getInstance().setSystemNotice(notice);
		tvGlobalNotice.enableNotice();
		tvGlobalNotice.setText(notice.message);
		tvGlobalNotice.setSpeedCustom(notice.speed);
		tvGlobalNotice.setTextSizeCustom(notice.fontSize);
		tvGlobalNotice.setVague(false);
		tvGlobalNotice.setRepeatCount(notice.repeatCount);
		// matches needs the whole string, so only '#' plus exactly six hex digits is applied:
		// '#1A2B3C' is used, while '#FF1A2B3C' or 'red' keep the current text color.
		if (StringUtils.isNotBlank(notice.fontColor) && notice.fontColor.matches("^#[0-9a-fA-F]{6}")) {
			tvGlobalNotice.setTextColor(Color.parseColor(notice.fontColor));
		}
		SystemUtils.applyTypeface(tvGlobalNotice);
		if (notice.coordinateX != Float.MIN_VALUE) {
			tvGlobalNotice.setStartedCoordinateX(notice.coordinateX);
		}
		tvGlobalNotice.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true after posting a force-insert list on the event bus. A single stored entry takes
	 * precedence and is cleared from settings before its time check, so it fires at most once, and
	 * only when server time lies strictly between its start and end. Otherwise the stored list is
	 * pruned of null and ended entries, sorted by ForceInsert's own ordering, and posted whole if
	 * anything is left.
	 */
	public boolean checkForceInsert() {
		ForceInsert entry = AppSettings.getForceInsert();
		if (entry != null) {
			AppSettings.setForceInsert(null);
			long serverTime = SessionState.getInstance().getServerTimeMillis();
			if (serverTime > entry.startTime && serverTime < entry.endTime) {
				ArrayList<ForceInsert> list = new ArrayList<>();
				list.add(entry);
				EventBus.getInstance().post(new Object[]{3000015, list});
				return true;
			}
		} else {
			//每次检查是否有正在执行的有效forceInsert
			ArrayList<ForceInsert> list = AppSettings.getForceInsertList();
			long serverTime = SessionState.getInstance().getServerTimeMillis();
			if (list != null && list.size() > 0) {
				Iterator<ForceInsert> ite = list.iterator();
				while (ite.hasNext()) {
					ForceInsert forceInsert = ite.next();
					// An entry ending exactly at the current server time is kept; only an endTime
					// strictly below it is dropped.
					if (forceInsert == null || forceInsert.endTime < serverTime) {
						ite.remove();
					}
				}
				if (list.size() > 0) {
					Collections.sort(list);
					EventBus.getInstance().post(new Object[]{3000015, list});
					return true;
				}
			}
		}
		return false;
	}

    /**
     * Rooted devices upgrade at once with silent install; other devices are asked first through a
     * dialog whose confirm button upgrades without silent install.
     */
    protected void checkUpgrade() {
        upgradePresenter = new UpgradePresenter(this);
        upgradePresenter.checkUpgrade(new UpgradePresenter.VersionCallback() {
            public void onVersionLoaded(Version data) {

            }

            @Override
            public void onVersionChecked(Version version, boolean hasUpgrade) {
                // Stored before the dialog is shown, because onEnsureListener reads mVersion.path
                // when the user confirms.
                mVersion = version;
                if (hasUpgrade) {
                    if (SystemUtils.isRooted()) {
                        upgradeApp(mVersion.path, true);
                    } else {
                        new AlertDialog.Builder(WsxtBaseActivity.this, R.style.dialog_holo)
                                .setTitle(getString(R.string.update_app))
                                .setMessage(getString(R.string.if_upgrade))
                                .setPositiveButton(getString(R.string.ensure), onEnsureListener)
                                .setNegativeButton(getString(R.string.cancel), onCancelListener)
                                .show();
                    }
                }
            }

            @Override
            public void loadSuccess(Version data) {
                onVersionLoaded(data);
            }

            @Override
            public void loadFail(String reason) {

            }
        });
    }

	/**
	 * Disposes every background task still running, so its result never reaches
	 * onLocalMessageReceive, then empties the list.
	 */
	protected void clearAllBackgroundMessage() {
		if (listBackgroundUnSub != null) {
			for (MessageEntry entry : listBackgroundUnSub) {
				if (entry != null && entry.subscription != null && !entry.subscription.isDisposed()) {
					entry.subscription.dispose();
					entry.subscription = null;
				}
			}
			listBackgroundUnSub.clear();
		}
	}

	/**
	 * Does the same for local messages; onStop calls it, so no queued or delayed message is
	 * delivered after the activity stops.
	 */
	protected void clearAllMessage() {
		if (listToUnSub != null) {
			for (MessageEntry entry : listToUnSub) {
				if (entry != null && entry.subscription != null && !entry.subscription.isDisposed()) {
					entry.subscription.dispose();
					entry.subscription = null;
				}
			}
			listToUnSub.clear();
		}
	}

	/**
	 * Disposes and removes every entry with this id, duplicates included, and also drops null
	 * entries; all other entries stay. A task that has already finished is only removed.
	 */
	protected void clearBackgroundMessage(int messageId) {
		if (listBackgroundUnSub != null) {
			Iterator<MessageEntry> ite = listBackgroundUnSub.iterator();
			while (ite.hasNext()) {
				MessageEntry entry = ite.next();
				if (entry != null && entry.messageId == messageId) {
					if (entry.subscription != null && !entry.subscription.isDisposed()) {
						entry.subscription.dispose();
						entry.subscription = null;
					}
				} else if (entry != null) {
					continue;
				}
				ite.remove();
			}
		}
	}

	/**
	 * Works like clearBackgroundMessage on the local-message list, so a delayed message can be
	 * cancelled before it fires.
	 */
	protected void clearMessage(int messageId) {
		if (listToUnSub != null) {
			Iterator<MessageEntry> ite = listToUnSub.iterator();
			while (ite.hasNext()) {
				MessageEntry entry = ite.next();
				if (entry != null && entry.messageId == messageId) {
					if (entry.subscription != null && !entry.subscription.isDisposed()) {
						entry.subscription.dispose();
						entry.subscription = null;
					}
				} else if (entry != null) {
					continue;
				}
				ite.remove();
			}
		}
	}

	protected void disableGlobalNotice() {
		disableGlobalNotice = true;
	}

	/**
	 * Two right-key presses within 300 ms post an event on the bus, and any other key-down breaks
	 * the pair. Example: presses at 1000 and 1250 post, since 250 < 300. lastPressRight stays 1000
	 * after posting, so a third press at 1290 posts again (290 < 300), while one at 1400 only
	 * starts a new pair. The event is always passed on to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				long time = System.currentTimeMillis();
				if (lastPressRight > 0 && time - lastPressRight < 300L) {
					EventBus.getInstance().post(new Object[]{3000001});
				} else {
					lastPressRight = time;
				}
			} else {
				lastPressRight = 0;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The first touch event marks the device as touch-capable and calls markTouchDevice, unless
	 * the flag is already true; the event always continues to super.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (AppCache.touchDevice == null || !AppCache.touchDevice) {
			AppCache.touchDevice = true;
			AppCache.markTouchDevice();
		}
		return super.dispatchTouchEvent(event);
	}

	protected void enableGlobalNotice() {
		disableGlobalNotice = false;
	}

	public void exitPage() {
		finish();
	}

	/**
	 * Hook for subclasses, called from onCreate with the launching intent and from onNewIntent
	 * with each new one.
	 */
	protected void getIntentData(Intent intent) {
	}
	
	protected String getRealResourcePath(String path) {
		return AppSettings.prependBaseUrl(path);
	}

	/**
	 * Opens system settings in a new task unless AppCache disables it; if the settings activity
	 * cannot be started, a toast is shown instead.
	 */
	protected void gotoSystemSetting() {
		try {
			if (!AppCache.systemSettingDisabled) {
				Intent intent = new Intent("android.settings.SETTINGS");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} catch (Exception e) {
            ToastUtil.showToast(getResources().getString(R.string.error_no_system_setting));
		}
	}

    /**
     * Downloads the package through the presenter, which is created here if checkUpgrade has not
     * run. When the file is ready it is kept, and the per-app unknown-sources settings screen is
     * opened; the install itself happens in onActivityResult after that screen returns.
     */
    public void installApp(String path, boolean silent, boolean silentInstall, String appName, String packageName) {
        if (upgradePresenter == null) {
            upgradePresenter = new UpgradePresenter(WsxtBaseActivity.this);
        }
        upgradePresenter.downloadUpgrade(path, new UpgradePresenter.DownloadCallback() {
            @Override
            public void onFileReady(File file) {
                upgradeFile = file;
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                startActivityForResult(intent, REQUEST_CODE_INSTALL_PERMISSION);
            }

            @Override
            public void onFailed(String message) {
                if(!TextUtils.isEmpty(message)) {
                    ToastUtil.showToast(message);
                }
            }
        }, silent, silentInstall, appName, packageName);
    }

	/**
	 * Install requests return early: upgradeFile is installed only on API 26 or higher, and only
	 * when the app may now install packages. The other handled code is the one shutdown passes to
	 * SysCheck.lockDevice; an OK result locks the screen, and any other result shows a toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_INSTALL_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean canInstall = getPackageManager().canRequestPackageInstalls();
                if (canInstall) {
                    if (upgradeFile != null) {
                        SystemUtils.installApk(this, upgradeFile);
                    }
                }
            }
            return;
        }
		if (requestCode == 20481) {
			if (resultCode == Activity.RESULT_OK) {
				if (devicePolicyManager != null) {
					devicePolicyManager.lockNow();
				}
			} else {
				Toast.makeText(this, "权限获取失败(permission denied)", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Process-wide cache values are filled only when unset, before super.onCreate. The screen is
	 * kept on while this window is visible, and the activity is pushed on the stack that onDestroy
	 * pops. getIntentData receives the launching intent last.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		if (AppCache.context == null) {
			AppCache.context = getApplicationContext();
		}
		if (AppCache.touchDevice == null) {
			AppCache.touchDevice = AppCache.isTouchDevice();
		}
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ActivityStack.pushActivity(this);
		getIntentData(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.removeActivity(this);
	}

	/**
	 * Runs on an io thread for startBackgroundThread; its return value is delivered to
	 * onLocalMessageReceive on the main thread.
	 */
	protected Object onDoSomeThingInBackground(int messageId, Object args) {
		//子类重写，执行时间长的任务
		return null;
	}

	/**
	 * Receives on the main thread both the args of local messages and the results of background
	 * tasks, so subclasses tell them apart by messageId.
	 */
	protected void onLocalMessageReceive(int messageId, Object args) {
		//子类重写，结合startBackgroundThread一起重写,
		//用于从startBackgroundThread返回结果
	}

	/**
	 * setIntent makes later getIntent calls return this intent rather than the one that created
	 * the activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (intent != null) {
			getIntentData(intent);
		}
	}

	/**
	 * Shows a notice only while global notices are enabled, the notice is non-null with a
	 * non-blank message, and its endTime is after the current server time. The marquee is hidden
	 * first and made visible again by showGlobalNotice.
	 */
	public void onReceivedSystemNotice(SystemNotice notice) {
		long now = SessionState.getInstance().getServerTimeMillis();
		if (!disableGlobalNotice && notice != null && notice.endTime > now && StringUtils.isNotBlank(notice.message)) {
			tvGlobalNotice.setVisibility(View.GONE);
			showGlobalNotice(notice);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Each time the activity starts, the notice saved in SessionState is shown again, or the
	 * marquee is hidden when none is saved.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (!disableGlobalNotice) {
			SystemNotice systemNotice = SessionState.getInstance().getSystemNotice();
			if (systemNotice != null) {
				showGlobalNotice(systemNotice);
			} else {
				tvGlobalNotice.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Clears the marquee only while it is showing, then disposes all pending local messages;
	 * background tasks keep running.
	 */
	@Override
	protected void onStop() {
		if (tvGlobalNotice != null && tvGlobalNotice.getVisibility() == View.VISIBLE) {
			tvGlobalNotice.clearMessages();
		}
		clearAllMessage();
		super.onStop();
	}

	/**
	 * Reboots only on rooted devices; otherwise it does nothing.
	 */
	protected void reboot() {
		if (SystemUtils.isRooted()) {
			SysCheck.reboot();
		}
	}

	/**
	 * The empty observable completes at once, but observeOn hands that completion to the
	 * main-thread scheduler, so onLocalMessageReceive runs on the main thread after this call
	 * returns. The disposable is tracked by id so that clearMessage can cancel the message first.
	 */
	protected void sendLocalMessage(final int messageId, final Object args) {
		if (listToUnSub == null) {
			listToUnSub = new ArrayList<MessageEntry>();
		}
		Disposable disposable = Observable.empty()
				.observeOn(AndroidSchedulers.mainThread())
				.doOnComplete(() -> onLocalMessageReceive(messageId, args))
				.subscribe(t -> {
				}, t -> {
					t.printStackTrace();
				});
		listToUnSub.add(new MessageEntry(messageId, disposable));
	}

	/**
	 * The timer emits one ignored item after delay milliseconds and then completes, which triggers
	 * onLocalMessageReceive on the main thread. With a delay of 500 the call comes about 500 ms
	 * later, unless clearMessage or onStop disposes it first.
	 */
	protected void sendLocalMessageDelay(final int messageId, final Object args, long delay) {
		if (listToUnSub == null) {
			listToUnSub = new ArrayList<MessageEntry>();
		}
		Disposable disposable = Observable.timer(delay, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnComplete(() -> onLocalMessageReceive(messageId, args))
				.subscribe(t -> {
				}, t -> {
					t.printStackTrace();
				});
		listToUnSub.add(new MessageEntry(messageId, disposable));
	}

	/**
	 * Each variant places the subclass content inside the base container, next to the notice
	 * marquee, and binds ButterKnife afterwards so the bound views already exist.
	 */
	@Override
	public void setContentView(int layoutResID) {
		initRoot();
		View.inflate(this, layoutResID, fltRoot);
		ButterKnife.bind(this);
	}

	@Override
	public void setContentView(View view) {
		initRoot();
		fltRoot.addView(view);
		ButterKnife.bind(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		initRoot();
		fltRoot.addView(view, params);
		ButterKnife.bind(this);
	}

	/**
	 * Delegates to PromptDialog and returns the dialog it shows.
	 */
	public Dialog showDialogForceInsert(ForceInsert entry, DialogInterface.OnCancelListener cancelListener) {
		return PromptDialog.showDialog(this, entry, cancelListener);
	}

	/**
	 * Rooted devices shut down. Other devices ask SysCheck for device-admin locking with this
	 * reason and a request code that onActivityResult also handles, then lock at once when a
	 * manager is returned.
	 */
	protected void shutdown(String reason) {
		if (SystemUtils.isRooted()) {
			SysCheck.shutdown();
		} else {
			devicePolicyManager = SysCheck.lockDevice(this, reason, 20481);
			if (devicePolicyManager != null) {
				devicePolicyManager.lockNow();
			}
		}
	}

	/**
	 * Runs onDoSomeThingInBackground on an io thread and hands its result, possibly null, to
	 * onLocalMessageReceive on the main thread under the same messageId. The AtomicReference
	 * carries the result between the two lambdas, because a lambda cannot assign a local variable.
	 * If the background method throws, the error handler prints the error and
	 * onLocalMessageReceive is not called.
	 */
	protected void startBackgroundThread(int messageId, Object args) {
		if (listBackgroundUnSub == null) {
			listBackgroundUnSub = new ArrayList<MessageEntry>();
		}
		final AtomicReference resultRef = new AtomicReference();
		Disposable disposable = Observable.create(e -> {
			resultRef.set(onDoSomeThingInBackground(messageId, args));
			e.onComplete();
		})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnComplete(() -> onLocalMessageReceive(messageId, resultRef.get()))
				.subscribe(t -> {
				}, t -> {
					t.printStackTrace();
				});
		listBackgroundUnSub.add(new MessageEntry(messageId, disposable));
	}

    /**
     * Passes silent as true, with no app name or package name, to installApp.
     */
    public void upgradeApp(String path, boolean silentInstall) {
        installApp(path, true, silentInstall, null, null);
    }

    /**
     * Pairs a message id with its subscription so the clear methods can cancel by id; several
     * entries may share one id.
     */
    public static class MessageEntry {

		public int messageId;
		public Disposable subscription;

		public MessageEntry(int messageId, Disposable disposable) {
			this.messageId = messageId;
			this.subscription = disposable;
		}
	}

    /**
     * Confirm starts an upgrade without silent install, using the version saved by
     * onVersionChecked; cancel does nothing.
     */
    DialogInterface.OnClickListener onEnsureListener = (dialogInterface, i) -> {
            upgradeApp(mVersion.path, false);
    }, onCancelListener = (dialogInterface, i) -> {

    };
}
