/*
 * Process-wide list of open activities, kept in the order they were pushed. The only instance is
 * created eagerly and returned by getActivityManager. It offers finishing all of them, or all but
 * those of one class.
 */
package com.selvario.lzsy.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有打开的 Activity; BaseActivity adds and removes them.
 */
public class ActivityManager {
    private static final ActivityManager mActivityManager = new ActivityManager();
    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getActivityManager() {
        return mActivityManager;
    }

    public void pushActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void popActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public void popAllActivity() {
        // Iterating a copy lets the list be changed while looping; the list is cleared afterwards
        // rather than relying on each activity to remove itself.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
    }

    public void popAllActivityExceptOne(Class<?> cls) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            // The class must match exactly, so subclasses of cls are finished, and every open
            // instance of cls stays, not just one.
            if (!activity.getClass().equals(cls)) {
                activity.finish();
                mActivities.remove(activity);
            }
        }
    }
}
