package com.raltelin.metro.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens, in the order they were created, so that they can be closed together.
 */
public class ActivityManager {
    private static ActivityManager sInstance;
    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityManager();
        }
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every open screen of the given class.
     */
    public void finishActivity(Class<? extends Activity> type) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity.getClass() == type) {
                mActivities.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * Finishes every open screen, the newest first.
     */
    public void clearActivity() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            mActivities.get(i).finish();
        }
        mActivities.clear();
    }
}
