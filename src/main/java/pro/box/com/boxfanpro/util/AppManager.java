package pro.box.com.boxfanpro.util;

import android.app.Activity;

import java.util.Stack;

/*
 * Keeps the screens of a multi-step flow.
 * */
public class AppManager {
    private static final AppManager appManager = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return appManager;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** Finishes every kept screen and forgets it. */
    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }
}
