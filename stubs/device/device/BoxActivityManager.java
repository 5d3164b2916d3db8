package device;

import android.app.ActivityManager;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The box's activity manager where Robolectric's does nothing: moving a task to the front brings the
 * app of that task in front of the others (the {@link Box} takes it from here).
 */
@Implements(ActivityManager.class)
public class BoxActivityManager extends ShadowActivityManager {
    /** The app whose task was last moved to the front, until the box takes it. */
    static String movedToFront;

    @Implementation
    protected void moveTaskToFront(int taskId, int flags, Bundle options) {
        for (ActivityManager.RunningTaskInfo task : getRunningTasks(Integer.MAX_VALUE)) {
            if (task.id == taskId) {
                movedToFront = task.topActivity.getPackageName();
            }
        }
    }
}
