/*
 * Base class for the app's Robolectric tests: one HTTP test server is started per JVM on a free
 * loopback port and its address goes into a system property. Before each test the static dialog
 * and snackbar state is reset. Helpers switch connectivity, pump the main looper until a condition
 * holds, put sessions into Preference and the server's JSON state, and find views such as snackbar
 * text and list rows.
 */
package com.velvitec.smartstudy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velvitec.smartstudy.utility.Preference;
import com.velvitec.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Shared set-up of the app's tests: the stand-in server on loopback, connectivity, waiting and seeding. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected static final String NO_ID = "00000000-0000-0000-0000-000000000000";
    protected static final String BOARD = "1b000000-0000-0000-0000-000000000001";
    protected static final String MEDIUM = "2e000000-0000-0000-0000-000000000001";
    protected static final String CLASS = "3c000000-0000-0000-0000-000000000010";
    /**
     * Static and never stopped, so every test class in the run shares the same server and its
     * state.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the server pick a free port; the base URL is built from the port it reports.
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("smartstudy.baseUrl", "http://127.0.0.1:" + server.port() + "/");
        }
    }

    /** Forgets the no-connection dialog and the snackbar queue (both static) left by an earlier test's activity. */
    @Before
    public void forgetStaticUi() throws ReflectiveOperationException {
        com.velvitec.smartstudy.utility.Utility.dialogInternet = null;
        // The snackbar manager singleton sits in a private static field, so it is reached by
        // reflection and set to null.
        java.lang.reflect.Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null as the active network makes Utility.checkInternetConnection report offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper until the condition holds (server answers arrive on it), or fails after 15 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is fixed before the first check, so a slow condition fails after 15 s in
        // total, not per loop.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            // Idling runs queued main-looper tasks; the short sleep gives background threads time
            // to post theirs.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent waitForStarted(Activity activity) {
        // A one-slot array lets the lambda store the intent it found, since a lambda can't assign
        // a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static JsonObject account(String email) {
        // Linear scan of the server's accounts; email must not be null, and null is returned when
        // no account matches.
        for (com.google.gson.JsonElement e : server.state().getAsJsonArray("accounts")) {
            if (email.equals(e.getAsJsonObject().get("email").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Saves a session as a login would, with the given board, medium and class ids. */
    protected static Preference saveSession(String mobile, String board, String medium, String classId) {
        Preference preference = Preference.getInstance(app());
        // nanoTime keeps each token different between calls.
        preference.setUserToken("token-" + System.nanoTime());
        preference.setTokenType("bearer");
        preference.setUserId("4a000000-0000-0000-0000-000000000009");
        preference.setUserName("Test User");
        preference.setMobile(mobile);
        preference.setBmc(board, medium, classId);
        // Saved to storage so a rebuilt Preference instance reads the same session.
        preference.save(app());
        return preference;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Adds an account with an open token to the server and saves that session as a login would. */
    protected static JsonObject serverSession(String board, String medium, String classId) {
        JsonObject acc = new JsonObject();
        acc.addProperty("userID", UUID.randomUUID().toString());
        // A random id and a nanoTime email keep each account distinct across tests sharing the
        // server.
        acc.addProperty("email", "u" + System.nanoTime() + "@example.com");
        acc.addProperty("name", "test user");
        acc.addProperty("mobile", "");
        acc.addProperty("boardID", board);
        acc.addProperty("mediumID", medium);
        acc.addProperty("classID", classId);
        JsonObject session = new JsonObject();
        session.addProperty("userID", acc.get("userID").getAsString());
        String token = "t" + System.nanoTime();
        // Locks the state object so the account and its token are added together for any code that
        // locks the same object.
        synchronized (server.state()) {
            server.state().getAsJsonArray("accounts").add(acc);
            server.state().getAsJsonObject("tokens").add(token, session);
        }
        // Builds the base session first, then replaces its token and user id with the server's and
        // saves again.
        Preference preference = saveSession("", board, medium, classId);
        preference.setUserToken(token);
        preference.setUserId(acc.get("userID").getAsString());
        preference.save(app());
        return acc;
    }

    /** Text of the newest snackbar in the activity's window, or null. */
    protected static String snackbar(Activity activity) {
        // Advancing the looper clock lets a just-posted snackbar be added to the window before the
        // search.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return snackbar(activity.getWindow().getDecorView());
    }

    private static String snackbar(View view) {
        String found = view.getId() == com.google.android.material.R.id.snackbar_text
                ? ((TextView) view).getText().toString() : null;
        // Depth first over every child; a later match replaces an earlier one, so the last
        // snackbar text in tree order is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String inner = snackbar(((ViewGroup) view).getChildAt(i));
            found = inner != null ? inner : found;
        }
        return found;
    }

    /** The row view at the position, after laying the list out. */
    protected static View row(RecyclerView list, int position) {
        // Fixed 1080 by 1920 bounds give the list a size so it creates row views; a position
        // outside the rows that fit has no holder, and the call below then fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
