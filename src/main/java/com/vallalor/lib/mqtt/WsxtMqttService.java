/*
 * An Android started service that keeps one Paho MQTT connection open, subscribes to two topics
 * and turns incoming JSON messages into event-bus posts. Connection settings arrive either as an
 * intent extra or as a bus event tagged 2000004. Each new settings object closes the old static
 * client, builds a new one and connects it; connectComplete then subscribes. Failed connects, lost
 * links and failed subscriptions are retried through one Handler, which reruns connect or subTopic
 * after a fixed delay. Incoming messages are split by their "type" field, decoded into typed
 * payloads and reposted under numeric bus tags.
 */
package com.vallalor.lib.mqtt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.logging.core.Logger;
import com.google.gson.reflect.TypeToken;
import com.vallalor.lib.base.entity.TaskMode;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.bus.annotation.Sub;
import com.vallalor.lib.bus.annotation.SubHost;
import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.mqtt.entity.CommandApp;
import com.vallalor.lib.mqtt.entity.ForceInsert;
import com.vallalor.lib.mqtt.entity.MqttConnectionCache;
import com.vallalor.lib.mqtt.entity.OverlayAdvert;
import com.vallalor.lib.mqtt.entity.Payload;
import com.vallalor.lib.mqtt.entity.PersonalProjection;
import com.vallalor.lib.mqtt.entity.SystemNotice;
import com.vallalor.lib.util.NetworkUtils2;
import com.vallalor.lib.util.StringUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;
import org.json.JSONObject;

@SubHost
public class WsxtMqttService extends Service implements MqttCallbackExtended {

    /**
     * Milliseconds handed to disconnectForcibly as the wait for the disconnect to finish.
     */
    private final static int DISCONNECT_DELAY = 100;
    /**
     * Handler message codes; the handler callback maps WHAT_RECONNECT to connect() and WHAT_RESUB
     * to subTopic().
     */
    private final static int WHAT_RECONNECT = 256;
    private final static int WHAT_RESUB = 257;

    /**
     * One delay, in milliseconds, used for both reconnect and resubscribe retries.
     */
    private final static int RECONNECT_INTERVAL = 10 * 1000;

    /**
     * Latest force-stop and force-insert payloads, each stamped with the time it arrived;
     * messageArrived compares them to drop an insert that comes just after a stop for the same
     * task.
     */
    private ForceInsert fiStop;
    private ForceInsert fiInsert;

    /**
     * Static, so one client is shared by every instance of the service; it is replaced on each new
     * connection cache and closed and set to null in onDestroy.
     */
    private static MqttAsyncClient client;
    /**
     * The same object the caller passed in, with blank topics replaced by the defaults; connect
     * and messageArrived reload it from AppCache when it is null.
     */
    private MqttConnectionCache connectionCache;
    /**
     * Set to null whenever a new cache arrives, so the next connect rebuilds it from that cache's
     * credentials.
     */
    private MqttConnectOptions mOptions;

    /**
     * These fill blank topics in an incoming cache, and subTopic builds its topic names from the
     * cache's topics.
     */
    private String defaultMainTopic = "wsxt";
    private String defaultCustomTopic = "0";

    public WsxtMqttService() {
    }

    private IMqttToken iMqttToken;
    private MqttClientPersistence persistence;
    /**
     * Topics of the last subscription; disconnect(true) reads them back to unsubscribe.
     */
    private List<TopicQos> listTopicQos;

    /**
     * Created without a Looper, so retries run on the thread that builds the service; only the two
     * retry codes are handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_RECONNECT:
                    connect();
                    break;
                case WHAT_RESUB:
                    subTopic();
                    break;
            }
            return false;
        }
    });

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * service start
     *
     * @param context
     */
    public static void startService(Context context) {
        Intent mIntent = new Intent(context, WsxtMqttService.class);
        mIntent.setPackage(context.getPackageName());
        context.startService(mIntent);
    }


    /**
     * The cache goes in as a Serializable extra, matching the getSerializableExtra read in
     * onStartCommand.
     */
    public static void startService(Context context, MqttConnectionCache cache) {
        Intent mIntent = new Intent(context, WsxtMqttService.class);
        mIntent.setPackage(context.getPackageName());
        mIntent.putExtra("mq_connection_cache", cache);
        context.startService(mIntent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("mqtt service->启动");
        // Registration happens on every start command, not only on the first.
        EventBus.getInstance().register(this);
        // A null intent, as on a restart by the system, only registers and makes no connection.
        if (intent != null) {
            MqttConnectionCache cache = (MqttConnectionCache) intent.getSerializableExtra("mq_connection_cache");
            if (cache != null)
                receivedConnectMqtt(cache);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Bus tag 2000004. Example: mainTopic "" becomes "wsxt" and customTopic null becomes "0"; the
     * filled cache is saved before connecting, so later reloads through AppCache see the same
     * topics. A null cache is ignored.
     */
    @Sub(tag = 2000004)
    public void receivedConnectMqtt(MqttConnectionCache connectionCache) {
        Logger.info("mqtt service->receivedConnectMqtt" + connectionCache);
        if (connectionCache != null)
        {
            this.connectionCache = connectionCache;
            this.connectionCache.mainTopic = StringUtils.isBlank(connectionCache.mainTopic) ? defaultMainTopic : connectionCache.mainTopic;
            if (StringUtils.isBlank(connectionCache.customTopic)) {
                this.connectionCache.customTopic = defaultCustomTopic;
            } else {
                this.connectionCache.customTopic = connectionCache.customTopic;
            }

            AppCache.saveMqttConnectionCache(this.connectionCache);
            try {
                // Errors while dropping the old link are ignored so the new client is still
                // created. The old client is closed, also one still connecting, without waiting
                // for its unfinished work.
                if (client != null) {
                    client.disconnectForcibly(0, DISCONNECT_DELAY);
                    client.close();
                }
            } catch (Exception e) {

            }
            // Pending retries are cleared so a reconnect scheduled for the old client cannot run
            // again after the new one is set up.
            if (handler != null) {
                handler.removeMessages(WHAT_RECONNECT);
                handler.removeMessages(WHAT_RESUB);
            }
            mOptions = null;
            createClientAndConnect();
        }
    }

    @Sub(tag = 2000006)
    public void receivedDisconnect() {
        disconnect(false);
    }

    @Sub(tag = 2000005)
    public void receivedDisconnectAndUnSub() {
        disconnect(true);
    }

    @Sub(tag = 1000012)
    public void receivedStop() {
        stopSelf();
    }

    /**
     * Does nothing unless the client is connected. Because sessions are not clean, the broker
     * keeps subscriptions across a disconnect; unsubscribing first is what drops them. Errors from
     * both steps are swallowed.
     */
    private void disconnect(boolean isUnsub) {
        Logger.info("mqtt -> 断开mqtt连接," + (isUnsub ? "取消订阅" : "不取消订阅"));
        if (client != null && client.isConnected()) {
            if (isUnsub && listTopicQos != null && listTopicQos.size() > 0) {
                String[] topics = new String[listTopicQos.size()];
                for (int i = 0; i < listTopicQos.size(); i++) {
                    topics[i] = listTopicQos.get(i).topic;
                }
                try {
                    client.unsubscribe(topics);
                } catch (Exception e) {

                }
            }
            try {
                client.disconnectForcibly(DISCONNECT_DELAY);
                Logger.debug("mqtt -> 强行断开");
            } catch (Exception e) {

            }
        }
    }

    /**
     * Needs connectionCache to be set, as it supplies host and client id. An MqttException while
     * building the client is only printed, and no retry is scheduled.
     */
    private void createClientAndConnect() {

        Logger.info("mqtt service->createClientAndConnect");

        String tmpDir = getMqttCacheHome();

        // tmpDir is null only when creating the cache directory threw; then in-flight state is
        // kept in memory only.
        if (tmpDir == null) {
            Logger.info("mqtt service->use memory persistence");
            persistence = new MemoryPersistence();
        } else {
            Logger.info("mqtt service->use file persistence");
            persistence = new MqttDefaultFilePersistence(tmpDir);
        }

        try {
            client = new MqttAsyncClient(
                    connectionCache.getHost(),
                    connectionCache.clientId,
                    persistence);
            client.setCallback(this);
            connect();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Automatic reconnect is off because the handler does the retrying. Timeout is 10 s and
     * keep-alive 15 s. A password is set only together with a user name. Clean session false lets
     * the broker keep subscriptions and queued QoS 1 and 2 messages for this client id between
     * connections.
     */
    private MqttConnectOptions getConfig(String userName, String passWord) {
        MqttConnectOptions conOpt = new MqttConnectOptions();
        conOpt.setAutomaticReconnect(false);
        conOpt.setConnectionTimeout(10);
        conOpt.setKeepAliveInterval(15);
        if (userName != null) {
            conOpt.setUserName(userName);
            if (passWord != null) {
                conOpt.setPassword(passWord.toCharArray());
            }
        }
        conOpt.setCleanSession(false);
        return conOpt;
    }

    /**
     * Returns early when not connected; connectComplete calls it again after the next successful
     * connect. Example: mainTopic "wsxt", customTopic "a/b", user "u", serial "s" give "wsxt" and
     * "wsxt/a/b/u/s", both at QoS 2; the default customTopic "0" gives "wsxt/0/u/s".
     */
    private void subTopic() {

        if (client == null || !client.isConnected())
            return;

        if (listTopicQos != null)
            listTopicQos.clear();
        else
            listTopicQos = new ArrayList<>();


        listTopicQos.add(new TopicQos(connectionCache.mainTopic, 2));

        // String.split drops trailing empty parts, so "a/b/" adds the same segments as "a/b",
        // while a leading "/" adds an empty segment and yields "wsxt//…".
        String[] ctArray = connectionCache.customTopic.split("/");

        StringBuffer topicStr = new StringBuffer(connectionCache.mainTopic);

        for (String str : ctArray) {
            topicStr.append("/").append(str);
        }
        topicStr.append("/").append(connectionCache.loginUserName).append("/").append(connectionCache.loginSerialNo);
        listTopicQos.add(new TopicQos(topicStr.toString(), 2));

        // Paho takes topics and QoS as parallel arrays, so index i of both comes from the same
        // TopicQos.
        String[] topics = new String[listTopicQos.size()];

        int[] qos = new int[listTopicQos.size()];

        for (int i = 0; i < listTopicQos.size(); i++) {
            topics[i] = listTopicQos.get(i).topic;
            qos[i] = listTopicQos.get(i).qos;
        }
        try {
            client.subscribe(topics, qos, AppCache.context, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    iMqttToken = asyncActionToken;
                    Logger.info("mqtt->订阅成功");

                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Logger.info("mqtt->订阅失败,5秒后重试");
                    // A rejected subscription is retried after RECONNECT_INTERVAL while the
                    // connection stays up.
                    delayResub();
                }
            });
        } catch (Exception e) {
            Logger.info("mqtt->订阅失败,5秒后重试");
            delayResub();
        }
    }

    /**
     * Also run by the handler on each reconnect retry. Needs client to be set by
     * createClientAndConnect. On success it clears pending reconnects and posts bus tag 2000007;
     * subscribing is left to connectComplete.
     */
    public void connect() {

        if (connectionCache == null)
            connectionCache = AppCache.getMqttConnectionCache();
        // Built once per connection cache; a new cache clears it, so its credentials are used.
        if (mOptions == null)
            mOptions = getConfig(connectionCache.mqttUserName, connectionCache.mqttPassword);

        try {
            // With no network no attempt is made; the same delayed retry covers both cases.
            if (NetworkUtils2.isNetworkConnected(this))
                client.connect(mOptions, this, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Logger.info("mqtt -> 连接成功");
                        iMqttToken = asyncActionToken;
                        if (handler != null)
                            handler.removeMessages(WHAT_RECONNECT);
                        EventBus.getInstance().post(2000007);
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Logger.info("mqtt -> 连接失败");
                        delayReconnect();
                    }
                });
            else {
                Logger.info("mqtt -> 未检测到网络，稍后重试");
                delayReconnect();
            }
        } catch (Exception e) {
            Logger.info("mqtt -> 连接出错，稍后重试");
            // connect throws when the client is already connected or connecting; a retry is
            // scheduled only when the client reports it is not connected.
            if (!client.isConnected()) {
                delayReconnect();
            }
        }
    }

    /**
     * Removing before sending keeps at most one reconnect pending, so repeated failures do not
     * stack retries.
     */
    private void delayReconnect() {
        Logger.debug("mqtt -> delayReconnect");
        handler.removeMessages(WHAT_RECONNECT);
        handler.sendEmptyMessageDelayed(WHAT_RECONNECT, RECONNECT_INTERVAL);
    }

    private void delayResub() {
        Logger.debug("mqtt -> delayResub");
        handler.removeMessages(WHAT_RESUB);
        handler.sendEmptyMessageDelayed(WHAT_RESUB, RECONNECT_INTERVAL);
    }


    /**
     * With automatic reconnect off, this is the only route back after the broker link drops.
     */
    @Override
    public void connectionLost(Throwable cause) {
        Logger.info("mqtt->[connectionLost]");
        delayReconnect();
    }

    @Override
    public void onDestroy() {
        Logger.debug("mqtt service destroy");
        EventBus.getInstance().unregister(this);
        // Pending retries are dropped so none reconnects after destroy.
        handler.removeCallbacksAndMessages(null);
        disconnect(false);
        try {
            if (client != null)
                client.close();
            client = null;
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * Runs after every successful connect, so subscriptions are renewed on each reconnect as well
     * as the first.
     */
    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        Logger.info("mqtt->[connectComplete]");
        subTopic();
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }

    /**
     * Only bodies that start with "{" and end with "}" are parsed. Any exception, such as bad
     * JSON, a missing "type", or a payload field that is null, is swallowed and the message
     * dropped.
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) {

        Logger.info("mqtt->[received] topic:%s  message:%s", topic, message);

        String messageStr = message.toString();

        if (messageStr.startsWith("{") && messageStr.endsWith("}")) {

            try {
                JSONObject object = new JSONObject(messageStr);

                switch (object.getInt("type")) {

                    case 1://系统提醒
                        // Type 1 is posted under tag 2001000 and type 2 under 2002000, each with
                        // the decoded data.
                        SystemNotice systemNotice = decode(messageStr, new TypeToken<Payload<SystemNotice>>() {
                        }.getType());
                        EventBus.getInstance().post(2001000, systemNotice);
                        break;
                    case 2://覆盖广告
                        OverlayAdvert overlayAdvert = decode(messageStr, new TypeToken<Payload<OverlayAdvert>>() {
                        }.getType());
                        EventBus.getInstance().post(2002000, overlayAdvert);
                        break;
                    case 3://强行插入
                        final ForceInsert forceInsert = decode(messageStr, new TypeToken<Payload<ForceInsert>>() {
                        }.getType());
                        if (forceInsert == null)
                            return;


                        // Dialog task mode picks the dialog tags: stop posts 2003011 instead of
                        // 2003001, and insert posts 2003010 instead of 2003000.
                        boolean isDialog = forceInsert.taskMode != null && forceInsert.taskMode.equals(TaskMode.dialog);

                        if (forceInsert.forceStop) {
                            //强行停止
                            fiStop = forceInsert;
                            fiStop.receivedTime = System.currentTimeMillis();
                            if (isDialog)
                                EventBus.getInstance().post(2003011, forceInsert);
                            else
                                EventBus.getInstance().post(2003001, forceInsert);

                        } else {


                            //强行插入 有可能提醒马上就收到（先停后发），分开执行需要把强停的剔除

                            fiInsert = forceInsert;
                            fiInsert.receivedTime = System.currentTimeMillis();

                            // Example: a stop for task 7 stamped 1000 ms and an insert for task 7
                            // stamped 1100 ms differ by 100, not over 150, so the insert is not
                            // posted. An insert stamped 1200, or one for another task, is posted.
                            Thread.sleep(150);

                            if (fiInsert != null && (fiStop == null || fiStop.taskId != fiInsert.taskId || Math.abs(fiStop.receivedTime - fiInsert.receivedTime) > 150)) {
                                if (isDialog)
                                    EventBus.getInstance().post(2003010, forceInsert);
                                else
                                    EventBus.getInstance().post(2003000, forceInsert);

                            }

                        }
                        break;
                    case 4:
                        CommandApp commandApp = decode(messageStr, new TypeToken<Payload<CommandApp>>() {
                        }.getType());
                        // The whole command goes out under 2004000 first, then an extra tag by
                        // commandType. Types 1, 2 and 7 send nothing more when the command is
                        // neither add nor reduce, type 6 falls back to 2004011, and unknown types
                        // send nothing more.
                        EventBus.getInstance().post(2004000, commandApp);
                        switch (commandApp.commandType) {
                            case "1":
                                if (commandApp.isAdd())
                                    EventBus.getInstance().post(2004002);
                                else if (commandApp.isReduce())
                                    EventBus.getInstance().post(2004001);
                                else
                                    return;
                                break;
                            case "8":
                                EventBus.getInstance().post(2004021, commandApp.commandValue);
                                break;
                            case "2":
                                if (commandApp.isAdd())
                                    EventBus.getInstance().post(2004004);
                                else if (commandApp.isReduce())
                                    EventBus.getInstance().post(2004003);
                                else
                                    return;
                                break;
                            case "3":
                                EventBus.getInstance().post(2004005);
                                break;
                            case "4":
                                EventBus.getInstance().post(2004006);
                                break;
                            case "5":
                                EventBus.getInstance().post(2004008);
                                break;
                            case "6":
                                if (commandApp.isAdd())
                                    EventBus.getInstance().post(2004010);
                                else if (commandApp.isReduce())
                                    EventBus.getInstance().post(2004009);
                                else
                                    EventBus.getInstance().post(2004011);
                                break;
                            case "9":
                                EventBus.getInstance().post(2004012, commandApp.commandValue);
                                break;
                            case "10":
                                EventBus.getInstance().post(2004007);
                                break;
                            case "7":
                                if (commandApp.isAdd())
                                    EventBus.getInstance().post(2004016);
                                else if (commandApp.isReduce())
                                    EventBus.getInstance().post(2004015);
                                else
                                    return;
                                break;
                            case "100":
                                EventBus.getInstance().post(2004022);
                                break;
                            default:
                                return;
                        }
                        break;
                    // Type 6 carries no decoded payload; only the tag 2006000 is posted.
                    case 6:
                        EventBus.getInstance().post(2006000);
                        break;
                    case 7://个性化投影
                        if (connectionCache == null)
                            connectionCache = AppCache.getMqttConnectionCache();

                        // Only acted on when the topic contains this device's serial, as the
                        // per-device topic built in subTopic does. The serial is then copied from
                        // the cache onto the payload.
                        if (topic.contains(connectionCache.loginSerialNo)) {
                            PersonalProjection personalProjection = decode(messageStr, new TypeToken<Payload<PersonalProjection>>() {
                            }.getType());
                            personalProjection.serial = connectionCache.loginSerialNo;
                            EventBus.getInstance().post(2007000, personalProjection);
                        }

                        break;
                    default:
                        return;
                }


            } catch (Exception e) {

            }
        }

    }

    /**
     * Parses the whole message as a Payload of the given type and returns its data field; the
     * caller's TypeToken fixes T.
     */
    private <T> T decode(String messageStr, Type type) {
        Payload<T> payload = AppCache.getGson().fromJson(messageStr, type);
        return payload.data;
    }


    /**
     * Pairs a topic with its QoS level for subTopic and for the unsubscribe in disconnect.
     */
    public final class TopicQos {
        String topic;
        int qos;

        public TopicQos(String topic, int qos) {
            this.topic = topic;
            this.qos = qos;
        }
    }

    private void createFileDir(File file) {
        if (!file.exists())
            file.mkdirs();
    }

    /**
     * Builds "<cache dir>/connection". It returns null only if creating the directory throws; when
     * mkdirs just returns false, the path is still returned.
     */
    private String getMqttCacheHome() {
        StringBuilder tmpDir = new StringBuilder();
        tmpDir.append(AppCache.context.getCacheDir()).append(File.separator).append("connection");
        try {
            createFileDir(new File(tmpDir.toString()));
        } catch (Exception e) {
            return null;
        }
        return tmpDir.toString();
    }
}
