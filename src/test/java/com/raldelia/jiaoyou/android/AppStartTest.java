/*
 * Checks the first run of the launcher. With nothing stored, it routes to the sign-in screen. The
 * consent dialog there stores installed = "1" when accepted and closes the screen when declined.
 * No rule is used here, so the AppRunner instances only build and follow screens.
 */
package com.raldelia.jiaoyou.android;

import android.app.Activity;

import com.raldelia.jiaoyou.android.activity.LoginNewActivity;
import com.raldelia.jiaoyou.android.activity.SpashActivity;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.raldelia.jiaoyou.android.SignIn.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: the launcher activity, with no stored sign-in, leads to the sign-in screen, which asks
 * for consent on the first run (here, in a JVM of its own, as the first run of the app).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherWithoutSignInReachesLogin() {
        AppRunner.backend();
        AppRunner runner = new AppRunner();
        Activity screen = runner.launch(SpashActivity.class);
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Texts: " + AppRunner.texts(screen));
        assertEquals(LoginNewActivity.class, screen.getClass());
    }

    @Test
    public void privacyConsentAgreeStoresInstalledDeclineCloses() {
        AppRunner.backend();
        AppRunner runner = new AppRunner();
        Activity login = runner.launch(SpashActivity.class);
        assertTrue(AppRunner.texts(login).contains("用户协议与隐私政策"));
        click(runner, R.id.btn_ok);
        assertEquals("1", SPUtils.getInstance().getString("installed"));
        // Once installed is stored, a second launch no longer shows the consent title.
        assertTrue(!AppRunner.texts(runner.launch(SpashActivity.class)).contains("用户协议与隐私政策"));

        // Removing the flag brings the dialog back, this time to be declined, which leaves the
        // screen finishing.
        SPUtils.getInstance().remove("installed");
        login = runner.launch(SpashActivity.class);
        click(runner, R.id.btn_cancel);
        assertTrue(login.isFinishing());
    }
}
