/*
 * Robolectric tests of Google and Facebook sign-in from the chooser screen, run against the JSON
 * state of the test server. Each test clicks a sign-in button and takes the intent that click
 * started for a result. It answers that intent with receiveResult and extras like the SDK's: id,
 * displayName, email and idToken for Google; token, id, name, first and last name and sometimes
 * email for Facebook. It then waits for the next started screen, a snackbar or a dialog. Accounts
 * are added to server.state() under its lock, with ids and emails made unique with
 * System.nanoTime() so no earlier account matches.
 */
package com.velvitec.smartstudy.presentation.signuploginwith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.velvitec.smartstudy.AppTest;
import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.boardselection.chooseboard.ChooseBoardActivity;
import com.velvitec.smartstudy.presentation.dashboard.HomeTabActivity;
import com.velvitec.smartstudy.utility.Constant;
import com.velvitec.smartstudy.utility.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

public class SocialSignInTest extends AppTest {

    @Test
    public void googleSignInOfNewAccountSavesSessionAndVerifiesPhone() {
        SignUpLoginWithActivity activity = start();
        // nanoTime keeps the address unused on the server, so the sign-in takes the new-account
        // path.
        String email = "g" + System.nanoTime() + "@example.com";
        // A new account must lead to the phone-verification screen, with the display name passed
        // on as userName.
        Intent next = google(activity, new Intent().putExtra("id", "gid-" + email)
                .putExtra("displayName", "Mira Devi Rao").putExtra("email", email).putExtra("idToken", "tok"));
        assertEquals(VerifyOTPEmailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Mira Devi Rao", next.getStringExtra("userName"));
        assertEquals("Mira Devi Rao", account(email).get("name").getAsString());
        // A new account has no board yet, so the bordID extra is NO_ID.
        assertEquals(NO_ID, next.getStringExtra("bordID"));
        JsonObject account = account(email);
        assertEquals("gid-" + email, account.get("googleID").getAsString());
        Preference preference = Preference.getInstance(app());
        // The stored user id must be the new account's, and the stored token must be a key under
        // tokens on the server that maps to that same user.
        assertEquals(account.get("userID").getAsString(), preference.getUserId());
        assertEquals(account.get("userID").getAsString(),
                server.state().getAsJsonObject("tokens").getAsJsonObject(preference.getUserToken()).get("userID").getAsString());
    }

    @Test
    public void googleSignInOfExistingAccountRoutesByItsCourse() {
        String noMedium = "gid-" + System.nanoTime();
        // Creates a complete account, then blanks its mediumID so that it is incomplete and
        // sign-in must lead to board selection.
        serverAccount(noMedium, null);
        // Edits are made while holding the state object's lock, the same lock serverAccount uses,
        // so they do not interleave with other code that holds it.
        synchronized (server.state()) {
            account(noMedium + "@example.com").addProperty("mediumID", NO_ID);
        }
        // The result carries only the id, so the match can come only from the server account made
        // above.
        Intent next = google(start(), new Intent().putExtra("id", noMedium));
        assertEquals(ChooseBoardActivity.class.getName(), next.getComponent().getClassName());

        String id = "gid-" + System.nanoTime();
        serverAccount(id, null);
        // A complete account with board, medium and class goes to HomeTabActivity, and its class
        // id is stored locally.
        next = google(start(), new Intent().putExtra("id", id).putExtra("displayName", "Old User"));
        assertEquals(HomeTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CLASS, Preference.getInstance(app()).getClassId());
    }

    @Test
    public void googleSignUpErrorsShowDescriptionOrInactiveDialog() {
        SignUpLoginWithActivity activity = start();
        // A result without an id must end in the snackbar text "Email and password are required.".
        signIn(activity, new Intent().putExtra("email", "noid@example.com"));
        waitFor(() -> "Email and password are required.".equals(snackbar(activity)));

        SignUpLoginWithActivity second = start();
        signIn(second, new Intent().putExtra("id", "gid-" + System.nanoTime()).putExtra("email", "suspended@example.com"));
        waitFor(() -> dialogTitle().equals("Account inactive"));
        assertNull(shadowOf(second).getNextStartedActivity());
        assertNull(Preference.getInstance(app()).getUserToken());
    }

    @Test
    public void accountInUseOnOtherDeviceShowsPopup() {
        String id = "gid-" + System.nanoTime();
        // An open session on "other-device" must bring up the "Account in use" dialog, close the
        // progress dialog and store nothing.
        serverAccount(id, "other-device");
        SignUpLoginWithActivity activity = start();
        signIn(activity, new Intent().putExtra("id", id));
        waitFor(() -> dialogTitle().equals("Account in use"));
        assertFalse(progressShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(Preference.getInstance(app()).getUserToken());
    }

    @Test
    public void facebookSignInWithEmailSignsUp() {
        SignUpLoginWithActivity activity = start();
        String email = "f" + System.nanoTime() + "@example.com";
        // The click starts the Facebook LOGIN_ACTION intent for a result; sending it back delivers
        // the login result to the screen.
        Intent login = clickFor(activity, R.id.btnFacebook);
        // With an email in the result the flow goes straight to phone verification; the server
        // account stores the id extra as fbID and the name extra as name.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, facebook(email).putExtra("email", email));
        assertEquals(VerifyOTPEmailActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
        assertEquals("fb-" + email, account(email).get("fbID").getAsString());
        assertEquals("Ann Lee", account(email).get("name").getAsString());
    }

    @Test
    public void facebookWithoutEmailAsksForItThenSignsUp() {
        SignUpLoginWithActivity activity = start();
        String email = "e" + System.nanoTime() + "@example.com";
        Intent login = clickFor(activity, R.id.btnFacebook);
        // The profile has no email here, so the screen must ask for one in FbEmailActivity.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, facebook(email));
        Intent prompt = waitForStarted(activity);
        assertEquals(FbEmailActivity.class.getName(), prompt.getComponent().getClassName());

        // The prompt intent starts a real FbEmailActivity; its result code and result intent are
        // then passed back to the first screen by hand, as Android would pass them.
        FbEmailActivity fbEmail = Robolectric.buildActivity(FbEmailActivity.class, prompt).setup().get();
        ((EditText) fbEmail.findViewById(R.id.etEmail)).setText(email);
        fbEmail.findViewById(R.id.btnSubmit).performClick();
        assertEquals(email, shadowOf(fbEmail).getResultIntent().getStringExtra(Constant.EMAIL));
        shadowOf(activity).receiveResult(prompt, shadowOf(fbEmail).getResultCode(), shadowOf(fbEmail).getResultIntent());
        assertEquals(VerifyOTPEmailActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
        assertEquals("fb-" + email, account(email).get("fbID").getAsString());
    }

    @Test
    public void backingOutOfFacebookEmailPromptClosesTheDialog() {
        SignUpLoginWithActivity activity = start();
        String email = "b" + System.nanoTime() + "@example.com";
        shadowOf(activity).receiveResult(clickFor(activity, R.id.btnFacebook), Activity.RESULT_OK, facebook(email));
        Intent prompt = waitForStarted(activity);
        assertEquals(FbEmailActivity.class.getName(), prompt.getComponent().getClassName());
        // Cancelling the prompt with no data must close the progress dialog and start nothing.
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_CANCELED, null);
        assertFalse(progressShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static boolean progressShowing() {
        // Checks every dialog Robolectric recorded as shown and reports whether any ProgressDialog
        // is still showing.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    private static SignUpLoginWithActivity start() {
        return Robolectric.buildActivity(SignUpLoginWithActivity.class).setup().get();
    }

    /** Clicks a sign-in button and returns the SDK intent it started for a result. */
    private static Intent clickFor(SignUpLoginWithActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Robolectric also records the same request as a plain started activity; the next call
        // removes that entry, so waitForStarted later sees only screens opened after the result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        return request;
    }

    /** Google sign-in answered with the given result; returns the next screen. */
    private static Intent google(SignUpLoginWithActivity activity, Intent result) {
        signIn(activity, result);
        return waitForStarted(activity);
    }

    private static void signIn(SignUpLoginWithActivity activity, Intent result) {
        // Always answers RESULT_OK; the error cases come from missing or special extras instead.
        shadowOf(activity).receiveResult(clickFor(activity, R.id.btnGoogle), Activity.RESULT_OK, result);
    }

    private static Intent facebook(String email) {
        // Profile extras without an email, which callers add when they need one; the id is "fb-"
        // plus the email so the saved fbID can be checked.
        return new Intent().putExtra("token", "fb-token").putExtra("id", "fb-" + email).putExtra("name", "Ann Lee")
                .putExtra("first_name", "Ann").putExtra("last_name", "Lee");
    }

    private static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives an empty string when no alert has been shown or the alert has no title, so waitFor
        // callers can use equals without checking for null.
        return dialog == null || shadowOf(dialog).getTitle() == null ? "" : shadowOf(dialog).getTitle().toString();
    }

    /** A complete account with the Google id; with a device, also an open session there. */
    private static void serverAccount(String googleId, String device) {
        // A complete profile: random userID, email built from the Google id, a fixed mobile number
        // and the BOARD, MEDIUM and CLASS ids.
        JsonObject acc = new JsonObject();
        acc.addProperty("userID", UUID.randomUUID().toString());
        acc.addProperty("email", googleId + "@example.com");
        acc.addProperty("googleID", googleId);
        acc.addProperty("mobile", "+919822222222");
        acc.addProperty("boardID", BOARD);
        acc.addProperty("mediumID", MEDIUM);
        acc.addProperty("classID", CLASS);
        // The account and its session are added in one locked block, so no reader sees the account
        // without its open session.
        synchronized (server.state()) {
            server.state().getAsJsonArray("accounts").add(acc);
            if (device != null) {
                acc.addProperty("deviceId", device);
                JsonObject session = new JsonObject();
                session.add("userID", acc.get("userID"));
                session.addProperty("deviceId", device);
                // The token key is "t" plus nanoTime; the session ties the account's userID to the
                // other device.
                server.state().getAsJsonObject("tokens").add("t" + System.nanoTime(), session);
            }
        }
    }
}
