/*
 * Tests the login screen: a good login saves the session and routes by whether the account has a
 * board, the field checks run in a fixed order, and server refusals and offline retries each show
 * their own response. The login() helper fills both fields and taps login; next() waits for the
 * started screen's class. Links to the terms, policy, forgot-password and sign-up screens are
 * checked as well.
 */
package com.velvitec.smartstudy.presentation.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.velvitec.smartstudy.AppTest;
import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.boardselection.chooseboard.ChooseBoardActivity;
import com.velvitec.smartstudy.presentation.dashboard.HomeTabActivity;
import com.velvitec.smartstudy.presentation.signup.SignUpActivity;
import com.velvitec.smartstudy.utility.Preference;
import com.velvitec.smartstudy.utility.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class LoginActivityTest extends AppTest {

    /**
     * Builds a fresh login screen, fills email and password, and taps login; the server call may
     * still be running when it returns.
     */
    private LoginActivity login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /**
     * Blocks until the screen starts another activity and returns that activity's class name.
     */
    private static String next(LoginActivity login) {
        return waitForStarted(login).getComponent().getClassName();
    }

    /** Earlier logins of the seeded account on other test devices would raise the other-device popup. */
    private static void forgetDevice() {
        synchronized (server.state()) {
            account("student@example.com").remove("deviceId");
        }
    }

    @Test
    public void loginSavesSessionAndRoutesByBoard() {
        setOnline(true);
        forgetDevice();
        LoginActivity student = login("student@example.com", "secret123");
        // A login with a board goes to home and starts nothing else; the saved token must be one
        // the server knows, with class id and mobile taken from the account.
        assertEquals(HomeTabActivity.class.getName(), next(student));
        assertNull(shadowOf(student).getNextStartedActivity());
        Preference preference = Preference.getInstance(app());
        assertTrue(server.state().getAsJsonObject("tokens").has(preference.getUserToken()));
        assertEquals(CLASS, preference.getClassId());
        assertEquals("+919812345678", preference.getMobile());

        // A second account created with NO_ID for board, medium and class logs in with the same
        // password and is sent to board choice instead.
        com.google.gson.JsonObject fresh = serverSession(NO_ID, NO_ID, NO_ID);
        synchronized (server.state()) {
            fresh.addProperty("password", "secret123");
        }
        String email = fresh.get("email").getAsString();
        assertEquals(ChooseBoardActivity.class.getName(), next(login(email, "secret123")));
    }

    @Test
    public void passwordToggleAndFieldChecksInOrder() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = login.findViewById(R.id.etPassword);
        ImageView eye = login.findViewById(R.id.imgShow);
        // The eye icon switches the password between shown and hidden text on each tap.
        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        EditText email = login.findViewById(R.id.etEmail);
        // Each row holds email, password and the name of the expected string: empty email, email
        // without "@", empty password, then a five-character password.
        String[][] steps = {{"", "", "email_empty"}, {"asha", "", "email_invalid"},
                {"asha@example.com", "", "password_empty"}, {"asha@example.com", "12345", "password_less_six"}};
        for (String[] step : steps) {
            email.setText(step[0]);
            password.setText(step[1]);
            login.findViewById(R.id.btnLogin).performClick();
            // The message is looked up by its resource name, because the rows hold names rather
            // than ids.
            String message = login.getString(login.getResources().getIdentifier(step[2], "string", login.getPackageName()));
            waitFor(() -> message.equals(snackbar(login)));
            // Let it time out, so the next message is not queued behind one still sliding in.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            // Rows whose email lacks "@" expect an error icon at index 2 of the compound
            // drawables, which is the right-hand slot.
            if (!step[0].contains("@")) {
                assertNotNull(email.getCompoundDrawables()[2]);
            }
        }
        // After the password errors the eye shows its error drawable, and no screen was started.
        assertEquals(R.drawable.ic_eyes_error, shadowOf(eye.getDrawable()).getCreatedFromResId());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsMessageAndSuspendedShowsInactiveDialog() throws ReflectiveOperationException {
        setOnline(true);
        LoginActivity login = login("student@example.com", "wrongpass1");
        waitFor(() -> "The email or password is incorrect.".equals(snackbar(login)));
        assertNull(shadowOf(login).getNextStartedActivity());

        // A suspended account gets the inactive dialog instead of a snackbar.
        LoginActivity suspended = login("suspended@example.com", "secret123");
        waitFor(() -> "Your account is inactive. Please contact support."
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertNull(shadowOf(suspended).getNextStartedActivity());

        // A gateway's refusal carries no error description. The snackbar queue is shared by the screens
        // still open here; an empty one shows this screen's message at once.
        forgetStaticUi();
        // The base URL property is pointed at the gateway path for this login only and restored in
        // finally, so later tests reach the normal server.
        String url = System.getProperty("smartstudy.baseUrl");
        System.setProperty("smartstudy.baseUrl", url + "gateway/");
        try {
            LoginActivity refused = login("student@example.com", "secret123");
            // With no description from the gateway, the screen falls back to its own
            // username_wrong message.
            waitFor(() -> refused.getString(R.string.username_wrong).equals(snackbar(refused)));
            assertNull(shadowOf(refused).getNextStartedActivity());
        } finally {
            System.setProperty("smartstudy.baseUrl", url);
        }
    }

    @Test
    public void offlineRetryLogsInOnceOnline() {
        setOnline(false);
        forgetDevice();
        LoginActivity login = login("student@example.com", "secret123");
        // Offline, tapping login shows the shared internet dialog instead of calling the server.
        assertTrue(Utility.dialogInternet.isShowing());
        setOnline(true);
        // Its retry button, pressed once online again, runs the login through to home.
        Utility.dialogInternet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(HomeTabActivity.class.getName(), next(login));
    }

    @Test
    public void linksOpenTermsPrivacyForgotPasswordAndSignUp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_terms).performClick();
        // The terms link passes its address in the url extra; the policy link opens the same web
        // view screen with the policy address.
        Intent terms = shadowOf(login).getNextStartedActivity();
        assertEquals(login.getString(R.string.terms_web_view), terms.getStringExtra("url"));
        login.findViewById(R.id.tv_privacyPolicy).performClick();
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals(TermsWebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(login.getString(R.string.policy_web_view), privacy.getStringExtra("url"));
        login.findViewById(R.id.tvForgot).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.tv_header).performClick();
        assertEquals(SignUpActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
