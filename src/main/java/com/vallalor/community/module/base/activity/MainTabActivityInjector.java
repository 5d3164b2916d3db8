/*
 * Copies the given ThirdVodPresenter straight into MainTabActivity's thirdVodPresenter field, with
 * no null check.
 */
package com.vallalor.community.module.base.activity;

import com.vallalor.community.module.thirdvod.presenter.ThirdVodPresenter;

public final class MainTabActivityInjector {
	public static void injectThirdVodPresenter(MainTabActivity instance, ThirdVodPresenter thirdVodPresenter) {
		instance.thirdVodPresenter = thirdVodPresenter;
	}
}
