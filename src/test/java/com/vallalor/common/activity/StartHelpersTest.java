/*
 * Checks that the static start helpers of two activities each launch the expected screen from a
 * plain Robolectric activity.
 */
package com.vallalor.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.vallalor.community.module.base.activity.SplashActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartHelpersTest {

    @Test
    public void theBaseClassesStartHelpersStartScreensTheSystemCanCreate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getNextStartedActivity takes the intent off the queue, so the second assertion sees only
        // the intent that ForceInsertBaseActivity.start sent.
        LauncherActivity.start(activity);
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ForceInsertBaseActivity.start(activity, new ArrayList<>());
        assertEquals(ForceInsertActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
