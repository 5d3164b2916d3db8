/*
 * Base fragment with the same messaging scheme as WsxtBaseActivity: sendLocalMessage,
 * sendLocalMessageDelay and startBackgroundThread each end in onLocalMessageReceive on the main
 * thread, tracked as MessageEntry objects that can be cancelled by id. ButterKnife binds in
 * onViewCreated and unbinds in onDestroyView, which also disposes pending local messages.
 * Background tasks stay until clearBackgroundMessage removes them. getBundleData receives the
 * fragment arguments in onCreate.
 */
package com.vallalor.common.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vallalor.common.prefs.AppSettings;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class WsxtBaseFragment extends Fragment {

	/**
	 * Local-message entries, created lazily and emptied when the view is destroyed.
	 */
	protected List<MessageEntry> listToUnSub;
	/**
	 * Background-task entries, created lazily; only clearBackgroundMessage removes them.
	 */
	protected List<MessageEntry> listBackgroundUnSub;
	/**
	 * Set in onViewCreated; onDestroyView checks it for null before unbinding.
	 */
	protected Unbinder unbinder;

	/**
	 * Disposes the local messages still pending, then empties the list; entries keep their
	 * disposed subscriptions.
	 */
	protected void cleanAllMessage() {
		if (listToUnSub != null) {
			for (MessageEntry entry : listToUnSub) {
				if (entry != null && entry.subscription != null && !entry.subscription.isDisposed()) {
					entry.subscription.dispose();
				}
			}
			listToUnSub.clear();
		}
	}

	/**
	 * Disposes and removes all entries with this id, plus any null entries; all other entries
	 * stay.
	 */
	protected void clearBackgroundMessage(int messageId) {
		if (listBackgroundUnSub != null) {
			Iterator<MessageEntry> ite = listBackgroundUnSub.iterator();
			while (ite.hasNext()) {
				MessageEntry entry = ite.next();
				if (entry != null && entry.messageId == messageId) {
					if (entry.subscription != null && !entry.subscription.isDisposed()) {
						entry.subscription.dispose();
					}
				} else if (entry != null) {
					continue;
				}
				ite.remove();
			}
		}
	}

	/**
	 * Works the same way on the local-message list, so a delayed message can be cancelled before
	 * it fires.
	 */
	protected void clearMessage(int messageId) {
		if (listToUnSub != null) {
			Iterator<MessageEntry> ite = listToUnSub.iterator();
			while (ite.hasNext()) {
				MessageEntry entry = ite.next();
				if (entry != null && entry.messageId == messageId) {
					if (entry.subscription != null && !entry.subscription.isDisposed()) {
						entry.subscription.dispose();
					}
				} else if (entry != null) {
					continue;
				}
				ite.remove();
			}
		}
	}

	/**
	 * Hook for subclasses, called from onCreate with getArguments, which is null when no arguments
	 * were set.
	 */
	protected void getBundleData(Bundle bundle) {
	}
	
	protected String getRealResourcePath(String path) {
		return AppSettings.prependBaseUrl(path);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getBundleData(getArguments());
	}

	/**
	 * Pending local messages are disposed together with the view, so none arrive after it is gone;
	 * background tasks keep running.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (unbinder != null)
			unbinder.unbind();
		cleanAllMessage();
	}

	/**
	 * Runs on an io thread for startBackgroundThread; its return value reaches
	 * onLocalMessageReceive on the main thread.
	 */
	protected Object onDoSomeThingInBackground(int messageId, Object args) {
		//子类重写，执行时间长的任务
		return null;
	}

	/**
	 * Receives both local-message args and background results on the main thread; subclasses
	 * distinguish them by messageId.
	 */
	protected void onLocalMessageReceive(int messageId, Object args) {
		//子类重写，结合startBackgroundThread一起重写,
		//用于从startBackgroundThread返回结果
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		unbinder = ButterKnife.bind(this, view);
	}

	/**
	 * Delivers args to onLocalMessageReceive through the main-thread scheduler rather than inline,
	 * and tracks the message for cancellation by id.
	 */
	protected void sendLocalMessage(int messageId, final Object args) {
		if (listToUnSub == null) {
			listToUnSub = new ArrayList<MessageEntry>();
		}
		Disposable disposable = Observable.empty().observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> onLocalMessageReceive(messageId, args)).subscribe(t -> {

		}, e -> {
			e.printStackTrace();
		});
		listToUnSub.add(new MessageEntry(messageId, disposable));
	}

	/**
	 * Delivers args on the main thread after delay milliseconds, unless clearMessage or
	 * onDestroyView disposes the message first.
	 */
	protected void sendLocalMessageDelay(final int messageId, final Object args, long delay) {
		if (listToUnSub == null) {
			listToUnSub = new ArrayList<MessageEntry>();
		}
		Disposable disposable = Observable.timer(delay, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> onLocalMessageReceive(messageId, args)).subscribe(t -> {

		}, e -> {
			e.printStackTrace();
		});
		listToUnSub.add(new MessageEntry(messageId, disposable));
	}

	/**
	 * Runs onDoSomeThingInBackground on an io thread and passes its result through the
	 * AtomicReference to onLocalMessageReceive on the main thread. A thrown error is printed, and
	 * the callback is skipped.
	 */
	protected void startBackgroundThread(int messageId, Object args) {
		if (listBackgroundUnSub == null) {
			listBackgroundUnSub = new ArrayList<MessageEntry>();
		}
		final AtomicReference resultRef = new AtomicReference();

		Disposable disposable = Observable.create((ObservableEmitter<Object> e) -> {
			resultRef.set(onDoSomeThingInBackground(messageId, args));
			e.onComplete();
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> onLocalMessageReceive(messageId, resultRef.get())).subscribe(t -> {

		}, e -> {
			e.printStackTrace();
		});
		listBackgroundUnSub.add(new MessageEntry(messageId, disposable));
	}

	/**
	 * Message id paired with its subscription, so the clear methods can cancel by id.
	 */
	public static class MessageEntry {

		public int messageId;
		public Disposable subscription;

		public MessageEntry(int messageId, Disposable disposable) {
			this.messageId = messageId;
			this.subscription = disposable;
		}
	}
}
