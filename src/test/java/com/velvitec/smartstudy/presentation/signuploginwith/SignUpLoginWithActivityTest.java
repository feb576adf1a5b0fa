/*
 * Robolectric tests that drive the sign-up/login chooser screen and check what it does: the
 * carousel of four pages and dots that advances by itself, the screens its buttons and text links
 * open, disabled controls when the server settings report maintenance, what it stores from the
 * settings reply, going home on resume, and clearing stored session data on logout. Each test
 * builds the activity with Robolectric.buildActivity(...).setup(). It then acts through views or
 * lifecycle calls on the controller. Results are read from the Robolectric shadow, the shared
 * preferences and the app's SQLite database through the private helpers at the end.
 */
package com.velvitec.smartstudy.presentation.signuploginwith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.velvitec.smartstudy.AppTest;
import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.database.DBHelper;
import com.velvitec.smartstudy.presentation.dashboard.HomeTabActivity;
import com.velvitec.smartstudy.presentation.login.LoginActivity;
import com.velvitec.smartstudy.presentation.login.TermsWebViewActivity;
import com.velvitec.smartstudy.presentation.signup.SignUpActivity;
import com.velvitec.smartstudy.utility.Preference;
import com.velvitec.smartstudy.utility.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SignUpLoginWithActivityTest extends AppTest {

    @Test
    public void carouselAdvancesByItselfUntilPaused() throws InterruptedException {
        SignUpLoginWithActivity running = Robolectric.buildActivity(SignUpLoginWithActivity.class).setup().get();
        // A second instance is kept as a controller so it can be paused later; its pager shows
        // that a paused screen stops advancing.
        ActivityController<SignUpLoginWithActivity> paused = Robolectric.buildActivity(SignUpLoginWithActivity.class).setup();
        ViewPager pager = running.findViewById(R.id.viewpager);
        ViewPager pausedPager = paused.get().findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((LinearLayout) running.findViewById(R.id.viewPagerCountDots)).getChildCount());
        assertFalse(shown(running.findViewById(R.id.session_expire_msg)));
        // Touching a dot moves that screen's pager to the dot's page, 2 on the running screen and
        // 3 on the paused one, so each later position shows whether its own carousel moved.
        touchDot(running, 2);
        touchDot(paused.get(), 3);
        assertEquals(2, pager.getCurrentItem());
        paused.pause();
        // Real time passes beyond the carousel delay, then idle() runs the main-looper tasks now
        // due; the running pager must end on page 0 while the paused one stays on page 3.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(3, pausedPager.getCurrentItem());
    }

    @Test
    public void buttonsAndLinksOpenTheirScreens() {
        // The sessionExpire extra must make the session-expired message visible, where the
        // carousel test checks that it stays hidden without it.
        Intent start = new Intent(app(), SignUpLoginWithActivity.class).putExtra("sessionExpire", true);
        SignUpLoginWithActivity activity = Robolectric.buildActivity(SignUpLoginWithActivity.class, start).setup().get();
        assertTrue(shown(activity.findViewById(R.id.session_expire_msg)));
        assertEquals(LoginActivity.class.getName(), click(activity, R.id.btnLogin).getComponent().getClassName());
        assertEquals(SignUpActivity.class.getName(), click(activity, R.id.btnSignUp).getComponent().getClassName());
        // Both text links open the same web-view screen and differ only in the url extra, which
        // comes from string resources.
        Intent terms = click(activity, R.id.tv_terms);
        assertEquals(TermsWebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(activity.getString(R.string.terms_web_view), terms.getStringExtra("url"));
        Intent privacy = click(activity, R.id.tv_privacyPolicy);
        assertEquals(TermsWebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(activity.getString(R.string.policy_web_view), privacy.getStringExtra("url"));
    }

    @Test
    public void maintenanceDisablesTheButtons() {
        // Changes the first lstSettings entry in the server's shared JSON state; the finally block
        // sets it back to false even when an assertion fails, so the flag does not outlast this
        // test.
        JsonObject setting = server.state().getAsJsonObject("settings").getAsJsonArray("lstSettings").get(0).getAsJsonObject();
        try {
            setting.addProperty("isMaintenance", true);
            SignUpLoginWithActivity activity = Robolectric.buildActivity(SignUpLoginWithActivity.class).setup().get();
            // The view is awaited instead of checked at once, so the check does not depend on when
            // the settings reply is handled.
            waitFor(() -> shown(activity.findViewById(R.id.maintenance_view)));
            // Every listed control, the terms link included, must be non-clickable once
            // maintenance shows.
            for (int id : new int[]{R.id.btnLogin, R.id.btnSignUp, R.id.btnGoogle, R.id.btnFacebook, R.id.tv_terms}) {
                assertFalse(activity.findViewById(id).isClickable());
            }
        } finally {
            setting.addProperty("isMaintenance", false);
        }
    }

    @Test
    public void savesSettingsAndRemovesCartOfClosedModules() {
        // Two cart rows in different modules; after the settings reply only the TB row may remain,
        // so the count drops from 2 to 1.
        addCart("SOLVED_PAPER");
        addCart("TB");
        Preference preference = Preference.getInstance(app());
        // allFree starts as true, so reading false afterwards shows that the value was overwritten
        // when the activity handled the settings.
        preference.setAllFree(true);
        Robolectric.buildActivity(SignUpLoginWithActivity.class).setup();
        waitFor(() -> DatabaseUtils.queryNumEntries(db(), "cart") == 1);
        assertEquals(1, DatabaseUtils.queryNumEntries(db(), "cart", "module_name = ?", new String[]{"TB"}));
        assertFalse(preference.getAllFree());
        assertEquals("7", preference.getFreeTrialDays());
        assertEquals(113, PreferenceHelper.getInstance(app()).getUpdateVersionNumber());
    }

    @Test
    public void completeSavedProfileGoesHomeOnResume() {
        // A saved profile without a class id keeps the user on this screen; once a class id is
        // saved, a pause and resume alone must start HomeTabActivity, so the profile is read again
        // on resume.
        saveSession("+919811111111", BOARD, MEDIUM, NO_ID);
        ActivityController<SignUpLoginWithActivity> controller = Robolectric.buildActivity(SignUpLoginWithActivity.class).setup();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        saveSession("+919811111111", BOARD, MEDIUM, CLASS);
        controller.pause().resume();
        assertEquals(HomeTabActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsSessionTablesAndPreferences() {
        saveSession("+919811111111", BOARD, MEDIUM, CLASS);
        addCart("TB");
        // A marker in the helper preferences file shows whether logout clears that file as well as
        // smartstudy_preference.
        app().getSharedPreferences("smartstudy_helper", 0).edit().putString("seeded", "1").commit();
        // The logout extra is the string "1", not a boolean.
        Intent start = new Intent(app(), SignUpLoginWithActivity.class).putExtra("logout", "1");
        SignUpLoginWithActivity activity = Robolectric.buildActivity(SignUpLoginWithActivity.class, start).setup().get();
        assertNull(Preference.getInstance(app()).getUserToken());
        assertFalse(app().getSharedPreferences("smartstudy_preference", 0).contains("data"));
        assertFalse(app().getSharedPreferences("smartstudy_helper", 0).contains("seeded"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db(), "cart"));
        // After logout the user stays on this screen, so no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static Intent click(SignUpLoginWithActivity activity, int id) {
        activity.findViewById(id).performClick();
        // The shadow hands back the intent the click started, or null when it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Sends only an ACTION_DOWN at (0, 0) with no ACTION_UP after it, so the dot has to react to
     * the down event alone.
     */
    private static void touchDot(SignUpLoginWithActivity activity, int index) {
        LinearLayout dots = activity.findViewById(R.id.viewPagerCountDots);
        long now = SystemClock.uptimeMillis();
        dots.getChildAt(index).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /**
     * Opened writable because addCart inserts through it; the count queries use the same helper.
     */
    private static SQLiteDatabase db() {
        return DBHelper.getInstance(app()).getWritableDatabase();
    }

    /**
     * Inserts a cart row with only module_name and item_id ("item-" plus the module) set; other
     * columns take their defaults.
     */
    private static void addCart(String module) {
        ContentValues values = new ContentValues();
        values.put("module_name", module);
        values.put("item_id", "item-" + module);
        db().insert("cart", null, values);
    }
}
