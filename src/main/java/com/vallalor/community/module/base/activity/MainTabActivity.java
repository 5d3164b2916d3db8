/*
 * Runs the main tabbed screen: a tab bar of image buttons over one container that shows either the
 * home or the settings fragment, with other tabs leaving for live channels, local VOD, a
 * third-party VOD app or a hot-apps popup. Static start helpers put jump requests into intent
 * extras, getIntentData copies them into fields, and each onStart reloads the app config; when
 * that load returns, goWhereByConfig acts on the pending request. checkJump in onCreate separately
 * follows the stored config's start-up navigation, guarded by once-only flags that survive
 * recreation through the saved instance state. Event-bus subscriptions, live only between onStart
 * and onStop, route outside commands into the same live and VOD paths.
 */
package com.vallalor.community.module.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallalor.common.channel.activity.ChannelActivity;
import com.vallalor.common.entity.response.AppConfig;
import com.vallalor.common.entity.response.AppMenu;
import com.vallalor.common.entity.response.DecoderMode;
import com.vallalor.common.entity.response.HotApp;
import com.vallalor.common.entity.response.Version;
import com.vallalor.common.entity.response.VodConfig;
import com.vallalor.common.base.LoadCallback;
import com.vallalor.common.media.AppLauncher;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.presenter.AppPresenter;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.community.CommunityApplication;
import com.vallalor.community.R;
import com.vallalor.community.customize.dialog.HotAppsDialog;
import com.vallalor.community.module.thirdvod.presenter.ThirdVodPresenter;
import com.vallalor.community.module.base.fragment.HomeFragment;
import com.vallalor.community.module.setting.fragment.SettingFragment;
import com.vallalor.community.module.vod.activity.VideoHomeActivity;
import com.vallalor.community.mvp.ActivityComponent;
import com.vallalor.community.mvp.BaseActivity;
import com.vallalor.lib.base.WsxtBaseNoMultiApplication;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.bus.annotation.Sub;
import com.vallalor.lib.bus.annotation.SubHost;
import com.vallalor.lib.util.ActivityStack;
import com.vallalor.lib.util.ImageLoader;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

@SubHost
public class MainTabActivity extends BaseActivity {

	// 需要跳转到直播还是点播界面
	private boolean isGoLive = false;
	/**
	 * Saved in onSaveInstanceState and restored in onCreate, so a recreated activity does not
	 * repeat checkJump's automatic jump.
	 */
	private boolean isAlreadyGoLive;// 避免反复刷新时，自动跳转重复发生。
	private boolean isGoLocalVod = false;
	private boolean isAlreadyGoVod;
	/**
	 * Pending channel request; gotoLive reads it and then clears it together with channelName.
	 */
	private String channelNumber;
	private String channelName;
	private boolean isLanguageChanged;
	/**
	 * Text or movie name for the VOD app's voice search; smartCommand sends at most one of them
	 * and then clears both.
	 */
	private String vodMessage;
	private String vodMovieName;
	private boolean isGoThirdVod;
	private Version mVersion;

	@BindView(R.id.iv_maintab_home) ImageView ivHome;
	@BindView(R.id.iv_maintab_setting) ImageView ivSetting;
	@BindView(R.id.iv_maintab_live_tv) ImageView ivLiveTv;
	@BindView(R.id.iv_maintab_movies) ImageView ivMovies;
	@BindView(R.id.iv_maintab_apps) ImageView ivApps;
	@BindView(R.id.iv_maintab_vod) ImageView ivVod;

	@BindView(R.id.v_divider_movies) View vDividerMovies;
	@BindView(R.id.v_divider_apps) View vDividerApps;
	@BindView(R.id.v_divider_vod) View vDividerVod;

	@BindView(R.id.v_tab_bg) View vTabBg;

	@BindView(R.id.clt_root_bg) View vRootBg;

	/**
	 * Fragments are created lazily and reused, so switching tabs swaps the same instances into the
	 * container.
	 */
	private HomeFragment homeFragment;
	private SettingFragment settingFragment;

	@Inject
	ThirdVodPresenter thirdVodPresenter;
	/**
	 * True while a VOD config request is in flight; clickVod ignores clicks until a callback
	 * resets it.
	 */
	private boolean isLoadingUvc;


	public static void start(Context context){
		context.startActivity(getNewTaskIntent(context));
	}

	public static void startForLive(Context context){
		Intent intent = getNewTaskIntent(context);
		intent.putExtra("isGoLive",true);
		context.startActivity(intent);
	}

	public static void startForChannel(Context context,String channelNumber){
		Intent intent = getNewTaskIntent(context);
		intent.putExtra("isGoLive",true);
		intent.putExtra("channelNumber",channelNumber);
		context.startActivity(intent);
	}

	public static void startForChannelName(Context context, String channelName) {
		Intent intent = getNewTaskIntent(context);
		intent.putExtra("isGoLive",true);
		intent.putExtra("channelName",channelName);
		context.startActivity(intent);
	}

	public static void startForLocalVod(Context context){
		Intent intent = getNewTaskIntent(context);
		intent.putExtra("isGoLocalVod",true);
		context.startActivity(intent);
	}

	public static void startForVodSmart(Context context,String message){
		Intent intent = getNewTaskIntent(context);
		intent.putExtra("isGoThirdVod",true);
		intent.putExtra("vodMessage",message);
		context.startActivity(intent);
	}

	public static void startForVodMovie(Context context,String movie){
		Intent intent = getNewTaskIntent(context);
		intent.putExtra("isGoThirdVod",true);
		intent.putExtra("vodMovieName",movie);
		context.startActivity(intent);
	}

	public static void startForVod(Context context){
		Intent intent = getNewTaskIntent(context);
		intent.putExtra("isGoThirdVod",true);
		context.startActivity(intent);
	}

	/**
	 * Unlike the other helpers, this intent has no NEW_TASK flag, so the context passed in needs
	 * to be an Activity for startActivity to work.
	 */
	public static void startForRefreshLanguage(Context context){
		Intent intent = new Intent(context,MainTabActivity.class);
		intent.putExtra("language_changed",true);
		context.startActivity(intent);
	}

	/**
	 * NEW_TASK lets the jump helpers start this screen from a non-activity context such as a
	 * service or receiver.
	 */
	public static Intent getNewTaskIntent(Context context){
		Intent intent = new Intent(context, MainTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	protected void getIntentData(Intent it) {
		super.getIntentData(it);
		// Missing extras read as false or null, so an intent with no extras means an ordinary
		// launch with no pending jump.
		isGoLive = it.getBooleanExtra("isGoLive",false);
		channelNumber = it.getStringExtra("channelNumber");
		channelName = it.getStringExtra("channelName");
		isGoLocalVod = it.getBooleanExtra("isGoLocalVod",false);
		isLanguageChanged = it.getBooleanExtra("language_changed",false);
		vodMessage = it.getStringExtra("vodMessage");
		vodMovieName = it.getStringExtra("vodMovieName");
		isGoThirdVod = it.getBooleanExtra("isGoThirdVod",false);
		// Dropping the old SettingFragment makes switchSettingFragment build a fresh one, so the
		// settings page is rebuilt after the language change.
		if(isLanguageChanged){
			settingFragment = null;
			switchSettingFragment();
			ivSetting.requestFocus();
		}else{
			//如果有主界面显示，强制刷新数据。
			if(homeFragment != null && homeFragment.isVisible()){
				homeFragment.forceLoadData();
			}
		}
	}

	@Override
	protected void initInject(ActivityComponent activityComponent) {
		activityComponent.inject(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the once-only jump flags are kept; pending requests such as isGoLive are not saved.
		outState.putBoolean("isAlreadyGoLive",isAlreadyGoLive);
		outState.putBoolean("isAlreadyGoVod",isAlreadyGoVod);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventBus.getInstance().register(this);
		// Coming back to this screen means any VOD app that was launched is no longer in front, so
		// the flag set in clickVod is reset.
		CommunityApplication.isStartThirdVod = false;
		// The upgrade check is skipped when the screen was opened only to pass through to live or
		// VOD.
		if(!isGoThirdVod && !isGoLive && !isGoLocalVod){
			checkUpgrade();
		}
		updateConfig();
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getInstance().unregister(this);
		// updateConfig runs on every onStart and goWhereByConfig reads these flags, so clearing
		// them here stops the same jump from firing again when the user returns.
		isGoLive = false;
		isGoLocalVod = false;
		isGoThirdVod = false;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//region 恢复数据
		if(savedInstanceState != null){
			isAlreadyGoLive = savedInstanceState.getBoolean("isAlreadyGoLive",false);
			isAlreadyGoVod = savedInstanceState.getBoolean("isAlreadyGoVod",false);
		}
		//endregion
		setContentView(R.layout.activity_maintab);
		// Views are prepared and configPresenter is created before loadAppMenu and checkJump use
		// them.
		initView();
		initData();
		switchHomeFragment();
		// On a language change getIntentData has already given focus to the settings tab, so home
		// focus is not forced.
		if(!isLanguageChanged){
			ivHome.requestFocus();
		}
		loadAppMenu();
		// checkJump runs after the saved flags are restored, so a recreated activity skips
		// navigation that already happened.
		checkJump();
	}

	/**
	 * Time of the first Back press, or 0 when no press is pending.
	 */
	private Long mKeyPressTime = 0L;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back needs two presses within 1500 ms to exit: press at t=0 stores the time, and a press
		// at t=1000 gives diff 1000 and exits. A second press at t=2000 gives diff 2000, resets
		// the timer and shows the hint toast, so two more presses are needed. Every Back press is
		// consumed here.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(mKeyPressTime == 0){
				mKeyPressTime = System.currentTimeMillis();
				return true;
			}else{
				long diffTime = System.currentTimeMillis() - mKeyPressTime;
				if(diffTime > 1500){
					mKeyPressTime = 0L;
					ToastUtil.showToast(getString(R.string.double_click_exit));
					return true;
				}
				//region 执行返回操作
				exit();
				//endregion
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		WsxtBaseNoMultiApplication application = (WsxtBaseNoMultiApplication) getApplication();
		application.exitApp();
	}

	private void initData() {
		configPresenter = new AppPresenter();
	}

	/**
	 * Tab images come from locale-specific selector drawables chosen by the language code, "zh"
	 * and "es", with the default set for every other language.
	 */
	private void initView(){
		Locale locale = this.getResources().getConfiguration().locale;
		if(locale != null && locale.getLanguage().equals("zh")){
			ivHome.setImageResource(R.drawable.selector_tab_main_home_cn);
			ivSetting.setImageResource(R.drawable.selector_tab_setting_cn);
			ivLiveTv.setImageResource(R.drawable.selector_tab_live_tv_cn);
			ivMovies.setImageResource(R.drawable.selector_tab_movies_cn);
			ivApps.setImageResource(R.drawable.selector_tab_apps_cn);
			ivVod.setImageResource(R.drawable.selector_tab_vod_cn);
		}else if(locale.getLanguage().equals("es")){
			ivHome.setImageResource(R.drawable.selector_tab_main_home_es);
			ivSetting.setImageResource(R.drawable.selector_tab_setting_es);
			ivLiveTv.setImageResource(R.drawable.selector_tab_live_tv_es);
			ivMovies.setImageResource(R.drawable.selector_tab_movies_es);
			ivApps.setImageResource(R.drawable.selector_tab_apps_es);
		}else{
			ivHome.setImageResource(R.drawable.selector_tab_main_home);
			ivSetting.setImageResource(R.drawable.selector_tab_setting);
			ivLiveTv.setImageResource(R.drawable.selector_tab_live_tv);
			ivMovies.setImageResource(R.drawable.selector_tab_movies);
			ivApps.setImageResource(R.drawable.selector_tab_apps);
			ivVod.setImageResource(R.drawable.selector_tab_vod);
		}
	}

	AppPresenter configPresenter;

	/**
	 * Home and settings swap fragments in place, while the other tabs open other screens or a
	 * dialog.
	 */
	@OnClick({R.id.iv_maintab_home,R.id.iv_maintab_setting,R.id.iv_maintab_live_tv,R.id.iv_maintab_movies,R.id.iv_maintab_apps,R.id.iv_maintab_vod})
	public void clickView(View view){
		switch (view.getId()){
			case R.id.iv_maintab_home:
				switchHomeFragment();
				break;
			case R.id.iv_maintab_setting:
				switchSettingFragment();
				break;
			case R.id.iv_maintab_live_tv:
				gotoLive();
				break;
			case R.id.iv_maintab_movies:
				clickVod();
				break;
			case R.id.iv_maintab_apps:
				showHotAppsDialog(view);
				break;
			case R.id.iv_maintab_vod:
				gotoVodLocal();
				break;
		}
		// Leaving for live TV or local VOD wipes any password entered on the settings page.
		if(view.getId() == R.id.iv_maintab_live_tv || view.getId() == R.id.iv_maintab_vod){
			clearSettingPassword();
		}
	}

	private void gotoVodLocal() {
		VideoHomeActivity.start(this);
	}

	private void gotoLive() {
		// The decoder mode picks between the HD and SD channel screens, and each is started only
		// if it is not already the top activity, so repeated live requests do not stack copies.
		boolean isHdMode = DecoderMode.HD.equals(AppSettings.getDecoderMode());
		boolean isHdChannelTop = ActivityStack.isTopActivity(ChannelActivity.class);
		boolean isSdChannelTop = ActivityStack.isTopActivity(com.vallalor.sd.activity.ChannelActivity.class);
		// channelNumber takes priority over channelName.
		if(StringUtils.isNotBlank(channelNumber)){
			if(isHdMode){
				if(!isHdChannelTop){
					ChannelActivity.startForSetChannel(this,channelNumber);
				}
			}else{
				if(!isSdChannelTop){
					com.vallalor.sd.activity.ChannelActivity.startForSetChannel(this,channelNumber);
				}
			}
		}else if(StringUtils.isNotBlank(channelName)){
			if(isHdMode){
				if(!isHdChannelTop){
					ChannelActivity.startForSetChannelName(this,channelName);
				}
			}else{
				if(!isSdChannelTop){
					com.vallalor.sd.activity.ChannelActivity.startForSetChannelName(this,channelName);
				}
			}
		}else{
			if(isHdMode){
				if(!isHdChannelTop){
					ChannelActivity.startWithImageAdv(this);
				}
			}else{
				if(!isSdChannelTop){
					com.vallalor.sd.activity.ChannelActivity.startWithImageAdv(this);
				}
			}
		}
		// A requested channel is used once: a later plain live jump opens the last played channel.
		channelNumber = null;
		channelName = null;
	}

	/**
	 * 显示飞动
	 */
	private void showHotApps() {
		vDividerApps.setVisibility(View.VISIBLE);
		ivApps.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏飞动
	 */
	private void hideHotApps() {
		vDividerApps.setVisibility(View.GONE);
		ivApps.setVisibility(View.GONE);
	}

	private void showVodLocal(){
		vDividerVod.setVisibility(View.VISIBLE);
		ivVod.setVisibility(View.VISIBLE);
	}

	private void hideVodLocal(){
		vDividerVod.setVisibility(View.GONE);
		ivVod.setVisibility(View.GONE);
	}

	private void showVodThird(){
		vDividerMovies.setVisibility(View.VISIBLE);
		ivMovies.setVisibility(View.VISIBLE);
	}

	private void hideVodThird(){
		vDividerMovies.setVisibility(View.GONE);
		ivMovies.setVisibility(View.GONE);
	}

	/**
	 * Null until the first successful loadHotApps; a failed load leaves it null so the next
	 * attempt loads again.
	 */
	private List<HotApp> listHotApp;

	/**
	 * 加载飞动
	 */
	private void loadHotApps() {
		// Failures are ignored, leaving listHotApp null.
		configPresenter.loadHotApps(new LoadCallback<ArrayList<HotApp>>() {
			@Override
			public void loadSuccess(ArrayList<HotApp> apps) {
				listHotApp = apps;
			}

			@Override
			public void loadFail(String msg) {
			}
		});
	}

	private void loadAppMenu() {
		if(configPresenter == null){
			configPresenter = new AppPresenter();
		}
		// The apps tab is shown only if the menu list holds an entry with the hotApps key; null
		// entries are skipped. When shown, the list is fetched ahead of the first click if it is
		// not loaded yet.
		configPresenter.loadMenus(new LoadCallback<ArrayList<AppMenu>>() {
			@Override
			public void loadSuccess(ArrayList<AppMenu> menus) {
				boolean hasHotApps = false;
				for (AppMenu menu : menus) {
					if(menu != null && AppMenu.MenuKey.hotApps.equals(menu.key) ){
						hasHotApps = true;
						break;
					}
				}
				if(hasHotApps){
					showHotApps();
					if(listHotApp == null){
						loadHotApps();
					}
				}else{
					hideHotApps();
				}
			}

			@Override
			public void loadFail(String msg) {
				hideHotApps();
			}
		});
	}

	private void clearSettingPassword(){
		if(settingFragment != null){
			settingFragment.clearPasswords();
		}
	}

	/**
	 * 展开飞动列表
	 */
	private void showHotAppsDialog(View view){
		// If the list has not arrived, this click only starts a load and no dialog appears; a
		// later click shows it.
		if(listHotApp == null){
			loadHotApps();
		}else{
			View item = LayoutInflater.from(this).inflate(R.layout.item_third_apps,null);
			ViewUtils.measure(item);
			int itemHeight = item.getMeasuredHeight();
			// The dialog is placed so its rows end at the tab bar's top: with 4 apps, rows 60 px
			// high and the tab bar at y=1000, it starts at y=760. Its left edge lines up with the
			// right edge of the movies divider. Left/right in the dialog return focus to the
			// neighbouring tabs.
			HotAppsDialog.show(this,vDividerMovies.getRight()
					,vTabBg.getTop() - listHotApp.size() * itemHeight
					,listHotApp, new HotAppsDialog.OnHotAppListener() {
						@Override
						public void onAppSelected(HotApp app) {
							AppLauncher.launchHotApp(app,MainTabActivity.this);
						}

						@Override
						public void onMoveLeft() {
							ivApps.requestFocus(View.FOCUS_LEFT);
						}

						@Override
						public void onMoveRight() {
							ivApps.requestFocus(View.FOCUS_RIGHT);
						}
					});
		}
	}
	/** 更新首页的配置项 */
	private void updateConfig() {
		// Runs on every onStart. On success it refreshes the background and the VOD tab
		// visibility, then carries out any pending jump.
		configPresenter.loadAppConfig(new LoadCallback<AppConfig>() {
			@Override
			public void loadSuccess(AppConfig appConfig) {
				setBg(appConfig);
				// These checks read the config stored in AppSettings rather than the callback's
				// appConfig argument.
				if(isLocalVod()){
					showVodLocal();
				}else{
					hideVodLocal();
				}
				if(isRemoteVod()){
					showVodThird();
				}else{
					hideVodThird();
				}
				//配置文件返回后，按传入的参数进行跳转。
				goWhereByConfig();
			}
			@Override
			public void loadFail(String msg) {
				//如果配置获取失败，就不用等配置文件了，直接开启跳转逻辑。
				if(isGoLive){
					// Only live can proceed without config, because the local and third-party VOD
					// jumps in goWhereByConfig both need the config's vodProvider.
					isAlreadyGoLive = true;
					gotoLive();
				}
			}
		});
	}

	/**
	 * A blank or missing background path leaves the current background unchanged.
	 */
	private void setBg(AppConfig config) {
		if(config != null && StringUtils.isNotBlank(config.defaultBackground)){
			String res = getRealResourcePath(config.defaultBackground);
			ImageLoader.loadBackground(this,res, vRootBg);
		}
	}

	@Sub(tag = 2004019) //第三方点播
	public void receivedVodEnter() {
		// Remote VOD takes priority; when neither provider is configured the event is ignored.
		if(isRemoteVod()){
			clickVod();
		}else if(isLocalVod()){
			gotoVodLocal();
		}
	}

	@Sub(tag = 2004017) //第三方点播
	public void receivedVodEnterSmart(String message) {
		// The text is stored only when remote VOD is configured, so it is sent once by
		// smartCommand after the VOD app launches.
		if(isRemoteVod()){
			this.vodMessage = message;
			clickVod();
		}
	}

	@Sub(tag = 2004018) //第三方点播
	public void receivedVodEnterMovie(String movie) {
		if(isRemoteVod()){
			this.vodMovieName = movie;
			clickVod();
		}
	}

	@Sub(tag = 2004012) //第三方跳转
	public void receivedLiveSet(String channelNumber) {
		this.channelNumber = channelNumber;
		gotoLive();
	}

	@Sub(tag = 2004013) //第三方跳转
	public void receivedLiveSetByName(String channelName){
		this.channelName = channelName;
		gotoLive();
	}

	@Sub(tag = 2004006) //第三方跳转
	public void receivedGotoLive() {
		channelNumber = null;
		gotoLive();
	}

	@Sub(tag = 2004024) //启动第三方应用
	public void receivedStartThirdApp(String packageName) {
		// Only the package name is filled in before the app is launched through the same path as
		// the hot-apps dialog.
		HotApp hotApp = new HotApp();
		hotApp.packageName = packageName;
		AppLauncher.launchHotApp(hotApp,this);
	}

	/**
	 * 第三方点播
	 */
	public void clickVod() {
		// Loads the VOD config, launches the app named by its packageName and schedules the
		// voice-search command. A missing or blank package, or a failed load, shows a toast
		// instead; the server message is used when it is not empty.
		if(!isLoadingUvc){
			isLoadingUvc = true;
			thirdVodPresenter.loadVodConfig(new LoadCallback<VodConfig>() {
				@Override
				public void loadSuccess(VodConfig vodConfig) {
					isLoadingUvc = false;
					if(vodConfig != null && StringUtils.isNotBlank(vodConfig.packageName)){
						// The launch result is kept application-wide and reset in onStart.
						CommunityApplication.isStartThirdVod = AppLauncher.launchVodApp(vodConfig, MainTabActivity.this);
						smartCommand(vodConfig.packageName);
					}else{
						Toast.makeText(getApplicationContext(),R.string.home_uvc_fail_hint,Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void loadFail(String msg) {
					if(TextUtils.isEmpty(msg)){
						Toast.makeText(getApplicationContext(),R.string.home_uvc_fail_hint,Toast.LENGTH_SHORT).show();
					}else{
						ToastUtil.showToast(msg);
					}
					isLoadingUvc = false;
				}
			});
		}
	}


	/**
	 * 第三方点播的智能
	 */
	private void smartCommand(String packageName){
		//如果已经打开了第三方点播APP，则2000毫秒后进行搜索；否则7500毫秒后进行搜索
		long delayTime = ActivityStack.isProcessRunning(this,packageName) ? 2000 : 7500;
		// The posted task runs after delayTime; text speech wins over the command when both are
		// set, and both are cleared so a later plain VOD launch sends nothing.
		new Handler().postDelayed(() -> {
			//特殊处理智能
			if(vodMessage != null){
				AppLauncher.sendTextSpeech(MainTabActivity.this, vodMessage);
			}else if(vodMovieName != null){
				AppLauncher.sendCommandSpeech(MainTabActivity.this, vodMovieName);
			}
			vodMessage = null;
			vodMovieName = null;
		}, delayTime);
	}

	/**
	 * 检测是否配置了远程点播
	 */
	private boolean isRemoteVod(){
		AppConfig config = AppSettings.getAppConfig();
		// The vodProvider value can satisfy both checks, so both VOD tabs may show at once.
		return config != null && config.vodProvider != null && config.vodProvider.contains("remote");
	}

	public boolean isLocalVod(){
		AppConfig config = AppSettings.getAppConfig();
		return config != null && config.vodProvider != null && config.vodProvider.contains("local");
	}

	protected void checkJump(){
		AppConfig appConfig = AppSettings.getAppConfig();
		// The start-up navigation comes from the config already stored when the screen is created;
		// only live and localVod act, and each happens at most once per activity instance,
		// including after recreation.
		if(appConfig != null && appConfig.funcNavigation != null){
			switch (appConfig.funcNavigation){
				case live:
					if(!isAlreadyGoLive){
						isAlreadyGoLive = true;
						gotoLive();
					}
					break;
				case localVod:
					if(!isAlreadyGoVod){
						isAlreadyGoVod = true;
						VideoHomeActivity.start(this);
					}
					break;
			}
		}
	}

	private void goWhereByConfig(){
		// Order of priority is live, then local VOD, then third-party VOD. The VOD jumps need the
		// matching provider in the config; the third-party jump sets no once-only flag and relies
		// on clickVod's in-flight guard.
		if(isGoLive){
			isAlreadyGoLive = true;
			gotoLive();
		}else if(isGoLocalVod && isLocalVod()){
			isAlreadyGoVod = true;
			gotoVodLocal();
		}else if(isGoThirdVod && isRemoteVod()){
			clickVod();
		}
	}

	/**
	 * 切换主页
	 */
	private void switchHomeFragment(){
		if(homeFragment == null){
			homeFragment = new HomeFragment();
		}
		// Skipping the transaction when the fragment is already showing avoids rebuilding it on
		// repeated home clicks.
		if(!homeFragment.isVisible()){
			getSupportFragmentManager().beginTransaction().replace(R.id.flt_main_tab,homeFragment).commit();
		}
		// Returning home always clears the settings passwords, even if settings was never opened.
		clearSettingPassword();
	}

	/**
	 * 切换设置
	 */
	private void switchSettingFragment(){
		// A null here, including after a language change, makes a new fragment instance.
		if(settingFragment == null){
			settingFragment = new SettingFragment();
		}
		if(!settingFragment.isVisible()){
			getSupportFragmentManager().beginTransaction().replace(R.id.flt_main_tab,settingFragment).commit();
		}
	}
}
