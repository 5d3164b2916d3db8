/*
 * Keeps a static list of Activity instances in push order, where the last element counts as the
 * top, and offers queries and bulk finishing over it. Callers add entries with pushActivity and
 * take them out with removeActivity, while finishAll and finishOthers finish and drop entries
 * themselves. The other methods ask ActivityManager about running processes and tasks. One of them
 * force-stops another app's process through SystemUtils when the device is rooted.
 */
package com.vallalor.lib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 管理Activity
 *
 */
public class ActivityStack {

    /**
     * Shared by every method below. Duplicates are allowed, and removeActivity drops only the
     * first equal entry.
     */
    private static List<Activity> activities = new ArrayList<>();


    /**
     * 获取 Activity 的个数
     */
    public static int getActivityCount() {
        return activities.size();
    }


    /**
     * 获取栈顶的 Activity
     */

    public static Activity getTopActivity(Context context) {
        if (activities != null && activities.size() > 0) {
            // The most recently pushed activity is the top; an empty list gives null.
            return activities.get(activities.size() - 1);
        }
        return null;
    }


    /**
     * 压入 Activity
     *
     * @param activity：你想要压入的 Activity
     */

    public static void pushActivity(Activity activity) {
        activities.add(activity);
    }


    /**
     * 进程是否运行
     */
    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager am =(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses(); //获取运行中的进程，也包含了后台进程

        Iterator<ActivityManager.RunningAppProcessInfo> i = processes.iterator();

        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo runningProcess = i.next();
            // Names must match exactly, so a process name with a colon suffix differs from its
            // plain package name.
            if (runningProcess.processName.equals(processName))
                return true;
        }

        return false;
    }

    /**
     * 是否顶部 Activity
     */
    public static boolean isTopActivity(Class cs) {
        boolean result = false;
        if (activities != null && activities.size() > 0) {
            Class activityClass = activities.get(activities.size() - 1).getClass();
            // Compared by class name rather than Class identity, so a subclass of cs does not
            // match.
            if (cs != null && activityClass != null && activityClass.getName().equals(cs.getName())) {
                result = true;
            }
        }
        return result;
    }


    /**
     * 结束所有 Activity
     */
    public static void finishAll() {
        if (activities != null) {
            for (Iterator<Activity> iterator = activities.iterator(); iterator.hasNext(); ) {
                Activity activity = iterator.next();
                activity.finish();
                // Removing through the iterator empties the list while walking it without a
                // ConcurrentModificationException; finish only asks the activity to close.
                iterator.remove();
            }
        }
    }


    /**
     * 删除 Activity
     *
     * @param activity：你想要删除的 Activity
     */

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }


    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first entry in the running process list is checked. It counts as foreground
        // when its name starts with the package prefix and its importance is
        // IMPORTANCE_FOREGROUND.
        ActivityManager.RunningAppProcessInfo currentInfo = am.getRunningAppProcesses().get(0);
        return currentInfo.processName.startsWith("com.vallalor")
                && currentInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;// 如果自己的App在前台，返回true。
    }

    /**
     * 除了Activity其他都结束
     */
    public static void finishOthers(Activity activity) {
        for (Iterator<Activity> iterator = activities.iterator(); iterator.hasNext(); ) {
            Activity other = iterator.next();
            // This is a reference comparison, so every other entry is finished and dropped, even
            // another instance of the same class.
            if (other != activity) {
                other.finish();
                iterator.remove();
            }
        }
    }


    /**
     * 在前两个运行进程中找到其他应用并用root强行停止
     */
    public static void killBackgroundProcesses(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
            // Looks only at the first two entries and skips names containing android as well as
            // this app's own process. On a rooted device the first remaining entry is
            // force-stopped and the loop ends. Any exception is printed and swallowed below.
            for (int i = 0; i < 2; i++) {
                ActivityManager.RunningAppProcessInfo appProcessInfo = infos.get(i);
                String packageName = appProcessInfo.processName;
                if (packageName.contains("android") || packageName.equals(context.getPackageName())) {
                    continue;
                }

                if (SystemUtils.isRooted()) {
                    SystemUtils.forceStopApp(packageName);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 把当前应用弄到栈顶
     */
    public static void bringToFront(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        // Reads up to 100 tasks and moves the first one whose top activity belongs to this package
        // to the front, with no flags.
        List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(100); //获取运行的活动列表

        for (ActivityManager.RunningTaskInfo running : appTask) {
            if (running.topActivity.getPackageName().equals(context.getPackageName())) {
                activityManager.moveTaskToFront(running.id, 0);
                break;
            }
        }
    }

}
