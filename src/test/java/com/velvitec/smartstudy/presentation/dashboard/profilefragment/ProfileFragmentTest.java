/*
 * Drives the home screen's profile tab under Robolectric against a test server whose account data
 * the tests edit directly, checking what the tab shows and where each row leads. Most tests call
 * student() to put a logged-in account with known counters on the server, then openProfile() to
 * build the home activity, click the profile tab and wait until the username label is filled. They
 * then click views and read the started intents, labels, preferences and local database. Account
 * edits are made while holding the server state's lock, and one test holds that lock to hold back
 * the server's reply.
 */
package com.velvitec.smartstudy.presentation.dashboard.profilefragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvitec.smartstudy.AppTest;
import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.boardselection.chooseboard.ChooseBoardActivity;
import com.velvitec.smartstudy.database.DBHelper;
import com.velvitec.smartstudy.database.DatabaseManager;
import com.velvitec.smartstudy.presentation.dashboard.HomeTabActivity;
import com.velvitec.smartstudy.presentation.dashboard.feedfragment.notification.NotificationActivity;
import com.velvitec.smartstudy.presentation.dashboard.profilefragment.about.AboutUsActivity;
import com.velvitec.smartstudy.presentation.dashboard.profilefragment.communitystats.CommunityStatsActivity;
import com.velvitec.smartstudy.presentation.dashboard.profilefragment.connectfriend.ConnectFriendTabActivity;
import com.velvitec.smartstudy.presentation.dashboard.profilefragment.editprofile.EditProfileActvitiy;
import com.velvitec.smartstudy.presentation.dashboard.profilefragment.myfavorite.MyFavouriteActivity;
import com.velvitec.smartstudy.presentation.dashboard.profilefragment.needsupport.NeedSupportActivity;
import com.velvitec.smartstudy.presentation.dashboard.profilefragment.purchase.PurchaseActivity;
import com.velvitec.smartstudy.presentation.login.TermsWebViewActivity;
import com.velvitec.smartstudy.presentation.signuploginwith.SignUpLoginWithActivity;
import com.velvitec.smartstudy.utility.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class ProfileFragmentTest extends AppTest {
    /**
     * Kept by openProfile so tests can drive the lifecycle, such as pause and resume to re-run the
     * resume checks, or destroy before a reply lands.
     */
    private ActivityController<HomeTabActivity> controller;
    private HomeTabActivity home;

    /** A student with counters on the server, logged in. */
    private static JsonObject student() {
        // The profile tab fetches from the server, so the device is marked online before the
        // session is made.
        setOnline(true);
        // acc is the server-side account for this session; edits to it change what the profile
        // request returns.
        JsonObject acc = serverSession(BOARD, MEDIUM, CLASS);
        // Three viewed questions; the tab is expected to show the array's size, 3, as the view
        // count.
        JsonArray views = new JsonArray();
        views.add("q1");
        views.add("q2");
        views.add("q3");
        // Account fields are written while holding the server state's lock, the same lock another
        // test holds to keep the server from answering.
        synchronized (server.state()) {
            acc.addProperty("name", "asha patil");
            acc.addProperty("answerGivenCount", 4);
            acc.addProperty("questionsAskedCount", 2);
            acc.addProperty("blogsShareCount", 1);
            acc.add("questionViews", views);
        }
        return acc;
    }

    /** Home opened on the profile tab, once the profile has loaded. */
    private void openProfile() {
        controller = Robolectric.buildActivity(HomeTabActivity.class).setup();
        home = controller.get();
        home.findViewById(R.id.profile).performClick();
        // Running the main looper's queued tasks lets the tab switch finish; the wait then ends
        // only once the profile reply has filled the username label.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !text(home, R.id.tx_username).isEmpty());
    }

    /**
     * Inserts one local row with just this column set, so the notification and cart counts start
     * from known data; the other columns are left for SQLite to default.
     */
    private static void seed(String table, String column, String value) {
        ContentValues row = new ContentValues();
        row.put(column, value);
        DBHelper.getInstance(app()).getWritableDatabase().insert(table, null, row);
    }

    @Test
    public void showsProfileFromServerWithInitialsAndGuideUntilDismissed() {
        student();
        openProfile();
        // The stored name "asha patil" is shown title-cased, and the board and class labels are
        // expected in the same case.
        assertEquals("Asha Patil", text(home, R.id.tx_username));
        assertEquals("Cbse", text(home, R.id.tx_board));
        assertEquals("Class 10", text(home, R.id.tx_class));
        // The view count is the size of questionViews (three entries), while the other three
        // counts are copied from the counters set in student().
        assertEquals("3", text(home, R.id.tx_questionViewCount));
        assertEquals("4", text(home, R.id.tx_AnsGivenCount));
        assertEquals("2", text(home, R.id.tx_questionAskCount));
        assertEquals("1", text(home, R.id.tx_blockShare));
        assertTrue(shown(home.findViewById(R.id.ll_profile)));
        // The avatar shows the name's first letter upper-cased, while the preference keeps the
        // name as the server sent it.
        assertEquals("A", text(home, R.id.tx_usernameProfile));
        assertEquals("asha patil", Preference.getInstance(app()).getUserName());
        // The guide overlay shows on the first visit; once tx_done hides it, switching to study
        // and back must not bring it back.
        assertTrue(shown(home.findViewById(R.id.rlOverlay)));
        home.findViewById(R.id.tx_done).performClick();
        assertFalse(shown(home.findViewById(R.id.rlOverlay)));
        home.findViewById(R.id.study).performClick();
        home.findViewById(R.id.profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(home.findViewById(R.id.rlOverlay)));
    }

    @Test
    public void notificationBadgeAndCartIconFollowTheData() {
        // Three notification rows, one seeded with only is_read set to 1; the badge is expected to
        // read 2, so that row is not counted.
        seed("notification", "message", "one");
        seed("notification", "message", "two");
        seed("notification", "is_read", "1");
        seed("cart", "module_name", "TB");
        student();
        openProfile();
        // Waits until settings are stored in preferences before the badge and cart checks.
        waitFor(() -> Preference.getSetting(app()) != null);
        assertEquals("2", text(home, R.id.notification_count));
        assertTrue(shown(home.findViewById(R.id.notification_count)));
        assertTrue(shown(home.findViewById(R.id.im_cart)));
        assertEquals("1", text(home, R.id.cart_count));
        // With everything free the cart icon must hide; the pause and resume make the screen apply
        // this flag again.
        Preference.getInstance(app()).setAllFree(true);
        controller.pause().resume();
        assertFalse(shown(home.findViewById(R.id.im_cart)));
    }

    @Test
    public void rowsStartTheScreensTheyName() {
        student();
        openProfile();
        // rows[i] must start screens[i]. Each started screen is built from its intent to check
        // that it opens, and im_needsupport leads to the web page that loads return_web_view.
        int[] rows = {R.id.im_notification, R.id.rr_myfavorite, R.id.rr_connect_friend, R.id.rr_purches_history,
                R.id.ll_edit_profile, R.id.rr_communityStat, R.id.rr_needSupport, R.id.im_needsupport, R.id.rr_about};
        Class<?>[] screens = {NotificationActivity.class, MyFavouriteActivity.class, ConnectFriendTabActivity.class,
                PurchaseActivity.class, EditProfileActvitiy.class, CommunityStatsActivity.class, NeedSupportActivity.class,
                TermsWebViewActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            if (screen instanceof TermsWebViewActivity) {
                assertEquals(home.getString(R.string.return_web_view),
                        shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
            }
        }
        // Rate-us opens the store link. Share wraps its text in a chooser, and that text must end
        // with a signature holding the title-cased name.
        home.findViewById(R.id.rr_rate_us).performClick();
        assertEquals(home.getString(R.string.playstore_link), shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.rr_share_oye_examp).performClick();
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Thanks,\nAsha Patil"));
        // Offline, the purchase-history row starts nothing and shows the check_internet snackbar
        // instead.
        setOnline(false);
        home.findViewById(R.id.rr_purches_history).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.check_internet), snackbar(home));
    }

    @Test
    public void changedBoardAndClassUpdateLabelsAndClearTheCart() {
        seed("cart", "module_name", "TB");
        student();
        openProfile();
        // Changing the board opens board choice with editprofile set to "1"; the test then saves
        // new values itself and returns result code 3.
        home.findViewById(R.id.tx_changeBord).performClick();
        Intent board = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseBoardActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("1", board.getStringExtra("editprofile"));
        Preference preference = Preference.getInstance(app());
        preference.setBoardName("ICSE");
        preference.setClassName("CLASS 8");
        preference.save(app());
        shadowOf(home).receiveResult(board, 3, new Intent());
        // On that result the labels are read again: ICSE becomes Icse and CLASS 8 becomes Class 8,
        // and the cart that was seeded with one row is emptied.
        assertEquals("Icse", text(home, R.id.tx_board));
        assertEquals("Class 8", text(home, R.id.tx_class));
        assertEquals(0, DatabaseManager.getInstance(app()).countCart());
    }

    @Test
    public void logoutAndRefusedSessionEndOnSignUpLoginWithDataCleared() throws Exception {
        seed("cart", "module_name", "TB");
        student();
        openProfile();
        // A file in the app's files directory, used below to check that sign-out deletes it.
        assertTrue(new File(app().getFilesDir(), "notes.txt").createNewFile());
        String token = Preference.getInstance(app()).getUserToken();
        home.findViewById(R.id.rr_logout).performClick();
        Intent logout = waitForStarted(home);
        assertEquals(SignUpLoginWithActivity.class.getName(), logout.getComponent().getClassName());
        // A logout the user chose passes logout "1" with sessionExpire false, and the server drops
        // the token read before the click.
        assertEquals("1", logout.getStringExtra("logout"));
        assertFalse(logout.getBooleanExtra("sessionExpire", false));
        assertFalse(server.state().getAsJsonObject("tokens").has(token));
        // the token the server forgot now gets a 401 on the profile
        home.findViewById(R.id.profile).performClick();
        Intent expired = waitForStarted(home);
        assertEquals("1", expired.getStringExtra("logout"));
        assertTrue(expired.getBooleanExtra("sessionExpire", false));
        // The expired-session flag makes the entry screen show its session-expired message; the
        // token, the seeded cart row and notes.txt are all gone.
        Activity screen = Robolectric.buildActivity(SignUpLoginWithActivity.class, expired).setup().get();
        assertTrue(shown(screen.findViewById(R.id.session_expire_msg)));
        assertNull(Preference.getInstance(app()).getUserToken());
        assertEquals(0, DatabaseManager.getInstance(app()).countCart());
        assertEquals(0, app().getFilesDir().list().length);
    }

    private static AlertDialog inactiveDialog() {
        AlertDialog[] dialog = new AlertDialog[1];
        // Polls until the newest alert dialog is showing with the inactive-account text, then
        // returns it through the one-slot array the lambda can write to.
        waitFor(() -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && dialog[0].isShowing()
                && "Your account is inactive. Please contact support.".equals(String.valueOf(shadowOf(dialog[0]).getMessage())));
        return dialog[0];
    }

    @Test
    public void leavingBeforeTheProfileArrivesIsSafe() throws InterruptedException {
        student();
        // Built by hand instead of through openProfile, which would wait for a reply that this
        // test holds back.
        controller = Robolectric.buildActivity(HomeTabActivity.class).setup();
        home = controller.get();
        TextView name;
        synchronized (server.state()) { // the server answers once the screen is gone
            // While the lock is held the server cannot answer, so the click and the full teardown
            // both finish first.
            home.findViewById(R.id.profile).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            name = home.findViewById(R.id.tx_username);
            controller.pause().stop().destroy();
        }
        // After the lock is released, half a second lets the reply arrive, and idling the looper
        // runs anything it posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", name.getText().toString()); // the late answer is not applied
    }

    @Test
    public void inactiveProfileShowsInactiveDialog() {
        JsonObject acc = student();
        synchronized (server.state()) {
            // suspended makes the profile request end in the inactive dialog instead of filling
            // the labels.
            acc.addProperty("suspended", true);
        }
        // The dialog already shows once home opens, so it is dismissed before the profile tab is
        // clicked to show it again.
        home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        inactiveDialog().dismiss();
        home.findViewById(R.id.profile).performClick();
        AlertDialog dialog = inactiveDialog();
        assertEquals("", text(home, R.id.tx_username));
        // Confirming the dialog leads to the entry screen, but without the session-expired flag.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = waitForStarted(home);
        assertEquals(SignUpLoginWithActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("sessionExpire", false));
    }
}
