/*
 * Checks that ActivityStack.isAppForeground weighs the importance of the app's own process.
 */
package com.vallalor.lib.util;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

    @Test
    public void anAppListedAloneButInTheBackgroundIsNotInFront() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), android.os.Process.myPid(), new String[]{context.getPackageName()});
        // IMPORTANCE_CACHED means nothing of the process is visible; this is the only process the
        // shadowed ActivityManager lists, and being the sole entry must not be enough to count as
        // foreground.
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(own));
        assertFalse(ActivityStack.isAppForeground(context));
    }
}
