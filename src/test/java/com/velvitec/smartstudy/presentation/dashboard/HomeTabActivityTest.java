/*
 * Tests the home screen with its bottom navigation: home() goes online, saves a full server
 * session and sets the activity up, and tab() idles the main looper so pending fragment changes
 * apply before it reads the fragment in R.id.container. Other tests cover tab switching, the
 * offline retry dialog, the search module hiding the search tab, starting the download service,
 * double back to leave, the automatic-time popup, and how the account's created date and module
 * statuses set "freeDate", allFree and the cart. homeOfAccountCreated writes the same created date
 * to the server account and to the saved Preference, and stored reads one key back out of the
 * saved preference JSON.
 */
package com.velvitec.smartstudy.presentation.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvitec.smartstudy.AppTest;
import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.database.DBHelper;
import com.velvitec.smartstudy.database.DatabaseManager;
import com.velvitec.smartstudy.database.ModuleStatusDBController;
import com.velvitec.smartstudy.model.ModuleStatus;
import com.velvitec.smartstudy.presentation.dashboard.feedfragment.FeedFragment;
import com.velvitec.smartstudy.presentation.dashboard.practicefragment.PracticeFragment;
import com.velvitec.smartstudy.presentation.dashboard.profilefragment.ProfileFragment;
import com.velvitec.smartstudy.presentation.dashboard.search.SearchFragment;
import com.velvitec.smartstudy.presentation.dashboard.studyfragment.StudyFragment;
import com.velvitec.smartstudy.service.DownloadDataService;
import com.velvitec.smartstudy.utility.Preference;
import com.velvitec.smartstudy.utility.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class HomeTabActivityTest extends AppTest {

    private static HomeTabActivity home() {
        setOnline(true);
        serverSession(BOARD, MEDIUM, CLASS);
        return Robolectric.buildActivity(HomeTabActivity.class).setup().get();
    }

    private static Class<?> tab(HomeTabActivity home) {
        // Fragment transactions run on the main looper, so without idling this could return the
        // previous tab's fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
        return shown.getClass();
    }

    private static void seed(String table, String column, String value) {
        ContentValues row = new ContentValues();
        row.put(column, value);
        DBHelper.getInstance(app()).getWritableDatabase().insert(table, null, row);
    }

    /**
     * Only AUTO_TIME takes the given value. AUTO_TIME_ZONE is always set to 1.
     */
    private static void autoTime(int time) {
        Settings.Global.putInt(app().getContentResolver(), Settings.Global.AUTO_TIME, time);
        Settings.Global.putInt(app().getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
    }

    @Test
    public void opensWithFiveTabsThatSwitchAndSyncsFromServer() {
        // Home opens on the study tab with five items and the search bar. The loop taps each tab
        // and ends back on study.
        HomeTabActivity home = home();
        BottomNavigationView bar = home.findViewById(R.id.bottom_navigation);
        assertEquals(5, bar.getMenu().size());
        assertTrue(shown(home.findViewById(R.id.linear_search)));
        assertEquals(StudyFragment.class, tab(home));
        int[] tabs = {R.id.prcatis, R.id.feed, R.id.search, R.id.profile, R.id.study};
        Class<?>[] screens = {PracticeFragment.class, FeedFragment.class, SearchFragment.class, ProfileFragment.class,
                StudyFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            assertEquals(screens[i], tab(home));
            assertEquals(tabs[i], bar.getSelectedItemId());
        }
        // Waits for the background sync to store the class name, the TB_PDF module and the
        // settings. With nothing in download_data, no service is started.
        waitFor(() -> "Class 10".equals(Preference.getInstance(app()).getClassName())
                && ModuleStatusDBController.getInstance(app()).isModuleExist("TB_PDF")
                && Preference.getSetting(app()) != null);
        assertNull(shadowOf(home).getNextStartedService());
    }

    @Test
    public void offlineTabsAskToRetryAndRetryOpensTheAskedTab() {
        HomeTabActivity home = home();
        int[] tabs = {R.id.feed, R.id.search, R.id.profile};
        Class<?>[] screens = {FeedFragment.class, SearchFragment.class, ProfileFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            Class<?> before = tab(home);
            setOnline(false);
            home.findViewById(tabs[i]).performClick();
            AlertDialog dialog = Utility.dialogInternet;
            assertTrue(dialog.isShowing());
            Button retry = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            retry.performClick();
            assertTrue(dialog.isShowing());
            assertEquals(before, tab(home));
            setOnline(true);
            retry.performClick();
            assertFalse(dialog.isShowing());
            assertEquals(screens[i], tab(home));
        }
    }

    @Test
    public void searchModuleRemovesSearchAndQueuedDownloadsStartService() {
        ModuleStatus module = new ModuleStatus();
        module.setModuleCode("QUE_SEARCH");
        module.setModuleStatus(1);
        ModuleStatusDBController.getInstance(app()).insertModule(module);
        seed("download_data", "url", "http://127.0.0.1:" + server.port() + "/files/a.pdf");
        HomeTabActivity home = home();
        BottomNavigationView bar = home.findViewById(R.id.bottom_navigation);
        assertEquals(4, bar.getMenu().size());
        assertNull(bar.getMenu().findItem(R.id.search));
        assertFalse(shown(home.findViewById(R.id.linear_search)));
        assertEquals(DownloadDataService.class.getName(),
                shadowOf(home).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        HomeTabActivity home = home();
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(home.getString(R.string.st_onBackpress), snackbar(home));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    private static String date(LocalDateTime time, String pattern) {
        return time.format(DateTimeFormatter.ofPattern(pattern));
    }

    /** Home of a new server account created at the given time, with the created date saved as a login saves it. */
    private static ActivityController<HomeTabActivity> homeOfAccountCreated(LocalDateTime created) {
        // The same date string goes to the server account and to Preference, in the
        // "yyyy-MM-dd'T'HH:mm:ss" form the account carries.
        String date = date(created, "yyyy-MM-dd'T'HH:mm:ss");
        setOnline(true);
        JsonObject acc = serverSession(BOARD, MEDIUM, CLASS);
        synchronized (server.state()) {
            acc.addProperty("createdDateTime", date);
        }
        Preference preference = Preference.getInstance(app());
        preference.setCreatedDate(date);
        preference.save(app());
        return Robolectric.buildActivity(HomeTabActivity.class).setup();
    }

    private static String stored(String key) {
        // Falls back to "{}" when nothing is saved. It returns null when the key is missing.
        String data = app().getSharedPreferences("smartstudy_preference", 0).getString("data", "{}");
        JsonElement value = new JsonParser().parse(data).getAsJsonObject().get(key);
        return value == null ? null : value.getAsString();
    }

    @Test
    public void automaticTimeOffShowsSettingsPopup() {
        autoTime(0);
        ActivityController<HomeTabActivity> home = homeOfAccountCreated(LocalDateTime.now().minusDays(30));
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(popup).getMessage().toString().startsWith("Please make sure your time is set"));
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(home.get()).getNextStartedActivity().getAction());
        home.pause().resume();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void freeTrialRuleSetsAllFreeAndFreeDate() {
        autoTime(1);
        JsonObject settings = server.state().getAsJsonObject("settings");
        JsonElement data;
        synchronized (server.state()) {
            data = settings.remove("data");
        }
        try {
            LocalDateTime today = LocalDateTime.now().minusMinutes(1);
            // For both an account created a minute ago and one created 30 days ago, "freeDate"
            // becomes the created date plus seven days as dd/MM/yyyy. allFree is true only for the
            // new account.
            for (LocalDateTime created : new LocalDateTime[]{today, today.minusDays(30)}) {
                homeOfAccountCreated(created);
                String freeDate = date(created.plusDays(7), "dd/MM/yyyy");
                waitFor(() -> freeDate.equals(stored("freeDate")) && Preference.getInstance(app()).getClassName() != null);
                assertEquals(created == today, Preference.getInstance(app()).getAllFree());
            }
        } finally {
            synchronized (server.state()) {
                settings.add("data", data);
            }
        }
    }

    @Test
    public void moduleStatusesDecideAllFreeAndCleanTheCart() {
        autoTime(1);
        seed("cart", "module_name", "SOLVED_PAPER");
        seed("cart", "module_name", "TB");
        LocalDateTime today = LocalDateTime.now().minusMinutes(1);
        homeOfAccountCreated(today);
        String freeDate = date(today.plusDays(7), "dd/MM/yyyy");
        waitFor(() -> DatabaseManager.getInstance(app()).countCart() == 1 && freeDate.equals(stored("freeDate")));
        assertFalse(Preference.getInstance(app()).getAllFree());
    }
}
