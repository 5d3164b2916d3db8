/*
 * Empties the activity manager's process list and attaches the test application context to a
 * hand-built MultiDexApplication. With its own process missing from the list, it must not report
 * itself as the first-launch process.
 */
package com.vallalor.lib.base;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiDexApplicationTest {

    @Test
    public void aProcessMissingFromTheListIsNotTheFirstLaunchOne() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        MultiDexApplication application = new MultiDexApplication();
        // attachBaseContext is called directly because the application is created here, not by the
        // system.
        application.attachBaseContext(context);
        assertFalse(application.isFirstLaunchProcess());
    }
}
