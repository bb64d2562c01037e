/*
 * Lazily created single instance that holds a list of activities added and removed by the screens
 * themselves. Removal takes out the first entry equal to the one given, so an activity added twice
 * stays listed once after one removal.
 */
package com.tc.yyg;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the screens that registered themselves while they live.
 */
public class CaiActivityManagerCenter {

    private static CaiActivityManagerCenter instance = null;
    ArrayList<Activity> mActivities = new ArrayList<>();

    public static CaiActivityManagerCenter getInstance() {
        if (instance == null) {
            instance = new CaiActivityManagerCenter();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }
}
