package com.raldelia.jiaoyou.android.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The app's own stack of live activities: each screen pushes itself when created and removes
 * itself when destroyed, so the top one can start the next screen and all can be finished at once.
 */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final Stack<Activity> activities = new Stack<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void push(Activity activity) {
        // Removing first keeps each activity in the stack once; a second push moves it to the top.
        activities.remove(activity);
        activities.push(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /** The top activity, or null when none is alive. */
    public Activity peek() {
        return activities.isEmpty() ? null : activities.peek();
    }

    public void finishAll() {
        // A copy is walked, so removals from the stack during the loop cannot break it.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared at once; the later remove calls from destroyed activities then find nothing.
        activities.clear();
    }
}
