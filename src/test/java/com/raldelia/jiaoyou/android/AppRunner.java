/*
 * Runs the app inside Robolectric the way the system would. One server is shared for the whole
 * JVM, activities are built and set up in the order the app starts them, and a JUnit rule tears
 * everything down after each test. Tests call launch or follow after anything that may start a
 * screen. The field current names the screen built most recently, and started keeps every screen
 * so that follow and the rule can destroy them. waitFor and settle let replies from network
 * threads reach the main looper before a test checks state.
 */
package com.raldelia.jiaoyou.android;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.raldelia.jiaoyou.android.base.AppConfig;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host does: the backend stand-in on this machine, the application from the
 * manifest, and each activity that the app starts, launched in turn.
 */
public class AppRunner implements TestRule {
    /**
     * Created once and kept in a static field, so every test class run in the same JVM talks to
     * the same server.
     */
    private static BackendServer server;
    public Activity current;
    /**
     * Grows with every screen built and is never emptied. Screens already destroyed are skipped
     * when the list is walked again.
     */
    private final List<Activity> started = new ArrayList<>();

    public static BackendServer backend() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        // Set on every call, not only when the server starts, so each test that calls backend()
        // has the app's base URL on this server, whatever ran before it.
        AppConfig.BASE_URL = server.url();
        return server;
    }

    /** Launches an activity the way the launcher does, then follows the screens it starts. */
    public Activity launch(Class<? extends Activity> cls) {
        // setup() takes the screen through create, start and resume before follow picks up
        // anything it started.
        current = Robolectric.buildActivity(cls, new Intent(app(), cls)).setup().get();
        started.add(current);
        return follow();
    }

    /** Launches every activity that the app has asked to start since the last call; the finished ones are destroyed. */
    public Activity follow() {
        // Idling first lets posted work run, so a start or finish queued by the last action is
        // seen.
        idle();
        for (Activity activity : started) {
            if (activity.isFinishing()) {
                destroy(activity);
            }
        }
        Intent next;
        // Intents are taken in the order they were started. The idle after each build lets that
        // screen queue its own starts into the same loop. When nothing is pending, current stays
        // as it was.
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                current = Robolectric.buildActivity(cls, next).setup().get();
                started.add(current);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
        return current;
    }

    /** Pauses, stops and destroys a screen as the host does, unless it is destroyed already. */
    private static void destroy(Activity activity) {
        // Only LifecycleOwner screens are handled, because the state checks below read their
        // Lifecycle.
        if (activity.isDestroyed() || !(activity instanceof LifecycleOwner)) {
            return;
        }
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
        // Pause runs only from RESUMED, and stop only from STARTED. A resumed screen therefore
        // goes through both, and one already stopped goes through neither.
        if (lifecycle.getCurrentState() == Lifecycle.State.RESUMED) host.callActivityOnPause(activity);
        if (lifecycle.getCurrentState() == Lifecycle.State.STARTED) host.callActivityOnStop(activity);
        host.callActivityOnDestroy(activity);
        // The decor view is taken off the window manager as well, so the ended screen's views stay
        // out of later lookups.
        activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public void waitFor(BooleanSupplier condition) {
        // Runs up to 500 rounds of idling plus a 20 ms sleep, about ten seconds plus the idle
        // time, before the final check.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One more idle and check after the loop, so a condition met during the last sleep still
        // passes.
        idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out on " + (current == null ? "start" : current.getClass().getSimpleName()));
        }
    }

    /**
     * After each test, nothing of it may reach the next one's start, where the main looper runs before the new
     * application is in place: the SMS code countdowns (LoginPhoneActivity, BindPhoneActivity), which tick for a
     * minute past their screen, are stopped, every reply is handled and every screen is destroyed.
     */
    @Override
    public Statement apply(Statement test, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    test.evaluate();
                } finally {
                    for (Activity activity : started) {
                        // Only fields declared on the screen's own class are checked, not those of
                        // its superclasses. Each Timer found there is cancelled.
                        for (Field field : activity.getClass().getDeclaredFields()) {
                            if (field.getType() == Timer.class) {
                                field.setAccessible(true);
                                Timer timer = (Timer) field.get(activity);
                                if (timer != null) {
                                    timer.cancel();
                                }
                            }
                        }
                    }
                    // settle runs before the screens are ended, so pending replies are handled
                    // while their screens still exist.
                    settle();
                    // The screens still open end with the test, as with the app's process, so none
                    // of them still answers the next test's events.
                    for (Activity activity : started) {
                        activity.finish();
                        destroy(activity);
                    }
                }
            }
        };
    }

    /**
     * Every reply in and handled, as before a sign-out, which a person makes once the screens have loaded: the
     * callbacks read the signed-in user (OkHttp names its thread after the call it runs).
     */
    public void settle() {
        // Quiet means no thread is alive whose name starts with "OkHttp http".
        BooleanSupplier quiet = () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http"));
        do {
            waitFor(quiet);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (!quiet.getAsBoolean() || !shadowOf(Looper.getMainLooper()).isIdle());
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
        // A hidden or gone view is skipped along with everything inside it. Empty texts are left
        // out.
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

    /** A tap, as far from the last one as a person's: xUtils drops a click within 300 ms of the one before. */
    public static void tap(View view) {
        try {
            // Sleeping 310 ms keeps each tap just past the 300 ms window, so every tap costs a
            // test that long.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }

    /** The text of the latest toast: utilcodex shows it as a Toast with its own text view. */
    public static String toast() {
        idle();
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // Takes the first TextView found depth first in the toast's own view. A toast without one
        // falls back to the text Robolectric recorded. The method returns null when no toast has
        // been shown.
        String text = t.getView() == null ? null : firstText(t.getView());
        return text != null ? text : ShadowToast.getTextOfLatestToast();
    }

    private static String firstText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String s = firstText(((ViewGroup) v).getChildAt(i));
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    /** A call to the backend stand-in as the user with this auth (another user's own actions, and checks); it must succeed. */
    public static JSONObject api(String auth, String call, String... kv) {
        try {
            // call has the form "mod/extra". A call without a slash fails with
            // ArrayIndexOutOfBoundsException, and kv must hold key, value pairs.
            String[] m = call.split("/");
            HttpURLConnection c = (HttpURLConnection) new URL(backend().url() + "/api.php?mod=" + m[0] + "&extra=" + m[1]).openConnection();
            c.setDoOutput(true);
            // Values are URL-encoded, but keys and auth are sent as given. A null auth is sent as
            // empty.
            StringBuilder body = new StringBuilder("auth=" + (auth == null ? "" : auth));
            for (int i = 0; i < kv.length; i += 2) {
                body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            JSONObject o = JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            // A reply whose JSON code is not 200 fails the test with the server's msg. A transport
            // error fails the test as an AssertionError.
            assertEquals(call + ": " + o.getString("msg"), 200, o.getIntValue("code"));
            return o;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
