/*
 * Shows a static "about" screen whose full-screen image is loaded from a remote address, with a
 * bundled drawable used as the placeholder. Callers open it through start, which puts the
 * back-button flag into the intent. getIntentData reads that flag back, and onCreate uses it to
 * show or hide the back row, whose click simply finishes the activity.
 */
package com.vallalor.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.vallalor.common.R;
import com.vallalor.common.base.WsxtBaseActivity;
import com.vallalor.lib.util.ImageLoader;

public class AboutSoftwareActivity extends WsxtBaseActivity {
    private boolean showBackButton;
    ImageView fullImageView;
    View backLayout;

    private void loadAboutImage() {
        ImageLoader.loadFitCenterWithPlaceholder(this, "http://www.vendor.example/images/about_software.jpg",
                fullImageView, R.drawable.about_software);
    }

    public static void start(Context context, boolean showBackButton) {
        Intent intent = new Intent(context, AboutSoftwareActivity.class);
        intent.putExtra("isShowBackBtn", showBackButton);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // Defaults to false when the extra is missing, so launches that skip start get no back
        // button.
        showBackButton = intent.getBooleanExtra("isShowBackBtn", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_software);
        fullImageView = (ImageView) findViewById(R.id.iv_about_software_full);
        backLayout = findViewById(R.id.llt_back);
        backLayout.setOnClickListener((view) -> onBackClicked(view));
        // The flag is read after super.onCreate, so this depends on getIntentData having run by
        // then; GONE also removes the row from layout rather than leaving an empty gap.
        backLayout.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        loadAboutImage();
    }

    private void onBackClicked(View view) {
        finish();
    }
}
