package com.raldelia.jiaoyou.android;

import android.app.Activity;

import com.raldelia.jiaoyou.android.activity.LoginNewActivity;
import com.raldelia.jiaoyou.android.activity.SpashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The start: the launcher activity, with no stored sign-in, leads to the sign-in screen. */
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
}
