/*
 * Keeps a per-second session clock and periodic background work running while the service lives. A
 * background thread advances SessionState each second and resyncs it with the server through
 * updateTime. Once per clock minute, it checks the configured reboot time and restarts the MQTT
 * service if that service isn't running. A Timer loads weather every two hours. The volatile
 * sysTimeThreadSwitch, cleared only in onDestroy, ends both loops; secondsToSync is shared between
 * the clock thread and the API callbacks, and bus subscriptions handle volume changes and
 * stopping.
 */
package com.vallalor.common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.log.core.Logger;
import com.vallalor.common.api.ApiResponseTransformer;
import com.vallalor.common.api.ApiService;
import com.vallalor.common.entity.response.AppConfig;
import com.vallalor.common.http.RetrofitClient;
import com.vallalor.common.presenter.WeatherPresenter;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.prefs.SessionState;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.bus.annotation.Sub;
import com.vallalor.lib.bus.annotation.SubHost;
import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.mqtt.WsxtMqttService;
import com.vallalor.lib.mqtt.entity.MqttConnectionCache;
import com.vallalor.lib.sys.AudioController;
import com.vallalor.lib.sys.SysCheck;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

import org.apache.commons.lang3.time.DateFormatUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This service mainly responsible for updating current timer every second.
 */
@SubHost
public class TimerService extends Service {

    /**
     * Runs the weather task on its own thread; onDestroy cancels it and sets it to null.
     */
    private Timer timer;
    /**
     * Volatile because the clock thread and the timer thread read it, while onDestroy writes it.
     */
    private volatile boolean sysTimeThreadSwitch = true;
    /**
     * Seconds left before the next server sync. It starts at 5 and is set to 3600 by either
     * updateTime callback. With no reply it cycles 5, 4, 3, 2, 1 ticks, then 0 triggers a resync.
     */
    private long secondsToSync = 5;

    /**
     * Created on first use by getWeather, which runs on the Timer thread.
     */
    private WeatherPresenter weatherPresenter;

    /**
     * Starts this service.
     */
    public static void startService(Context context) {
        Intent startIntent = new Intent(context, TimerService.class);
        startIntent.setPackage(context.getPackageName());
        context.startService(startIntent);
    }

    /**
     * Stops this service.
     */
    public static void stopService(Context context) {
        Intent stopIntent = new Intent(context, TimerService.class);
        stopIntent.setPackage(context.getPackageName());
        context.stopService(stopIntent);
    }

    /**
     * Binding is not supported.
     * @param intent the target service intent.
     * @return null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Initialize some resources like posting time and posting weather.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Required for the @Sub methods below to receive bus events; onDestroy undoes this.
        EventBus.getInstance().register(this);

        // Shared by every updateTime call the clock thread makes.
        final ApiService api = RetrofitClient.getInstance().createService(ApiService.class);

        // The clock thread ticks the session time once per second and syncs it with the server
        // whenever secondsToSync runs out.
        Thread thread = new Thread(() -> {

          // Requests server time before the first tick instead of waiting for the countdown.
          updateTime(api);

            while (sysTimeThreadSwitch) {
                // Any Throwable in one iteration, including an interrupted sleep, is swallowed,
                // and the loop goes on while the flag holds.
                try {
                    Thread.sleep(1000);
                    secondsToSync = secondsToSync - 1L;
                    // When secondsToSync reaches zero, the session clock is not ticked that second.
                    // It goes back to 5, so a sync is tried again within 5 s if no answer
                    // arrives.
                    if (secondsToSync > 0) {

                        SessionState.getInstance().tickSecond();

                        // Read after the tick so the minute check sees the new value; e.g. 120000
                        // ms gives 120 s, and 120 % 60 == 0 runs the checks.
                        long currentTimeMillis = SessionState.getInstance().getServerTimeMillis();

                        // Once per minute: check the reboot time and the MQTT service.
                        if ((currentTimeMillis / 1000) % 60 == 0) {

                            AppConfig config = AppSettings.getAppConfig();
                            if (config != null && StringUtils.isTimeFormat(config.clientRebootTime)) {
                                // Formats the time in the default time zone, e.g. "03:05".
                                // startsWith lets a configured "03:05:00" match too.
                                String hourMinute = DateFormatUtils.format(currentTimeMillis, "HH:mm");
                                if (config.clientRebootTime.startsWith(hourMinute)) {
                                    // A reboot is only attempted on a rooted device; otherwise the
                                    // code falls through to the MQTT check.
                                    if (SystemUtils.isRooted()) {

                                        if (SysCheck.tryReboot()) {
                                            // stop self at the configured reboot time
                                            TimerService.stopService(AppCache.context);
                                            // Leaves the lambda, ending the clock thread at once
                                            // rather than at the next flag check.
                                            return;
                                        }
                                    }
                                }
                            }

                            boolean connected = SystemUtils.isServiceRunning(AppCache.context, WsxtMqttService.class.getName());
                            if (!connected) {
                                WsxtMqttService.startService(AppCache.context);
                                MqttConnectionCache connectionCache = AppCache.getMqttConnectionCache();
                                if (connectionCache != null) {
                                    // Re-posts the cached connection on tag 2000004, but only when
                                    // one is cached.
                                    EventBus.getInstance().post(2000004, connectionCache);
                                }
                            }
                        }
                    } else {
                        secondsToSync = 5L;
                        // The callback of this request overwrites the 5 with 3600.
                        updateTime(api);
                    }
                } catch (Throwable ignore) {
                    // ignore
                }
            }

        });
        thread.start();


        // Each run rechecks the flag and cancels itself once onDestroy has cleared it.
        TimerTask timerTask =  new TimerTask() {
          @Override
          public void run() {
            if (sysTimeThreadSwitch) {
              getWeather();
            } else {
              this.cancel();
            }
          }
        };

        // get weather every two hours
        timer = new Timer();
        // Delay 0 loads weather at once; the period is 2 * 3600 * 1000 = 7,200,000 ms.
        timer.schedule(timerTask, 0, 2 * 3600 * 1000L);
    }

    private void getWeather() {
      if (weatherPresenter == null) {
        weatherPresenter = new WeatherPresenter();
      }
      weatherPresenter.loadWeather(null);
    }
    /**
     * Update the device timestamp.
     * @param api the ApiService.
     */
    private void updateTime(ApiService api) {

      // Both success and failure set secondsToSync to 3600, so the next attempt comes an hour later
      // either way.
      api.getSystemTime().compose(ApiResponseTransformer.restResponseTransformer())
          .compose(ApiResponseTransformer.observeOnTransformer())
          .subscribe(
              serverTimeMillis -> {
                secondsToSync = 3600;
                SessionState.getInstance().setServerTimeMillis(serverTimeMillis);
              }, ex -> {
                secondsToSync = 3600; // 1 hours
                // Stores the current value again, so the clock keeps counting from its own ticks.
                SessionState.getInstance().setServerTimeMillis(SessionState.getInstance().getServerTimeMillis());
              });
    }

    @Override
    public void onDestroy() {
        Logger.info("timer service destroy");
        // The clock thread exits at its next loop check, up to about a second later.
        sysTimeThreadSwitch = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     *接收总线音量减小的事件
     */
    @Sub(tag = 2004001)
    public void receiveVolDown() {
        // Each volume handler swallows exceptions and toasts the resulting volume at size 25.
        try {
            AudioController.volumeDown();
            int vol = AudioController.getVolume();
            ToastUtil.showToastSized("音量：" + vol, 25);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 接收总线音量设值的事件，参数为音量数值的字符串
     * @param value 音量
     */
    @Sub(tag = 2004021)
    public void receiveVolSet(String value) {
        try {
            if (value != null) {
                // A non-numeric value such as "abc" throws NumberFormatException, which is caught,
                // so no toast is shown. The toast shows the given string, not a re-read volume.
                AudioController.setVolume(Integer.valueOf(value));
                ToastUtil.showToastSized("音量：" + value, 25);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     *接收总线音量增加的事件
     */
    @Sub(tag = 2004002)
    public void receiveVolUp() {
        try {
            AudioController.volumeUp();
            int vol = AudioController.getVolume();
            ToastUtil.showToastSized("音量：" + vol, 25);
        } catch (Exception e) {
            // ignore
        }
    }

  @Sub(tag = 1000011)
  public void receivedStop() {
    // Triggers onDestroy, which stops the clock thread and the timer.
    stopSelf();
  }
}
