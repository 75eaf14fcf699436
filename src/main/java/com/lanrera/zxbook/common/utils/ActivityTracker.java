package com.lanrera.zxbook.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities through the lifecycle callbacks: which one is on top, and whether
 * any of them is visible. Lifecycle callbacks and listener calls happen on the main thread.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Told when the app as a whole comes to the foreground (true) or goes to the background
     * (false).
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    }

    /**
     * Created with the class, but nothing is tracked until register is called with the
     * Application.
     */
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /**
     * Living activities, the most recently created or resumed last.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    /**
     * A copy-on-write list lets a listener add listeners while being notified; each notification
     * walks the list as it was when the walk began.
     */
    private final List<VisibilityListener> visibilityListeners = new CopyOnWriteArrayList<>();
    /**
     * Activities between onStart and onStop; the app counts as visible while this is above zero.
     * When A opens B, B starts (2) before A stops (1), so the count never reaches zero and no
     * background event is sent.
     */
    private int startedCount = 0;
    /**
     * Set while the only visible activity is being recreated for a configuration change.
     */
    private boolean changingConfigurations = false;
    private boolean registered = false;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Starts tracking; a second call does nothing.
     */
    public synchronized void register(Application application) {
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addVisibilityListener(VisibilityListener listener) {
        // A listener already added is not added again, so it is never told twice.
        if (listener != null && !visibilityListeners.contains(listener)) {
            visibilityListeners.add(listener);
        }
    }

    /**
     * The top activity that is not finishing, or null when there is none.
     */
    @Nullable
    public synchronized Activity getTopActivity() {
        // Walks from the newest entry. Finishing activities are passed over because they are about
        // to be destroyed.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the step from 0 to 1 counts as coming to the foreground. A restart after a
        // configuration change clears the flag instead, so listeners never see that restart.
        if (startedCount == 1) {
            if (changingConfigurations) {
                changingConfigurations = false;
            } else {
                notifyVisibility(true);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resuming an older activity (after a back press) moves it to the top again.
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            // A configuration change stops and restarts the activity at once, so it does not count
            // as going to the background and back.
            if (activity.isChangingConfigurations()) {
                changingConfigurations = true;
            } else {
                notifyVisibility(false);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        remove(activity);
    }

    private synchronized void moveToTop(Activity activity) {
        // Removing first keeps each activity in the list at most once.
        remove(activity);
        activities.add(new WeakReference<>(activity));
    }

    private synchronized void remove(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity item = activities.get(i).get();
            // Cleared references are dropped on the way.
            if (item == null || item == activity) {
                activities.remove(i);
            }
        }
    }

    private void notifyVisibility(boolean isVisible) {
        for (VisibilityListener listener : visibilityListeners) {
            listener.onVisibilityChanged(isVisible);
        }
    }
}
