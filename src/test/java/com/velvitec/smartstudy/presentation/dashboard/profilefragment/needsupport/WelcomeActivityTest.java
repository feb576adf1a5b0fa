/*
 * Checks that the welcome screen greets the saved user and that its next button starts board
 * choice and closes itself.
 */
package com.velvitec.smartstudy.presentation.dashboard.profilefragment.needsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.velvitec.smartstudy.AppTest;
import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.boardselection.chooseboard.ChooseBoardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WelcomeActivityTest extends AppTest {

    @Test
    public void greetsUserAndLeadsToBoardChoice() {
        // Stores a session with this phone and NO_ID for board, medium and class before the screen
        // reads it.
        saveSession("+919876543210", NO_ID, NO_ID, NO_ID);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(text(welcome, R.id.tv_welcome).contains("Test User"));
        welcome.findViewById(R.id.btn_welcome_next).performClick();
        assertEquals(ChooseBoardActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
