/*
 * Keeps a process-wide stack of activities in a lazily created singleton. LibBaseActivity adds
 * each screen in onCreate, and finishActivity removes one and finishes it.
 */
package cn.rennolor.scyh_account.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the open activities.
 */
public class LibAppManager {
    private static LibAppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized LibAppManager getAppManager() {
        if (instance == null) instance = new LibAppManager();
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            // A null activity is ignored; otherwise the activity is removed from the stack before
            // it is finished.
            activityStack.remove(activity);
            activity.finish();
        }
    }
}
