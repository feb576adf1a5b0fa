/*
 * Tests the board and medium list: loaded waits for the RecyclerView adapter to reach the expected
 * count, because rows arrive from the server after setup, and name reads a row as "board/medium".
 * The tests cover tapping a row through to class choice with its extras, edit mode with a
 * preselected row and result pass-through, closing the loading dialog when the screen is
 * destroyed, an empty list, and the offline retry dialog.
 */
package com.velvitec.smartstudy.boardselection.chooseboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.velvitec.smartstudy.AppTest;
import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.presentation.boardselection.chooseclass.ChooseClassActivity;
import com.velvitec.smartstudy.utility.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ChooseBoardActivityTest extends AppTest {
    private static final String ICSE = "1b000000-0000-0000-0000-000000000003";

    private static RecyclerView loaded(ChooseBoardActivity board, int rows) {
        RecyclerView list = board.findViewById(R.id.rvBoard);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static String name(RecyclerView list, int position) {
        View row = row(list, position);
        return ((TextView) row.findViewById(R.id.tvBoardName)).getText() + "/"
                + ((TextView) row.findViewById(R.id.tvMediumName)).getText();
    }

    @Test
    public void showsFlaggedPairsAndTapOpensClassChoice() {
        setOnline(true);
        serverSession(NO_ID, NO_ID, NO_ID);
        ChooseBoardActivity board = Robolectric.buildActivity(ChooseBoardActivity.class).setup().get();
        RecyclerView list = loaded(board, 2);
        assertEquals("CBSE/English", name(list, 0));
        assertEquals("ICSE/English", name(list, 1));
        row(list, 1).performClick();
        Intent next = shadowOf(board).getNextStartedActivity();
        assertEquals(ChooseClassActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ICSE, next.getStringExtra("boardId"));
        assertEquals(MEDIUM, next.getStringExtra("mediumId"));
        assertEquals("ICSE", next.getStringExtra("boardName"));
        assertEquals("English", next.getStringExtra("mediumName"));
    }

    @Test
    public void editModePreselectsSavedBoardAndPassesResultBack() {
        setOnline(true);
        serverSession(BOARD, MEDIUM, CLASS);
        Intent edit = new Intent(app(), ChooseBoardActivity.class).putExtra("editprofile", "1");
        ChooseBoardActivity board = Robolectric.buildActivity(ChooseBoardActivity.class, edit).setup().get();
        RecyclerView list = loaded(board, 2);
        assertTrue(shown(row(list, 0).findViewById(R.id.imgSelected)));
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.imgSelected).getVisibility());
        row(list, 1).performClick();
        Intent next = shadowOf(board).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("statusmove"));
        shadowOf(board).receiveResult(next, 3, null);
        assertTrue(board.isFinishing());
        assertEquals(3, shadowOf(board).getResultCode());
    }

    @Test
    public void leavingWhileTheListLoadsClosesItsDialog() {
        setOnline(true);
        serverSession(NO_ID, NO_ID, NO_ID);
        synchronized (server.state()) { // the server answers once the screen is gone
            ActivityController<ChooseBoardActivity> controller = Robolectric.buildActivity(ChooseBoardActivity.class).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Destroying the screen while the request is still held must dismiss the loading
            // dialog that setup showed.
            controller.pause().stop().destroy();
            assertFalse(loading.isShowing());
        }
    }

    @Test
    public void noPairsNoBoardBackAndOfflineRetry() {
        serverSession(NO_ID, NO_ID, NO_ID);
        setOnline(true);
        JsonArray boards;
        // Swaps in an empty boards array so the no-data view appears. finally restores the array
        // before the offline part, which expects the usual two rows.
        synchronized (server.state()) {
            boards = server.state().getAsJsonArray("boards");
            server.state().add("boards", new JsonArray());
        }
        ChooseBoardActivity empty;
        try {
            empty = Robolectric.buildActivity(ChooseBoardActivity.class).setup().get();
            waitFor(() -> shown(empty.findViewById(R.id.txtNoData)));
        } finally {
            synchronized (server.state()) {
                server.state().add("boards", boards);
            }
        }
        empty.findViewById(R.id.imgBack).performClick();
        assertTrue(empty.isFinishing());

        // Offline, setup shows Utility.dialogInternet instead of loading. Its positive button,
        // pressed after going online, retries and loads both rows.
        setOnline(false);
        ChooseBoardActivity board = Robolectric.buildActivity(ChooseBoardActivity.class).setup().get();
        assertTrue(Utility.dialogInternet.isShowing());
        setOnline(true);
        Utility.dialogInternet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loaded(board, 2);
    }
}
