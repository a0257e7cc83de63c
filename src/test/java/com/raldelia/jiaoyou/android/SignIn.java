package com.raldelia.jiaoyou.android;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.raldelia.jiaoyou.android.activity.LoginPhoneActivity;
import com.raldelia.jiaoyou.android.activity.MainActivity;
import com.raldelia.jiaoyou.android.activity.SpashActivity;
import com.raldelia.jiaoyou.android.activity.user.AddNikeNameActivity;
import com.raldelia.jiaoyou.android.activity.user.CheckSexActivity;
import com.raldelia.jiaoyou.android.activity.user.SetAvatarActivity;
import com.raldelia.jiaoyou.android.activity.user.SetBirthdayActivity;
import com.theartofdev.edmodo.cropper.CropImage;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Signs in a fresh user the way a person does: launcher, SMS code, then the profile wizard. */
public final class SignIn {
    private static int seq;

    /** A fresh user, signed in by SMS, with a complete profile, on MainActivity. */
    public static MainActivity freshUser(AppRunner runner) {
        sms(runner, newPhone());
        nickname(runner, "用户" + seq);
        sex(runner, R.id.btn_nan);
        birthday(runner);
        return (MainActivity) avatar(runner);
    }

    public static synchronized String newPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000 + ++seq) % 100_000_000L);
    }

    /** From the launcher: agree to the terms, tick the agreement, sign in by SMS; returns the screen routed to. */
    public static Activity sms(AppRunner runner, String phone) {
        Activity login = runner.launch(SpashActivity.class);
        if (AppRunner.texts(login).contains("用户协议与隐私政策")) click(runner, R.id.btn_ok);
        click(runner, R.id.iv_check);
        click(runner, R.id.btn_other_phone_login);
        runner.follow();
        return smsCode(runner, (LoginPhoneActivity) runner.current, phone);
    }

    /** On the SMS sign-in screen: asks for a code, types it and binds; returns the screen routed to. */
    public static Activity smsCode(AppRunner runner, Activity screen, String phone) {
        type(screen, R.id.et_phone, phone);
        click(runner, R.id.btn_get_code);
        runner.waitFor(() -> AppRunner.backend().lastSmsCode(phone) != null);
        type(screen, R.id.et_code, AppRunner.backend().lastSmsCode(phone));
        click(runner, R.id.btn_bind);
        return next(runner, screen);
    }

    public static Activity nickname(AppRunner runner, String name) {
        Activity screen = expect(runner, AddNikeNameActivity.class);
        type(screen, R.id.et_nickname, name);
        click(runner, R.id.btn_next);
        return next(runner, screen);
    }

    public static Activity sex(AppRunner runner, int button) {
        Activity screen = expect(runner, CheckSexActivity.class);
        click(runner, button);
        click(runner, R.id.btn_next);
        return next(runner, screen);
    }

    /** Opens the date picker and confirms the day it opens on (1980-01-01). */
    public static Activity birthday(AppRunner runner) {
        Activity screen = expect(runner, SetBirthdayActivity.class);
        click(runner, R.id.ly_birth);
        Dialog picker = ShadowDialog.getLatestDialog();
        findText(picker.getWindow().getDecorView(), "确定").performClick();
        click(runner, R.id.btn_next);
        return next(runner, screen);
    }

    /** Crops a picture (the cropper stand-in hands back a file), waits for the upload, then goes on. */
    public static Activity avatar(AppRunner runner) {
        Activity screen = expect(runner, SetAvatarActivity.class);
        CropImage.setNextResult(Uri.fromFile(picture()));
        click(runner, R.id.btn_et);
        runner.waitFor(() -> screen.findViewById(R.id.btn_et).getVisibility() == View.GONE);
        click(runner, R.id.btn_next);
        return next(runner, screen);
    }

    static File picture() {
        try {
            File f = File.createTempFile("face", ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
            }
            return f;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static Activity expect(AppRunner runner, Class<? extends Activity> cls) {
        if (runner.current.getClass() != cls) throw new AssertionError("on " + runner.current + ", not " + cls.getSimpleName());
        return runner.current;
    }

    /** Waits until the app leaves the screen (and the launcher routes on), returning where it lands. */
    static Activity next(AppRunner runner, Activity from) {
        runner.waitFor(() -> runner.follow() != from && !(runner.current instanceof SpashActivity));
        return runner.current;
    }

    static void click(AppRunner runner, int id) {
        AppRunner.tap(runner.current.findViewById(id));
        AppRunner.idle();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static View findText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
