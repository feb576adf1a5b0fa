/*
 * Tests sign-up: a filled form sends an OTP and opens the verify screen, a wrong code is rejected,
 * the right one returns RESULT_OK, and handing that result back creates the account and opens the
 * welcome screen. Other tests check the field checks' order, a non-default country code with an
 * email already taken, and the offline dialog. Random phones and time-based emails keep accounts
 * from clashing across runs.
 */
package com.velvitec.smartstudy.presentation.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.rilixtech.CountryCodePicker;
import com.velvitec.smartstudy.AppTest;
import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.presentation.dashboard.profilefragment.needsupport.WelcomeActivity;
import com.velvitec.smartstudy.presentation.login.VerifyOtpWithMsgActivity;
import com.velvitec.smartstudy.utility.Preference;
import com.velvitec.smartstudy.utility.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.ThreadLocalRandom;

public class SignUpActivityTest extends AppTest {

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Builds a sign-up screen with every field valid; the caller chooses email and phone and taps
     * sign up.
     */
    private static SignUpActivity form(String email, String phone) {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.etFullName, "Asha Patil");
        type(signUp, R.id.etEmail, email);
        type(signUp, R.id.etPhone, phone);
        type(signUp, R.id.etPassword, "secret123");
        type(signUp, R.id.etConfirmPassword, "secret123");
        return signUp;
    }

    /**
     * "9" plus nine zero-padded digits, e.g. 42 gives "9000000042", so each run uses a new
     * ten-digit number starting with 9.
     */
    private static String phone() {
        return "9" + String.format("%09d", ThreadLocalRandom.current().nextInt(1_000_000_000));
    }

    @Test
    public void signUpWithServerCodeStoresAccountAndWelcomes() {
        setOnline(true);
        // nanoTime makes the email new on each run, so the server treats it as a new account.
        String email = "s" + System.nanoTime() + "@example.com";
        String phone = phone();
        SignUpActivity signUp = form(email, phone);
        signUp.findViewById(R.id.btnSignUp).performClick();
        Intent otp = waitForStarted(signUp);
        assertEquals(VerifyOtpWithMsgActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals(phone, otp.getStringExtra("phone"));
        // With no country chosen, the picker's code 91 is passed along separately from the phone.
        assertEquals("91", otp.getStringExtra("countryCode"));

        VerifyOtpWithMsgActivity verify = Robolectric.buildActivity(VerifyOtpWithMsgActivity.class, otp).setup().get();
        // Reads the code the server sent to 91 plus phone; the wrong guess is picked to differ
        // from it, "1001" if the code is "1000", else "1000".
        String code = server.lastOtp("91" + phone);
        type(verify, R.id.et_otp, code.equals("1000") ? "1001" : "1000");
        verify.findViewById(R.id.btn_verify_otp).performClick();
        waitFor(() -> verify.getString(R.string.screen_otp_wrong).equals(snackbar(verify)));
        assertFalse(verify.isFinishing());
        type(verify, R.id.et_otp, code);
        verify.findViewById(R.id.btn_verify_otp).performClick();
        waitFor(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        // The verify screen's result is handed to sign-up by hand, since the two activities were
        // built separately.
        shadowOf(signUp).receiveResult(otp, Activity.RESULT_OK, null);
        assertEquals(WelcomeActivity.class.getName(), waitForStarted(signUp).getComponent().getClassName());
        // Only after verification is the account created, with the country code joined to the
        // phone as "+91…", and its user id is saved locally.
        assertEquals("+91" + phone, account(email).get("mobile").getAsString());
        assertEquals(account(email).get("userID").getAsString(), Preference.getInstance(app()).getUserId());
    }

    @Test
    public void fieldChecksInOrder() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Each step changes one field and expects the message of the next check that fails: name
        // empty, short, long (52 characters), then email, phone, password and confirmation in
        // turn.
        Object[][] steps = {{R.id.etFullName, "", R.string.name_empty},
                {R.id.etFullName, "Asha", R.string.name_must_be_six},
                {R.id.etFullName, "Asha Patil Asha Patil Asha Patil Asha Patil Asha Pat", R.string.name_must_be_twenty},
                {R.id.etFullName, "Asha Patil", R.string.email_empty},
                {R.id.etEmail, "asha", R.string.email_invalid},
                {R.id.etEmail, "asha@example.com", R.string.phone_empty},
                {R.id.etPhone, "987654321", R.string.phone_max_ten},
                {R.id.etPhone, "9876543210", R.string.password_empty},
                {R.id.etPassword, "secret1", R.string.password_less_six},
                {R.id.etPassword, "secret12", R.string.confirm_empty},
                {R.id.etConfirmPassword, "secret13", R.string.password_doesnt_match}};
        for (Object[] step : steps) {
            type(signUp, (Integer) step[0], (String) step[1]);
            signUp.findViewById(R.id.btnSignUp).performClick();
            String message = signUp.getString((Integer) step[2]);
            waitFor(() -> message.equals(snackbar(signUp)));
            // Let it time out, so the next message is not queued behind one still sliding in.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        // No step passed every check, so no screen opened and no OTP went to the phone used in the
        // steps.
        assertNull(shadowOf(signUp).getNextStartedActivity());
        assertNull(server.lastOtp("919876543210"));
    }

    @Test
    public void otherCountryCodeAndExistingEmailError() {
        setOnline(true);
        String phone = phone();
        SignUpActivity signUp = form("student@example.com", phone);
        ((CountryCodePicker) signUp.findViewById(R.id.ccp)).setCountryForNameCode("US");
        signUp.findViewById(R.id.btnSignUp).performClick();
        Intent otp = waitForStarted(signUp);
        assertEquals("1", otp.getStringExtra("countryCode"));
        assertTrue(server.lastOtp("1" + phone) != null);
        shadowOf(signUp).receiveResult(otp, Activity.RESULT_OK, null);
        // The taken email is only reported once the verified result comes back, and no welcome
        // screen follows.
        waitFor(() -> "The email student@example.com is already registered.".equals(snackbar(signUp)));
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void offlineShowsRetryDialog() {
        // Offline, sign-up shows the shared internet dialog and no OTP is sent.
        setOnline(false);
        String phone = phone();
        SignUpActivity signUp = form("o" + System.nanoTime() + "@example.com", phone);
        signUp.findViewById(R.id.btnSignUp).performClick();
        assertTrue(Utility.dialogInternet.isShowing());
        assertNull(server.lastOtp("91" + phone));
    }
}
