/*
 * Robolectric checks that bundled library classes work as their usage examples describe. The
 * examples cover share intents, encrypted preferences, mapping a face box to pixels, identity
 * logging and init replies, the update dialog, MP3 recording from a touch button, posting to the
 * main thread and waiting, location callbacks, a stream tied to a connection, and tint filters.
 * Tests build their objects on the application context from AppRunner. Where work is posted to the
 * main looper, they call AppRunner.idle or waitFor before checking.
 */
package com.raldelia.jiaoyou.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.apmobilesecuritysdk.f.ConfigStore;
import com.alipay.zoloz.toyger.face.FaceProcessor;
import com.aliyun.identity.platform.log.LogConfig;
import com.aliyun.identity.platform.log.LogPrinter;
import com.aliyun.identity.platform.log.LogRecord;
import com.aliyun.identity.platform.network.model.ZimInitRes;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ellero.appupdate.UpdateBuilder;
import com.ellero.appupdate.widget.UpdateDialog;
import com.nordavik.mp3recorderlib.Mp3Recorder;
import com.nordavik.mp3recorderlib.RecorderView;
import com.queue.library.MainDispatcherHolder;
import com.raldelia.jiaoyou.android.activity.AboutAppActivity;
import com.yanzhenjie.kalle.connect.Connection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cn.jiguang.share.android.api.ErrorCodeEnum;
import cn.jiguang.share.jchatpro.share.ShareParams;
import location.LocationHelper;
import stream.ConnectionInputStream;
import tint.ColorFilterHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Runs each example of the README's "Library code in the tree" as written there. */
@RunWith(RobolectricTestRunner.class)
public class InTreeExamplesTest {
    /**
     * One application context shared by the tests that need no activity.
     */
    private final Context context = AppRunner.app();

    @Test
    public void shareParams() {
        ShareParams share = new ShareParams(null);
        share.auth = "auth-token";
        Intent request = share.buildIntent(context);   // version, rid, auth, share_type, app_name, request_callback_pkg_name
        ErrorCodeEnum check = share.checkAuth();       // OK; SHARE_FAIL when auth is empty
        assertEquals("auth-token", request.getStringExtra("auth"));
        assertEquals(ErrorCodeEnum.OK, check);
    }

    @Test
    public void configStore() {
        // Goes through ConfigStore, which encrypts; the raw read at the end bypasses it and gets
        // the stored ciphertext.
        ConfigStore.writeToPrefs(context, "security_cfg", "device_id", "abc");
        String stored = ConfigStore.readFromPrefs(context, "security_cfg", "device_id");   // "abc"
        assertEquals("abc", stored);
        assertNotEquals("abc", context.getSharedPreferences("security_cfg", 0).getString("device_id", ""));   // kept encrypted
    }

    @Test
    public void faceRegion() {
        RectF face = new RectF(0.2f, 0.1f, 0.5f, 0.6f);
        // Fractions are scaled by the frame size: 0.2*640=128, 0.1*480=48, 0.5*640=320,
        // 0.6*480=288. The front camera mirrors horizontally, giving left 640-320=320 and right
        // 640-128=512.
        Rect back = FaceProcessor.toPixelRect(face, 640, 480, 0, false);    // Rect(128, 48 - 320, 288)
        Rect front = FaceProcessor.toPixelRect(face, 640, 480, 0, true);    // Rect(320, 48 - 512, 288)
        assertEquals(new Rect(128, 48, 320, 288), back);
        assertEquals(new Rect(320, 48, 512, 288), front);
    }

    @Test
    public void identityLog() {
        // Set before the record is built, because the record takes LogConfig's values when it is
        // constructed; the userId assert depends on this order.
        LogConfig.setUserId("u1");
        LogRecord record = new LogRecord();              // now, with LogConfig's values
        record.setEvent("init");
        // Without an extra the line would be empty and the parse in the userId assert would have
        // nothing to read.
        record.getExtras().put("step", "start");
        String line = record.toString();                 // the record as JSON; "" while it has no extras
        LogPrinter.logChunked(line);                     // to logcat, 1000 characters a line
        // BizCode and CertifyId are nested under resultObject with capitalised keys, as the parser
        // expects.
        ZimInitRes init = JSON.parseObject("{\"resultObject\":{\"BizCode\":\"CODE_INIT_SUCCESS\",\"CertifyId\":\"c1\"}}", ZimInitRes.class);
        boolean ready = init.isInitSuccess();            // true; init.getCertifyId() is "c1"
        assertEquals("u1", JSON.parseObject(line).getString("userId"));
        assertTrue(ready);
        assertEquals("c1", init.getCertifyId());
    }

    @Test
    public void updateDialog() {
        AppRunner.backend();
        Activity activity = new AppRunner().launch(AboutAppActivity.class);
        UpdateDialog dialog = new UpdateBuilder(activity)
                .setDownloadUrl("http://127.0.0.1:8080/download")
                .setContents(new String[]{"您要更新到新版本吗?"})
                .setForceUpdate(false)                   // true hides the cancel button
                .show();
        // Runs pending main-looper work before the showing check.
        AppRunner.idle();
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void mp3Recorder() {
        Mp3Recorder recorder = new Mp3Recorder();
        File voice = new File(context.getCacheDir(), "voice.mp3");
        // The touch target is the button's second child, so the events are sent to getChildAt(1).
        RecorderView button = new RecorderView(context);
        button.setRecorderViewListener(new RecorderView.RecordingListener() {
            @Override
            public void onStart() {
                recorder.start2(voice.getPath());
            }

            @Override
            public void onStop() {
                recorder.stop();                         // milliseconds recorded, -1 when none
            }
        });
        long t = SystemClock.uptimeMillis();
        // onStart runs during this DOWN dispatch, so the file already exists when the next line
        // checks.
        button.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(voice.exists());
        // The release comes 500 ms after the press; only the file's creation is asserted.
        button.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void postAndWait() throws Exception {
        TextView title = new TextView(context);
        // postAndWait is called from a separate thread so that the test thread stays free while
        // waitFor checks for the new text.
        Thread worker = new Thread(() -> MainDispatcherHolder.getInstance().postAndWait(() -> title.setText("loaded"), 2000));
        worker.start();                                  // the main thread sets the text; the worker waits, 2 s at most
        new AppRunner().waitFor(() -> "loaded".contentEquals(title.getText()));
        // The join is bounded so a worker that stays blocked fails the next assert instead of
        // hanging the test.
        worker.join(2000);
        assertTrue(!worker.isAlive());
    }

    @Test
    public void location() {
        List<BDLocation> places = new ArrayList<>();
        LocationHelper location = new LocationHelper(context);
        location.registerListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation place) {
                places.add(place);                       // on the main thread
            }
        });
        // The client is started before a location is requested.
        location.start();
        location.requestLocation();
        AppRunner.idle();
        // Only the first callback is checked; under the test runner its type is
        // TypeCriteriaException.
        assertEquals(BDLocation.TypeCriteriaException, places.get(0).getLocType());
    }

    @Test
    public void connectionStream() throws Exception {
        boolean[] closed = {false};
        // A Connection with a fixed 200 code and body; closed records whether close was called.
        Connection connection = new Connection() {       // e.g. Kalle's; here one over a fixed body
            @Override
            public int getCode() {
                return 200;
            }

            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream("hello".getBytes());
            }

            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // getInputStream is called once and passed in, because each call returns a new stream.
        InputStream body = new ConnectionInputStream(connection, connection.getInputStream());
        String text = new String(body.readAllBytes());   // "hello"
        body.close();                                    // closes the stream, then the connection
        assertEquals("hello", text);
        assertTrue(closed[0]);
    }

    @Test
    public void tintFilter() {
        Drawable icon = new ColorDrawable(Color.WHITE);
        // The state is set before the filter is built, because the filter's color is taken from
        // the drawable's current state.
        icon.setState(new int[]{android.R.attr.state_pressed});
        // The first matching state set wins, and the empty set matches any state, so it goes last
        // as the GRAY fallback.
        ColorStateList tint = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{Color.RED, Color.GRAY});
        // With the pressed state set, the tint resolves to RED; with no pressed state it would
        // resolve to GRAY.
        PorterDuffColorFilter filter = ColorFilterHelper.createTintFilter(icon, tint, PorterDuff.Mode.SRC_IN);
        icon.setColorFilter(filter);                     // red while pressed; make it again after a state change
        assertEquals(Color.RED, filter.getColor());
    }
}
