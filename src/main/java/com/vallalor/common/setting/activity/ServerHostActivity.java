/*
 * Lets the user edit a list of server addresses as rows of four octet fields, then saves them and
 * relaunches the app against them. initView fills the rows from StorageHelper's stored hosts when
 * there are any, otherwise from AppCache's list, and setHostView rebuilds the rows whenever a new
 * list arrives. Auto search starts a MulticastSenderThread, and its answer comes back over the
 * EventBus under tag 3000014 to replace the rows. Commit keeps only the rows whose four fields are
 * each 0–255 and joins them as "a.b.c.d:443" pairs separated by commas. After the user confirms,
 * it resets app state and relaunches the app.
 */
package com.vallalor.common.setting.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.common.R;
import com.vallalor.common.base.WsxtBaseActivity;
import com.vallalor.common.entity.TransportEntity;
import com.vallalor.common.http.RetrofitClient;
import com.vallalor.common.media.MulticastSenderThread;
import com.vallalor.common.media.StorageHelper;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.service.TimerService;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.bus.annotation.Sub;
import com.vallalor.lib.bus.annotation.SubHost;
import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.util.ActivityStack;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

import java.net.InetAddress;
import java.util.List;

/**
 * 服务地址设置
 */
@SubHost
public class ServerHostActivity extends WsxtBaseActivity implements View.OnClickListener {
    EditText edtAddress1;
    EditText edtAddress2;
    EditText edtAddress3;
    EditText edtAddress4;
    Button btnCommit;
    Button btnAutoSearch;
    Button btnSystemSetting;
    Button btnAddAServer;
    View vNetworkInfo;
    TextView tvIp;
    TextView tvMac;
    View vNetworkError;
    /**
     * Shown while a multicast search is running and hidden again in onReceivedSearchHost.
     */
    ContentLoadingProgressBar progressBar;
    /**
     * ip配置列表容器
     */
    LinearLayout lltIpContent;
    /**
     * 是否显示返回键
     */
    private boolean isShowBackBtn;
    /**
     * Its visibility follows isShowBackBtn, so the back button appears only when the activity was
     * opened through startShowBackBtn.
     */
    View vBack;

    /**
     * 增加服务地址
     *
     * @param hostAddress 服务地址(ip:端口), 可为 null
     */
    private void addOneServerAddress(String hostAddress) {
        // Each row holds four octet EditTexts and a delete TextView. The button's tag points at
        // its own row, so one listener can find the row it belongs to.
        View row = LayoutInflater.from(this).inflate(R.layout.item_ip_address, null);
        View.OnClickListener listener;
        TextView deleteButton = (TextView) row.findViewById(R.id.tv_item_ip_address_delete);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setTag(row);
        // Only the row added to an empty container gets the clear-only listener, and every other
        // row can remove only itself. So the delete buttons can never empty the list.
        if (lltIpContent.getChildCount() != 0) {
            deleteButton.setTag(row);
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    View rowToRemove = (View) view.getTag();
                    lltIpContent.removeView(rowToRemove);
                }
            };
        } else {
            deleteButton.setText(R.string.string_clean_up);
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View parent = (View) v.getTag();
                    EditText edt_item_ip_address_1 = (EditText) parent.findViewById(R.id.edt_item_ip_address_1);
                    EditText edt_item_ip_address_2 = (EditText) parent.findViewById(R.id.edt_item_ip_address_2);
                    EditText edt_item_ip_address_3 = (EditText) parent.findViewById(R.id.edt_item_ip_address_3);
                    EditText edt_item_ip_address_4 = (EditText) parent.findViewById(R.id.edt_item_ip_address_4);

                    edt_item_ip_address_1.setText("");
                    edt_item_ip_address_2.setText("");
                    edt_item_ip_address_3.setText("");
                    edt_item_ip_address_4.setText("");
                }
            };
        }
        deleteButton.setOnClickListener(listener);

        if (StringUtils.isNotBlank(hostAddress)) {
            String[] hostAndPort = hostAddress.split(":");
            String ip = hostAndPort[0];
            String[] octets = ip.split("\\.");
            if (octets.length == 4) {
                EditText edt_item_ip_address_1 = (EditText) row.findViewById(R.id.edt_item_ip_address_1);
                EditText edt_item_ip_address_2 = (EditText) row.findViewById(R.id.edt_item_ip_address_2);
                EditText edt_item_ip_address_3 = (EditText) row.findViewById(R.id.edt_item_ip_address_3);
                EditText edt_item_ip_address_4 = (EditText) row.findViewById(R.id.edt_item_ip_address_4);
                edt_item_ip_address_1.setText(octets[0]);
                edt_item_ip_address_2.setText(octets[1]);
                edt_item_ip_address_3.setText(octets[2]);
                edt_item_ip_address_4.setText(octets[3]);
            }
        }
        lltIpContent.addView(row);
    }

    /**
     * Parses the text as a decimal int and accepts 0–255. For example, "" and "12a" throw
     * NumberFormatException and give false, "256" and "-1" give false, and "007" gives true.
     */
    private boolean checkIp(String string) {
        boolean result = false;
        try {
            int octet = Integer.valueOf(string);
            if (octet >= 0 && octet <= 255) {
                result = true;
            } else {
                result = false;
            }
        } catch (NumberFormatException e) {
            result = false;
        }
        return result;
    }

    private void hidePb() {
        progressBar.hide();
    }

    private void initView() {
        btnCommit = (Button) findViewById(R.id.commitBtn);
        btnAutoSearch = (Button) findViewById(R.id.btn_auto_search);
        btnSystemSetting = (Button) findViewById(R.id.btn_system_setting);
        btnAddAServer = (Button) findViewById(R.id.btn_add_a_server);
        vNetworkInfo = findViewById(R.id.llt_host_setting_network_info);
        vNetworkError = findViewById(R.id.llt_host_setting_network_error);
        tvIp = (TextView) findViewById(R.id.tv_host_setting_ip);
        tvMac = (TextView) findViewById(R.id.tv_host_setting_mac);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.pb);
        lltIpContent = (LinearLayout) findViewById(R.id.llt_ip_content);

        List<String> localServerHost = StorageHelper.readServerHosts(this);
        List<String> defaultHosts = AppCache.getServerIpList();
        if (localServerHost != null) {
            setHostView(localServerHost);
            ServerHostActivity activity = this;
            // The hint is delayed by 1000 ms on a Handler created on the UI thread, so it appears
            // after the screen has been drawn.
            new Handler().postDelayed(()
                            -> ToastUtil.showToast(activity.getString(R.string.usb_server_host_hint)), 1000L);
        } else {
            // Stored hosts win even when the list is empty, because only a null result falls back
            // to the cached list. An empty list then shows as one blank row.
            setHostView(defaultHosts);
        }

        btnCommit.setOnClickListener(this);
        btnAutoSearch.setOnClickListener(this);
        btnSystemSetting.setOnClickListener(this);
        btnAddAServer.setOnClickListener(this);

        vBack = findViewById(R.id.llt_back);
        vBack.setOnClickListener(v -> finish());
        if (isShowBackBtn) {
            vBack.setVisibility(View.VISIBLE);
        } else {
            vBack.setVisibility(View.GONE);
        }
    }

    private void setHostView(List<String> hosts) {
        // Clearing first makes the first added row the clear-only one. An empty list still
        // produces one blank row, so there is always a row to type into.
        lltIpContent.removeAllViews();
        if (hosts.size() == 0) {
            addOneServerAddress(null);
        } else {
            for (String host : hosts) {
                addOneServerAddress(host);
            }
        }
    }

    private void showPb() {
        // The bar is made visible directly as well as through show().
        progressBar.setVisibility(View.VISIBLE);
        progressBar.show();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ServerHostActivity.class);
        context.startActivity(intent);
    }

    public static void startShowBackBtn(Context context) {
        Intent intent = new Intent(context, ServerHostActivity.class);
        // getIntentData reads this extra into isShowBackBtn.
        intent.putExtra("isShowBackBtn", true);
        context.startActivity(intent);
    }

    /**
     * Shows a confirm dialog, and Cancel does nothing. Ensure finishes the other activities, stops
     * TimerService and posts four bus events. It then wipes AppSettings, stores or clears the host
     * list, marks the change as user-made, resets the Retrofit client and relaunches the app.
     */
    private void updateServerAddress(String tips, String action, final String hosts) {
        new AlertDialog.Builder(this, R.style.dialog_holo).setMessage(tips)
                .setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityStack.finishOthers(ServerHostActivity.this);
                        TimerService.stopService(AppCache.context);
                        EventBus.getInstance().post(2000005);
                        EventBus.getInstance().post(1000012);
                        EventBus.getInstance().post(1000010);
                        EventBus.getInstance().post(2005100);

                        AppSettings.clear();
                        // commitClick only passes non-empty strings, so from this screen the new
                        // list is always stored.
                        if (TextUtils.isEmpty(hosts)) {
                            AppCache.clearServerIp();
                        } else {
                            AppCache.setServerIp(hosts);
                        }
                        // This flag is written after AppSettings.clear(), so the clear cannot wipe
                        // it.
                        AppSettings.setChangedHostByUser(true);
                        RetrofitClient.reset();

                        // 以新的服务地址重启应用
                        PackageManager packageManager = getPackageManager();
                        Intent intent = packageManager.getLaunchIntentForPackage(getApplication().getPackageName());
                        // NEW_TASK together with CLEAR_TASK drops the existing task, so the
                        // relaunched app starts fresh with the reset client and the new hosts.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("reStartSelf", true);
                        startActivity(intent);
                        ServerHostActivity.this.finish();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
    }

    /**
     * 提交服务地址
     */
    public void commitClick() {
        int childCount = lltIpContent.getChildCount();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < childCount; i++) {
            View child = lltIpContent.getChildAt(i);
            EditText edt_item_ip_address_1 = (EditText) child.findViewById(R.id.edt_item_ip_address_1);
            EditText edt_item_ip_address_2 = (EditText) child.findViewById(R.id.edt_item_ip_address_2);
            EditText edt_item_ip_address_3 = (EditText) child.findViewById(R.id.edt_item_ip_address_3);
            EditText edt_item_ip_address_4 = (EditText) child.findViewById(R.id.edt_item_ip_address_4);
            String str1 = edt_item_ip_address_1.getText().toString();
            String str2 = edt_item_ip_address_2.getText().toString();
            String str3 = edt_item_ip_address_3.getText().toString();
            String str4 = edt_item_ip_address_4.getText().toString();
            if (checkIp(str1) && checkIp(str2) && checkIp(str3) && checkIp(str4)) {
                // The octets are written exactly as typed, so "010" stays "010" in the saved host.
                // The port is fixed at 443.
                String host = String.format("%s.%s.%s.%s:%s", edt_item_ip_address_1.getText().toString(),
                        edt_item_ip_address_2.getText().toString(),
                        edt_item_ip_address_3.getText().toString(),
                        edt_item_ip_address_4.getText().toString(),
                        "443");
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(host);
            }
        }
        if (stringBuilder.length() > 0) {
            updateServerAddress(getString(R.string.server_host_update_tips), getString(R.string.submit_loading), stringBuilder.toString());
        } else {
            ToastUtil.showToast(getString(R.string.server_host_error_tips));
        }
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        isShowBackBtn = intent.getBooleanExtra("isShowBackBtn", false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commitBtn) {
            commitClick();
        } else if (v.getId() == R.id.btn_auto_search) {
            showPb();
            // The button stays unclickable until onReceivedSearchHost re-enables it.
            btnAutoSearch.setClickable(false);
            new MulticastSenderThread().start();
        } else if (v.getId() == R.id.btn_system_setting) {
            gotoSystemSetting();
        } else if (v.getId() == R.id.btn_add_a_server) {
            addOneServerAddress(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is tied to the activity's lifetime and is undone in onDestroy, so the
        // search result handler receives events only while this screen exists.
        EventBus.getInstance().register(this);
        setContentView(R.layout.activity_server_host);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Sub(tag = 3000014)
    public void onReceivedSearchHost(TransportEntity transportEntity) {
        // The progress bar and the button are restored before the result is checked, so both
        // outcomes leave the screen ready for another search.
        hidePb();
        btnAutoSearch.setClickable(true);
        // && binds tighter than ||. A request is rejected only when it has no comma and is neither
        // ip:port nor a bare IP. A comma-separated list is accepted here and split by
        // parseServerIps.
        if (transportEntity == null || transportEntity.t != TransportEntity.TYPE_SEARCH_MULTI_SERVER || transportEntity.r == null
                || !transportEntity.r.contains(",") && !StringUtils.isIpWithPort(transportEntity.r) && !StringUtils.isIpAddress(transportEntity.r)) {
            ToastUtil.showToast(getString(R.string.host_not_found));
            return;
        }
        ToastUtil.showToast(getString(R.string.host_found_suc, transportEntity.r));
        List<String> hosts = AppCache.parseServerIps(transportEntity.r);
        setHostView(hosts);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the IP and MAC are refreshed after returning from system
        // settings. Without a local address, only the error panel is shown. The MAC line is hidden
        // when no address is available.
        InetAddress localIpAddress = SystemUtils.getLocalIpAddress();
        if (localIpAddress != null) {
            String macAddress = SystemUtils.getMacAddress();
            if (macAddress != null) {
                tvMac.setVisibility(View.VISIBLE);
                tvMac.setText(macAddress);
            } else {
                tvMac.setVisibility(View.GONE);
            }
            tvIp.setText(localIpAddress.getHostAddress());
            vNetworkInfo.setVisibility(View.VISIBLE);
            vNetworkError.setVisibility(View.GONE);
        } else {
            vNetworkInfo.setVisibility(View.GONE);
            vNetworkError.setVisibility(View.VISIBLE);
        }
    }
}
