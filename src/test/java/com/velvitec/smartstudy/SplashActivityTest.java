/*
 * Drives SplashActivity under Robolectric against the JSON state held by the test server and
 * checks where the splash screen sends the user. The routes tested are by saved session, online or
 * offline, maintenance and version settings, and failed settings or discount calls. Most tests go
 * through launch(), which waits for the next started activity and returns its intent, then check
 * the target class, its extras, row counts in the SQLite status tables, or what the server
 * recorded on the account. Tests that change server state edit the objects from server.state() in
 * place, synchronizing on that object, and put the old values back in finally so later tests see
 * the default settings, version and discounts.
 */
package com.velvitec.smartstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvitec.smartstudy.boardselection.chooseboard.ChooseBoardActivity;
import com.velvitec.smartstudy.database.DBHelper;
import com.velvitec.smartstudy.database.ModuleStatusDBController;
import com.velvitec.smartstudy.presentation.boardselection.chooseclass.ChooseClassActivity;
import com.velvitec.smartstudy.presentation.dashboard.HomeTabActivity;
import com.velvitec.smartstudy.presentation.signuploginwith.SignUpLoginWithActivity;
import com.velvitec.smartstudy.presentation.signuploginwith.VerifyOTPEmailActivity;
import com.velvitec.smartstudy.repository.server.rf.RfClient;
import com.velvitec.smartstudy.utility.Preference;
import com.velvitec.smartstudy.utility.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

public class SplashActivityTest extends AppTest {

    @Test
    public void completeProfileOnlineRebuildsModuleTablesAndGoesHome() {
        // A session with board, medium and class all set counts as a complete profile. The splash
        // goes to home and rebuilds the module, subject and chapter status tables from the
        // server's answer, which gives 4, 7 and 3 rows with the default server data.
        serverSession(BOARD, MEDIUM, CLASS);
        assertEquals(HomeTabActivity.class.getName(), launch().getComponent().getClassName());
        assertTrue(ModuleStatusDBController.getInstance(app()).isModuleExist("TB"));
        assertEquals(4, rows("module_status", null));
        assertEquals(7, rows("subject_status", null));
        assertEquals(3, rows("chapter_status", null));
    }

    @Test
    public void routesBySavedSession() {
        // With no saved session the splash routes to sign-up/login. It also stores the starting
        // sync date both through Preference and inside the JSON string kept under key "data" in
        // the "smartstudy_preference" file.
        assertEquals(SignUpLoginWithActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("01/01/1970 00:00:00", Preference.getInstance(app()).getSyncDate());
        assertTrue(app().getSharedPreferences("smartstudy_preference", 0).getString("data", "")
                .contains("01/01/1970 00:00:00"));

        // An empty string as the first argument, unlike null, routes to OTP/email verification.
        // The ids and the user name "Test User" travel as the extras "bordID", "classID" and
        // "userName".
        saveSession("", NO_ID, NO_ID, NO_ID);
        Intent next = launch();
        assertEquals(VerifyOTPEmailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(NO_ID, next.getStringExtra("bordID"));
        assertEquals(NO_ID, next.getStringExtra("classID"));
        assertEquals("Test User", next.getStringExtra("userName"));

        // Each saved session below is checked in turn. A null first argument with no board opens
        // board choice. Board and medium without a class open class choice with the saved ids as
        // "boardId" and "mediumId".
        saveSession(null, NO_ID, NO_ID, NO_ID);
        assertEquals(ChooseBoardActivity.class.getName(), launch().getComponent().getClassName());

        saveSession(null, BOARD, MEDIUM, NO_ID);
        next = launch();
        assertEquals(ChooseClassActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BOARD, next.getStringExtra("boardId"));
        assertEquals(MEDIUM, next.getStringExtra("mediumId"));
    }

    @Test
    public void offlineRoutesAfterFourSeconds() {
        // Offline, the splash waits before routing. Nothing has started after 3900 ms, and home
        // has started after 200 ms more (4100 ms in total), so the delay falls between those two
        // values.
        setOnline(false);
        saveSession("+919811111111", BOARD, MEDIUM, CLASS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(HomeTabActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void maintenanceShowsItsTextAndStops() {
        // Takes the first lstSettings entry and keeps its description so finally can restore it.
        JsonObject setting = server.state().getAsJsonObject("settings").getAsJsonArray("lstSettings").get(0).getAsJsonObject();
        String description = setting.get("maintenanceDescription").getAsString();
        try {
            // With maintenance on, the description "Short" is replaced by the fixed sentence
            // checked below, while "Closed" is shown as it stands. In both cases the maintenance
            // view appears and no next activity starts.
            setting.addProperty("isMaintenance", true);
            setting.addProperty("maintenanceDescription", "Short");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor(() -> shown(splash.findViewById(R.id.maintenance_view)));
            assertEquals("Sorry for inconvenience, We are on maintenance", text(splash, R.id.maintenanceText));
            assertNull(shadowOf(splash).getNextStartedActivity());

            setting.addProperty("maintenanceDescription", "Closed");
            SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor(() -> shown(second.findViewById(R.id.maintenance_view)));
            assertEquals("Closed", text(second, R.id.maintenanceText));
            assertNull(shadowOf(second).getNextStartedActivity());

            // Setting RfClient.isMaintenance to false lets the splash route to login even though
            // the settings still say maintenance. finally puts it back to true before undoing the
            // settings changes.
            RfClient.isMaintenance = false;
            assertEquals(SignUpLoginWithActivity.class.getName(), launch().getComponent().getClassName());
        } finally {
            RfClient.isMaintenance = true;
            setting.addProperty("isMaintenance", false);
            setting.addProperty("maintenanceDescription", description);
        }
    }

    @Test
    public void newerServerVersionShowsUpgradeInsteadOfRouting() {
        JsonObject version = server.state().getAsJsonObject("settings").getAsJsonArray("lstApplicationVersion").get(0).getAsJsonObject();
        try {
            // Version 114 from the server shows an "Update available" dialog and stops routing.
            // Version 113 routes normally, so 113 is the value finally restores.
            version.addProperty("applicationVersionNumber", 114);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Update available", shadowOf(dialog).getTitle().toString());
            assertNull(shadowOf(splash).getNextStartedActivity());

            version.addProperty("applicationVersionNumber", 113);
            assertEquals(SignUpLoginWithActivity.class.getName(), launch().getComponent().getClassName());
        } finally {
            version.addProperty("applicationVersionNumber", 113);
        }
    }

    @Test
    public void failedOrUnusableSettingsAndDiscountAnswersStillRoute() throws IOException {
        // Keeps the configured base URL so finally can restore it after pointing the app
        // elsewhere.
        String url = System.getProperty("smartstudy.baseUrl");
        JsonObject settings = server.state().getAsJsonObject("settings");
        JsonArray lstSettings = settings.getAsJsonArray("lstSettings");
        try {
            // A ServerSocket on port 0 gets a free port, and closing it at the end of the try
            // leaves a port with no listener. Every request then fails to connect, yet the splash
            // still routes, first to login and then, with a complete session, to home.
            try (ServerSocket closed = new ServerSocket(0)) {
                System.setProperty("smartstudy.baseUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/");
            }
            assertEquals(SignUpLoginWithActivity.class.getName(), launch().getComponent().getClassName());
            serverSession(BOARD, MEDIUM, CLASS);
            assertEquals(HomeTabActivity.class.getName(), launch().getComponent().getClassName());

            // The next two states also still route home against the real server: an empty
            // lstSettings with a JsonNull discount for CLASS, and then no "settings" object at
            // all.
            System.setProperty("smartstudy.baseUrl", url);
            synchronized (server.state()) {
                settings.add("lstSettings", new JsonArray());
                server.state().getAsJsonObject("discounts").add(CLASS, JsonNull.INSTANCE);
            }
            assertEquals(HomeTabActivity.class.getName(), launch().getComponent().getClassName());
            synchronized (server.state()) {
                server.state().remove("settings");
            }
            assertEquals(HomeTabActivity.class.getName(), launch().getComponent().getClassName());
        } finally {
            // Restores in this order: re-add the settings object, put its original lstSettings
            // array back into it, and drop the CLASS discount entry.
            System.setProperty("smartstudy.baseUrl", url);
            synchronized (server.state()) {
                server.state().add("settings", settings);
                settings.add("lstSettings", lstSettings);
                server.state().getAsJsonObject("discounts").remove(CLASS);
            }
        }
    }

    @Test
    public void uploadsSavedCountsAndRegistersDevice() {
        // Writes a saved Preference JSON with two question ids directly into the "data"
        // preference. serverSession returns the server's account object acc, which the test then
        // watches for uploads.
        app().getSharedPreferences("smartstudy_preference", 0).edit()
                .putString("data", "{\"questionIdArrayList\":[\"a\",\"b\"]}").commit();
        JsonObject acc = serverSession(NO_ID, NO_ID, NO_ID);
        storeSwipes("12345");
        assertEquals(VerifyOTPEmailActivity.class.getName(), launch().getComponent().getClassName());
        // Waits until the server has recorded the saved question ids as "questionViews" and the
        // device id from Utility.androidDeveiceID under "devices".
        waitFor(() -> acc.has("questionViews") && acc.has("devices"));
        assertEquals("[\"a\",\"b\"]", acc.get("questionViews").toString());
        assertEquals(Utility.androidDeveiceID(app()), acc.getAsJsonArray("devices").get(0).getAsString());

        // A question_count row whose response is JSON text is sent as one string inside
        // "swipeCounts". After this second launch the table ends empty.
        storeSwipes("{\"q1\":3}");
        launch();
        waitFor(() -> rows("question_count", null) == 0);
        assertEquals("[\"{\\\"q1\\\":3}\"]", acc.get("swipeCounts").toString());
    }

    @Test
    public void defaultDiscountKeepsRowsOfReturnedModulesOnly() {
        // This discount for CLASS lists only the TB module, plus a pdf, textbook tb1 with chapters
        // c1 and c2, a paper set and question-bank chapter q1. With only TB listed, one module row
        // is kept, with one subject row (tb1) and both tb1 chapters. c2 stays even though its
        // showAnswers is 0.
        JsonObject discounts = server.state().getAsJsonObject("discounts");
        JsonObject discount = new JsonParser().parse("{\"cCSModules\":[{\"customContentSettingModuleCode\":\"TB\",\"showInAppStatus\":1}],"
                + "\"dataTextBookPdf\":[{\"textBookID\":\"pdf1\",\"pdfVisible\":1}],"
                + "\"dataTextBookMaster\":[{\"textBookID\":\"tb1\",\"textbookVisible\":1,\"textBookChapters\":"
                + "[{\"chapterTopicID\":\"c1\",\"showAnswers\":1},{\"chapterTopicID\":\"c2\",\"showAnswers\":0}]}],"
                + "\"dataPapersetModels\":[{\"paperSetID\":\"p1\",\"showAnswer\":1}],"
                + "\"dataQuestionBankChapterList\":[{\"chapterID\":\"q1\",\"showInAppStatus\":1}]}").getAsJsonObject();
        try {
            synchronized (server.state()) {
                discounts.add(CLASS, discount);
            }
            serverSession(BOARD, MEDIUM, CLASS);
            assertEquals(HomeTabActivity.class.getName(), launch().getComponent().getClassName());
            assertEquals(1, rows("module_status", null));
            assertEquals(1, rows("subject_status", "tb1"));
            assertEquals(1, rows("subject_status", null));
            assertEquals(2, rows("chapter_status", "tb1"));
            assertEquals(2, rows("chapter_status", null));

            // Replacing the module list with only QB drops the TB module, the tb1 subject and
            // every chapter row, and adds a subject row for the question-bank chapter q1.
            JsonArray modules = new JsonArray();
            modules.add(new JsonParser().parse("{\"customContentSettingModuleCode\":\"QB\",\"showInAppStatus\":1}"));
            synchronized (server.state()) {
                discount.add("cCSModules", modules);
            }
            launch();
            assertFalse(ModuleStatusDBController.getInstance(app()).isModuleExist("TB"));
            assertEquals(0, rows("subject_status", "tb1"));
            assertEquals(0, rows("chapter_status", null));
            assertEquals(1, rows("subject_status", "q1"));
        } finally {
            synchronized (server.state()) {
                discounts.remove(CLASS);
            }
        }
    }

    /**
     * setup() creates, starts and resumes the splash. waitForStarted then yields the intent of the
     * activity the splash starts.
     */
    private static Intent launch() {
        return waitForStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    private static SQLiteDatabase db() {
        return DBHelper.getInstance(app()).getWritableDatabase();
    }

    /**
     * A null subjectId counts the whole table; otherwise only the rows whose subject_id matches
     * are counted.
     */
    private static long rows(String table, String subjectId) {
        return subjectId == null ? DatabaseUtils.queryNumEntries(db(), table)
                : DatabaseUtils.queryNumEntries(db(), table, "subject_id = ?", new String[]{subjectId});
    }

    /**
     * Inserts a question_count row with only the response column set, as a saved swipe count to be
     * uploaded.
     */
    private static void storeSwipes(String response) {
        ContentValues values = new ContentValues();
        values.put("response", response);
        db().insert("question_count", null, values);
    }
}
