/*
 * Shows device and app information and offers an upgrade when a newer version exists. onCreate
 * binds the views, creates UpgradePresenter and AboutPresenter, and then has AboutPresenter fill
 * aboutView. aboutView's setSummary writes the summary and starts the version check. The check's
 * result rewrites the app version line with an optional product type prefix, shows or hides the
 * upgrade button, and stores the Version that the button later installs from.
 */
package com.vallalor.common.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallalor.common.R;
import com.vallalor.common.base.WsxtBaseActivity;
import com.vallalor.common.entity.response.AppConfig;
import com.vallalor.common.entity.response.Version;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.presenter.UpgradePresenter;
import com.vallalor.common.setting.info.AboutPresenter;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

public class UpgradeActivity extends WsxtBaseActivity {
    View appVersionLayout;
    View systemVersionLayout;
    View hardwareModuleLayout;
    View hardwareNoLayout;
    View appSerialLayout;
    View copyrightLayout;
    AboutPresenter aboutPresenter;
    TextView hardwareModuleTv;
    TextView hardwareSerialTv;
    TextView systemVersionTv;
    TextView appVersionTv;
    TextView serialTv;
    TextView copyrightTv;
    Button upgradeBtn;
    /**
     * Must exist before fillAboutInfo runs, because setSummary calls loadVersion, which uses it.
     */
    UpgradePresenter versionChecker;
    /**
     * 是否显示返回键
     */
    private boolean isShowBackBtn;
    private Version latestVersion;
    View backLayout;

    /**
     * Callbacks from AboutPresenter. Model, brand and system version hide their whole row when
     * blank, while company, summary and MAC are written as given.
     */
    private AboutPresenter.AboutView aboutView = new AboutPresenter.AboutView() {
        @Override
        public void setModel(String model) {
            if (StringUtils.isNotBlank(model)) {
                hardwareModuleTv.setText(model);
                hardwareModuleLayout.setVisibility(View.VISIBLE);
            } else {
                hardwareModuleLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void setBrand(String brand) {
            if (StringUtils.isNotBlank(brand)) {
                hardwareSerialTv.setText(brand);
                hardwareNoLayout.setVisibility(View.VISIBLE);
            } else {
                hardwareNoLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void setSystemVersion(String version) {
            if (StringUtils.isNotBlank(version)) {
                systemVersionTv.setText(version);
                systemVersionLayout.setVisibility(View.VISIBLE);
            } else {
                systemVersionLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void setCompany(String company) {
            copyrightTv.setText(company);
        }

        @Override
        public void setSummary(String summary) {
            // This summary text is temporary, because the version check started next overwrites
            // appVersionTv.
            appVersionTv.setText(summary);
            loadVersion();
        }

        @Override
        public void setMacAddress(String address) {
            serialTv.setText(address);
        }
    };

    /**
     * Prefixes the version line with the product type and a space when the type is not blank. For
     * example, with type "X1" and version name "2.3.0", an outdated app shows "X1 2.3.0(" followed
     * by the need-upgrade label and ")".
     */
    private void loadVersion() {
        String productType = aboutPresenter.getProductType(this);
        String hardwareModuleStr = "";
        if (StringUtils.isNotBlank(productType)) {
            hardwareModuleStr = productType + " ";
        }
        final String finalhardwareModuleStr = hardwareModuleStr;
        versionChecker.checkUpgrade(new UpgradePresenter.VersionCallback() {
            public void handleVersion(Version version) {

            }

            @Override
            public void onVersionChecked(Version version, boolean needUpdate) {
                if (needUpdate) {
                    String versionStr = String.format("%s(%s)", SystemUtils.getVersionName(), getString(R.string.label_versiont_need_upgrade));
                    appVersionTv.setText(finalhardwareModuleStr + versionStr);
                    upgradeBtn.setVisibility(View.VISIBLE);
                } else {
                    String versionStr = String.format("%s(%s)", SystemUtils.getVersionName(), getString(R.string.label_versiont_new));
                    appVersionTv.setText(finalhardwareModuleStr + versionStr);
                    upgradeBtn.setVisibility(View.GONE);
                }
                // Stored in both outcomes, and this is the only place latestVersion is set.
                latestVersion = version;
            }

            @Override
            public void loadFail(String error) {
                // A failed check is displayed like an up-to-date app, and latestVersion keeps
                // whatever it held before.
                String versionStr = String.format("%s(%s)", SystemUtils.getVersionName(), getString(R.string.label_versiont_new));
                appVersionTv.setText(finalhardwareModuleStr + versionStr);
                upgradeBtn.setVisibility(View.GONE);
            }

            @Override
            public void loadSuccess(Version t) {
                // Only forwards to handleVersion. The screen is updated by onVersionChecked and
                // loadFail.
                handleVersion(t);
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, UpgradeActivity.class);
        context.startActivity(intent);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initView() {
        upgradeBtn = (Button) findViewById(R.id.upgradeBtn);
        hardwareModuleTv = (TextView) findViewById(R.id.hardwareModuleTv);
        hardwareSerialTv = (TextView) findViewById(R.id.hardwareSerialTv);
        systemVersionTv = (TextView) findViewById(R.id.systemVersionTv);
        appVersionTv = (TextView) findViewById(R.id.appVertionTv);
        serialTv = (TextView) findViewById(R.id.serialTv);
        copyrightTv = (TextView) findViewById(R.id.copyrightTv);

        hardwareModuleLayout = findViewById(R.id.rlt_product_hardware_module);
        hardwareNoLayout = findViewById(R.id.rlt_hardware_no);
        appSerialLayout = findViewById(R.id.rlt_app_serial);
        systemVersionLayout = findViewById(R.id.rlt_system_version);
        appVersionLayout = findViewById(R.id.rlt_app_version);
        copyrightLayout = findViewById(R.id.rlt_copyright);
        AppConfig appConfig = AppSettings.getAppConfig();
        if (null != appConfig && appConfig.branded) {
            copyrightLayout.setVisibility(View.VISIBLE);
        } else {
            copyrightLayout.setVisibility(View.GONE);
        }
        upgradeBtn.setOnClickListener(this::onUpgradeClick);
        backLayout = findViewById(R.id.llt_back);
        backLayout.setOnClickListener(this::onBackClick);
        if (isShowBackBtn) {
            backLayout.setVisibility(View.VISIBLE);
        } else {
            backLayout.setVisibility(View.GONE);
        }
    }

    public static void startShowBackBtn(Context context) {
        Intent intent = new Intent(context, UpgradeActivity.class);
        intent.putExtra("isShowBackBtn", true);
        context.startActivity(intent);
    }

    private void onUpgradeClick(View view) {
        // Clicks are ignored until a version check has stored a Version. The button is only
        // visible after a check that reported an update.
        if (latestVersion != null) {
            upgradeApp(latestVersion.path, false);
        }
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // Set by startShowBackBtn. A plain start leaves it false, so the back row stays hidden.
        isShowBackBtn = intent.getBooleanExtra("isShowBackBtn", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_upgrade);
        initView();
        versionChecker = new UpgradePresenter(this);
        aboutPresenter = new AboutPresenter();
        // aboutPresenter must be assigned first, because loadVersion calls its getProductType once
        // setSummary fires.
        aboutPresenter.fillAboutInfo(this, aboutView);
    }
}
