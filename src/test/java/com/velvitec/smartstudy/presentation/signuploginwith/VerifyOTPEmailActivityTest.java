/*
 * Robolectric tests of the phone-number step after a social sign-up. The screen sends a code for
 * the typed number and opens the OTP screen. When that screen answers OK, the number is saved on
 * the server and locally, and the user is routed by the board, medium and class ids the screen was
 * started with. sendCode starts the screen with those extras and submits a number; the tests then
 * answer the started OTP intent through receiveResult.
 */
package com.velvitec.smartstudy.presentation.signuploginwith;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.velvitec.smartstudy.AppTest;
import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.boardselection.chooseboard.ChooseBoardActivity;
import com.velvitec.smartstudy.presentation.boardselection.chooseclass.ChooseClassActivity;
import com.velvitec.smartstudy.presentation.dashboard.HomeTabActivity;
import com.velvitec.smartstudy.presentation.login.VerifyOtpWithMsgActivity;
import com.velvitec.smartstudy.utility.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.ThreadLocalRandom;

public class VerifyOTPEmailActivityTest extends AppTest {

    /** Starts the screen as SignUpLoginWithActivity does for a profile without mobile, and sends the code. */
    private static VerifyOTPEmailActivity sendCode(String board, String medium, String classId, String phone) {
        Intent intent = new Intent(app(), VerifyOTPEmailActivity.class)
                .putExtra("bordID", board).putExtra("mediumID", medium)
                .putExtra("classID", classId).putExtra("userName", "test user");
        VerifyOTPEmailActivity verify = Robolectric.buildActivity(VerifyOTPEmailActivity.class, intent).setup().get();
        ((EditText) verify.findViewById(R.id.etPhone)).setText(phone);
        verify.findViewById(R.id.btnSubmit).performClick();
        return verify;
    }

    private static String phone() {
        // Gives ten digits: 8 followed by nine zero-padded random digits, so nextInt returning 42
        // gives 8000000042.
        return "8" + String.format("%09d", ThreadLocalRandom.current().nextInt(1_000_000_000));
    }

    @Test
    public void codeFromServerUpdatesProfileAndOpensBoardChoice() {
        setOnline(true);
        // The server session has no board, medium or class, so after verification board choice
        // must open.
        JsonObject acc = serverSession(NO_ID, NO_ID, NO_ID);
        String phone = phone();
        VerifyOTPEmailActivity verify = sendCode(NO_ID, NO_ID, NO_ID, phone);
        Intent otp = waitForStarted(verify);
        assertEquals(phone, otp.getStringExtra("phone"));
        assertEquals("91", otp.getStringExtra("countryCode"));

        // Runs the real OTP screen on the started intent and types the last code the server issued
        // for the number with 91 in front.
        VerifyOtpWithMsgActivity check = Robolectric.buildActivity(VerifyOtpWithMsgActivity.class, otp).setup().get();
        ((EditText) check.findViewById(R.id.et_otp)).setText(server.lastOtp("91" + phone));
        check.findViewById(R.id.btn_verify_otp).performClick();
        waitFor(check::isFinishing);
        // Passes back the OTP screen's own result code, with no data.
        shadowOf(verify).receiveResult(otp, shadowOf(check).getResultCode(), null);

        assertEquals(ChooseBoardActivity.class.getName(), waitForStarted(verify).getComponent().getClassName());
        // The number is saved with "+91" in front, both on the server account and in preferences.
        assertEquals("+91" + phone, account(acc.get("email").getAsString()).get("mobile").getAsString());
        assertEquals("+91" + phone, Preference.getInstance(app()).getMobile());
    }

    private static String routeFor(String board, String medium, String classId) {
        // Makes a fresh session and phone number on each call, skips the OTP screen by answering
        // RESULT_OK directly, and returns the class name of the screen opened next.
        serverSession(NO_ID, NO_ID, NO_ID);
        VerifyOTPEmailActivity verify = sendCode(board, medium, classId, phone());
        Intent otp = waitForStarted(verify);
        shadowOf(verify).receiveResult(otp, Activity.RESULT_OK, null);
        return waitForStarted(verify).getComponent().getClassName();
    }

    @Test
    public void routesByReceivedIds() {
        setOnline(true);
        // Board and medium without a class lead to class choice and store the board id; with a
        // class as well, they lead home.
        assertEquals(ChooseClassActivity.class.getName(), routeFor(BOARD, MEDIUM, NO_ID));
        assertEquals(BOARD, Preference.getInstance(app()).getBoardId());
        assertEquals(HomeTabActivity.class.getName(), routeFor(BOARD, MEDIUM, CLASS));
        assertEquals(CLASS, Preference.getInstance(app()).getClassId());
    }

    @Test
    public void failuresShowTheirMessage() {
        setOnline(true);
        serverSession(NO_ID, NO_ID, NO_ID);
        // A two-digit number must be turned down with the invalid-number snackbar.
        VerifyOTPEmailActivity badNumber = sendCode(NO_ID, NO_ID, NO_ID, "12");
        waitFor(() -> "Please enter a valid mobile number.".equals(snackbar(badNumber)));

        VerifyOTPEmailActivity verify = sendCode(NO_ID, NO_ID, NO_ID, phone());
        Intent otp = waitForStarted(verify);
        // Removing the session token on the server after the OTP screen opens makes the profile
        // update fail; the screen must show the generic error and start nothing.
        synchronized (server.state()) {
            server.state().getAsJsonObject("tokens").remove(Preference.getInstance(app()).getUserToken());
        }
        shadowOf(verify).receiveResult(otp, Activity.RESULT_OK, null);
        waitFor(() -> verify.getString(R.string.something_wrong).equals(snackbar(verify)));
        assertEquals(null, shadowOf(verify).getNextStartedActivity());
    }
}
