/*
 * Runs profile editing end to end: the profile tab opens the edit screen, the name and phone are
 * checked as prefilled from the server, a blank name is rejected, and a valid save updates the
 * server account and returns RESULT_OK. Feeding that result back to home makes the profile show
 * the new name.
 */
package com.velvitec.smartstudy.presentation.dashboard.profilefragment.editprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.velvitec.smartstudy.AppTest;
import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.presentation.dashboard.HomeTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class EditProfileActvitiyTest extends AppTest {

    @Test
    public void savesNameAndPhoneAndTheProfileShowsThem() {
        setOnline(true);
        JsonObject acc = serverSession(BOARD, MEDIUM, CLASS);
        synchronized (server.state()) {
            acc.addProperty("name", "asha patil");
            acc.addProperty("mobile", "+919812345678");
        }
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        home.findViewById(R.id.profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !text(home, R.id.tx_username).isEmpty());
        home.findViewById(R.id.ll_edit_profile).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        EditProfileActvitiy edit = Robolectric.buildActivity(EditProfileActvitiy.class, open).setup().get();
        // The email label shows the email the server assigned to the session's account.
        assertEquals(acc.get("email").getAsString(), text(edit, R.id.tv_edit_email));
        assertEquals("asha patil", text(edit, R.id.et_edit_name));
        assertEquals("+919812345678", text(edit, R.id.et_edit_phone));

        EditText name = edit.findViewById(R.id.et_edit_name);
        // A name of only a space counts as empty: the screen_edit_empty snackbar shows and the
        // screen stays open.
        name.setText(" ");
        edit.findViewById(R.id.btn_edit_save).performClick();
        assertEquals(edit.getString(R.string.screen_edit_empty), snackbar(edit));
        assertFalse(edit.isFinishing());

        name.setText("Meera Shah");
        ((EditText) edit.findViewById(R.id.et_edit_phone)).setText("9876543210");
        edit.findViewById(R.id.btn_edit_save).performClick();
        // The save goes through the server, so the test waits for the screen to finish before
        // reading acc.
        waitFor(edit::isFinishing);
        assertEquals("Meera Shah", acc.get("name").getAsString());
        assertEquals("9876543210", acc.get("mobile").getAsString());
        ShadowActivity result = shadowOf(edit);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertNotNull(result.getResultIntent());
        // The two activities were built separately, so the edit screen's result is handed to home
        // by hand.
        shadowOf(home).receiveResult(open, result.getResultCode(), result.getResultIntent());
        waitFor(() -> "Meera Shah".equals(text(home, R.id.tx_username)));
    }
}
