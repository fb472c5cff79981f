/*
 * Process-wide registry of live activities, fed by BaseActivity's onCreate and onDestroy, so
 * currentActivity gives the most recently created one still alive.
 */
package tools;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用程序Activity栈管理
 */
public class AppManager {
	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public Activity currentActivity() {
		// Throws NoSuchElementException when no activity is registered.
		return activityStack.lastElement();
	}
}
