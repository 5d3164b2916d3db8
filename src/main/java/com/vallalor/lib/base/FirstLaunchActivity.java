/*
 * Shows a full-screen, untitled screen while MultiDex.install runs on a background thread. It then
 * stores the current dex digest through MultiDexApplication.saveDexDigest, finishes and ends the
 * process. Back presses and key-downs are swallowed, so the user cannot leave early.
 * MultiDexApplication.waitForDexExtraction starts this activity and polls for the digest it
 * stores.
 */
package com.vallalor.lib.base;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.vallalor.lib.R;

public class FirstLaunchActivity extends Activity {
    @Override
    public void onBackPressed() {

    }

    class MultiDexInstallTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Any exception is swallowed, and then no digest is saved, so the waiting process
                // keeps polling until its 10-second limit.
                MultiDex.install(getApplication());
                ((MultiDexApplication) getApplication()).saveDexDigest(FirstLaunchActivity.this.getApplication());
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            finish();

            // Ends the whole process, not only this activity.
            System.exit(0);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_first_launch);

        new MultiDexInstallTask().execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
