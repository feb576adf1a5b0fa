/*
 * Tests the class list shown after a board is chosen: chosen builds the intent with board, medium,
 * names and "statusmove", loaded waits for the adapter to reach a row count, and name reads a
 * row's class label. With "statusmove" "2", submitting saves the class on the server and in
 * Preference and opens home. With "1", it finishes with result code 3 after rebuilding the module
 * table. Offline starts and submits show Utility.dialogInternet, and pressing its positive button
 * after going online retries.
 */
package com.velvitec.smartstudy.presentation.boardselection.chooseclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velvitec.smartstudy.AppTest;
import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.database.ModuleStatusDBController;
import com.velvitec.smartstudy.model.ModuleStatus;
import com.velvitec.smartstudy.presentation.dashboard.HomeTabActivity;
import com.velvitec.smartstudy.utility.Preference;
import com.velvitec.smartstudy.utility.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

public class ChooseClassActivityTest extends AppTest {
    private static final String ICSE = "1b000000-0000-0000-0000-000000000003";
    /**
     * Id of ICSE Class 10, the only class the server lists for ICSE.
     */
    private static final String ICSE_10 = "3c000000-0000-0000-0000-000000000310";

    private static Intent chosen(String board, String boardName, String statusmove) {
        return new Intent(app(), ChooseClassActivity.class).putExtra("boardId", board).putExtra("mediumId", MEDIUM)
                .putExtra("boardName", boardName).putExtra("mediumName", "English").putExtra("statusmove", statusmove);
    }

    private static RecyclerView loaded(ChooseClassActivity choose, int rows) {
        RecyclerView list = choose.findViewById(R.id.rvBoard);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvClassName)).getText().toString();
    }

    @Test
    public void submitSavesCourseRegistersDeviceAndOpensHome() {
        setOnline(true);
        JsonObject acc = serverSession(BOARD, MEDIUM, NO_ID);
        ChooseClassActivity choose = Robolectric.buildActivity(ChooseClassActivity.class, chosen(BOARD, "CBSE", "2"))
                .setup().get();
        RecyclerView list = loaded(choose, 2);
        assertEquals("Class 9", name(list, 0));
        assertEquals("Class 10", name(list, 1));
        row(list, 1).performClick();
        choose.findViewById(R.id.btnSubmit).performClick();
        assertEquals(HomeTabActivity.class.getName(), waitForStarted(choose).getComponent().getClassName());
        String email = acc.get("email").getAsString();
        assertEquals(CLASS, account(email).get("classID").getAsString());
        assertEquals(CLASS, Preference.getInstance(app()).getClassId());
        String device = Preference.getInstance(app()).getDeviceID();
        // Device registration can finish after home starts, so the test waits for the account's
        // devices to include Preference's device id.
        waitFor(() -> account(email).has("devices")
                && account(email).getAsJsonArray("devices").toString().contains(device));
    }

    @Test
    public void withoutExtrasOfflineRetryLoadsSavedBoardClasses() {
        serverSession(ICSE, MEDIUM, NO_ID);
        setOnline(false);
        ChooseClassActivity choose = Robolectric.buildActivity(ChooseClassActivity.class).setup().get();
        assertTrue(Utility.dialogInternet.isShowing());
        setOnline(true);
        Utility.dialogInternet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Class 10", name(loaded(choose, 1), 0));
    }

    @Test
    public void offlineSubmitRetriesWithThisScreensBoard() {
        setOnline(true);
        JsonObject acc = serverSession(BOARD, MEDIUM, NO_ID);
        ChooseClassActivity choose = Robolectric.buildActivity(ChooseClassActivity.class, chosen(ICSE, "ICSE", "2"))
                .setup().get();
        row(loaded(choose, 1), 0).performClick();
        setOnline(false);
        choose.findViewById(R.id.btnSubmit).performClick();
        assertTrue(Utility.dialogInternet.isShowing());
        setOnline(true);
        Utility.dialogInternet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(HomeTabActivity.class.getName(), waitForStarted(choose).getComponent().getClassName());
        assertEquals(ICSE, account(acc.get("email").getAsString()).get("boardID").getAsString());
        assertEquals(ICSE, Preference.getInstance(app()).getBoardId());
    }

    @Test
    public void changeFromProfileSavesChoiceRebuildsTablesAndReturns3() {
        setOnline(true);
        JsonObject acc = serverSession(BOARD, MEDIUM, CLASS);
        ModuleStatus old = new ModuleStatus();
        old.setModuleCode("TB");
        ModuleStatusDBController.getInstance(app()).insertModule(old);
        ChooseClassActivity choose = Robolectric.buildActivity(ChooseClassActivity.class, chosen(ICSE, "ICSE", "1"))
                .setup().get();
        row(loaded(choose, 1), 0).performClick();
        choose.findViewById(R.id.btnSubmit).performClick();
        waitFor(choose::isFinishing);
        assertEquals(3, shadowOf(choose).getResultCode());
        Preference preference = Preference.getInstance(app());
        assertEquals(ICSE_10, preference.getClassId());
        assertEquals("ICSE", preference.getBoardName());
        assertEquals(ICSE_10, account(acc.get("email").getAsString()).get("classID").getAsString());
        ModuleStatusDBController modules = ModuleStatusDBController.getInstance(app());
        assertTrue(modules.isModuleExist("QUE_SEARCH"));
        assertFalse(modules.isModuleExist("TB"));
    }
}
