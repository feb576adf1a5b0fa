package com.velvitec.smartstudy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.velvitec.smartstudy.presentation.signuploginwith.SignUpLoginWithActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends AppTest {

    @Test
    public void noSessionGoesToSignUpLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForStarted(splash);
        assertEquals(SignUpLoginWithActivity.class.getName(), next.getComponent().getClassName());
    }
}
