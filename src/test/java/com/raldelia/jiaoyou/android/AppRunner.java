package com.raldelia.jiaoyou.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldelia.jiaoyou.android.base.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host does: the backend stand-in on this machine, the application from the
 * manifest, and each activity that the app starts, launched in turn.
 */
public class AppRunner {
    private static BackendServer server;
    public Activity current;

    public static BackendServer backend() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        AppConfig.BASE_URL = server.url();
        return server;
    }

    /** Launches an activity the way the launcher does, then follows the screens it starts. */
    public Activity launch(Class<? extends Activity> cls) {
        current = Robolectric.buildActivity(cls, new Intent(app(), cls)).setup().get();
        return follow();
    }

    /** Launches every activity that the app has asked to start since the last call. */
    public Activity follow() {
        idle();
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                current = Robolectric.buildActivity(cls, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
        return current;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out on " + (current == null ? "start" : current.getClass().getSimpleName()));
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The texts that the screen shows, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
