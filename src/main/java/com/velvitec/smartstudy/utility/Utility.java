/*
 * Gathers static helpers for screens plus one instance method, logoutApi, which needs the Activity
 * given to the constructor. The no-connection dialog and its retry listener are static, so there
 * is only one of each across the app: showing the dialog replaces any earlier one and forgets the
 * listener. Small state such as the fallback device id and the last refresh day is kept in a
 * private SharedPreferences file. Logout, whether direct, after the inactive-account dialog or
 * after the server call, ends in the same intent to the sign-up/login screen.
 */
package com.velvitec.smartstudy.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.snackbar.Snackbar;
import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.model.LogOutModel;
import com.velvitec.smartstudy.presentation.signuploginwith.SignUpLoginWithActivity;
import com.velvitec.smartstudy.repository.ApiClient;
import com.velvitec.smartstudy.repository.server.rf.RfApi;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared helpers of the screens: connection check and dialogs, snackbars, text helpers, logout.
 */
public class Utility {

    /**
     * Callback the Retry button runs before it rechecks the connection.
     */
    public interface onRetryButtonClick {
        void onRetryClick();
    }

    /**
     * Public and static so the current dialog can be checked or closed from anywhere; it belongs
     * to the activity that showed it.
     */
    public static AlertDialog dialogInternet;
    private static onRetryButtonClick retryListener;
    private final Activity activity;

    public Utility(Activity activity) {
        this.activity = activity;
    }

    private static SharedPreferences utilityPrefs(Context context) {
        return context.getSharedPreferences("smartstudy_utility", Context.MODE_PRIVATE);
    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, no active network, or a network that is not connected all give
        // false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * No-connection dialog. Retry calls the listener given to setOnRetryClick and closes the
     * dialog once a connection is back.
     */
    public static void dailogInetrnet(final Activity activity) {
        // Closes an earlier dialog so two never stack.
        if (dialogInternet != null && dialogInternet.isShowing()) {
            dialogInternet.dismiss();
        }
        // Cleared on every show, so setOnRetryClick must be called after this method, not before.
        retryListener = null;
        // The Retry button gets a null listener here and its own click handler after show(),
        // because a button set up through the builder closes the dialog on every click; getButton
        // returns the button only once the dialog is shown.
        dialogInternet = new AlertDialog.Builder(activity)
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("Retry", null)
                .setNegativeButton("Cancel", null)
                .show();
        // The handler holds this dialog, not the static field, so a later dialog doesn't change
        // which one it closes.
        final AlertDialog dialog = dialogInternet;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (retryListener != null) {
                    retryListener.onRetryClick();
                }
                // Stays open while still offline so the user can retry again.
                if (checkInternetConnection(activity) && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public static void setOnRetryClick(onRetryButtonClick listener) {
        retryListener = listener;
    }

    /**
     * Not cancellable and with a single button, so the dialog is left only through Update, which
     * opens the store link and finishes the activity.
     */
    public static void showAppUpgradeDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Update available")
                .setMessage("A new version of the app is available. Please update to continue.")
                .setCancelable(false)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.playstore_link))));
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * The system's Android id, or a random id kept in this app's storage when there is none.
     */
    public static String androidDeveiceID(Context context) {
        // When the system gives no id, a random UUID is created once and saved, so later calls
        // return the same value.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            SharedPreferences prefs = utilityPrefs(context);
            id = prefs.getString("deviceId", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("deviceId", id).commit();
            }
        }
        return id;
    }

    public static void singleDeviceLoginPopup(Activity activity) {
        showMessage(activity, "Logged in on another device",
                "This account is logged in on another device. Log out there to use it on this device.");
    }

    public static void singleDeviceNewUserPopup(Activity activity) {
        showMessage(activity, "Account in use",
                "This account is active on another device. It can be used on one device at a time.");
    }

    private static void showMessage(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }

    /**
     * Tells the user the account is inactive; OK ends the session.
     */
    public static void dialogUserInactive(final Activity activity, String type) {
        new AlertDialog.Builder(activity)
                .setTitle("Account inactive")
                .setMessage("Your account is inactive. Please contact support.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ends the session without the session-expired flag.
                        logout(activity, false);
                    }
                })
                .show();
    }

    public static void showErrorSnackBar(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        // Only the background colour changes; text and duration match showSnackBar.
        snackbar.getView().setBackgroundColor(Color.parseColor("#D32F2F"));
        snackbar.show();
    }

    public static void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * True at most once a day: the first call of each day says yes and remembers the day.
     */
    public static boolean isValidToRefreshData(Context context) {
        // The day string uses the device's default time zone.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        SharedPreferences prefs = utilityPrefs(context);
        // The first call on a day stores that day and returns true, a second call the same day
        // returns false, and the first call on any other day, earlier or later, returns true
        // again.
        if (today.equals(prefs.getString("refreshDay", null))) {
            return false;
        }
        prefs.edit().putString("refreshDay", today).commit();
        return true;
    }

    public static void setNotEligibleToSolutionApiCall(Context context) {
        utilityPrefs(context).edit().putBoolean("eligibleSolutionApiCall", false).commit();
    }

    public static void setNotEligibleToPaperApiCall(Context context) {
        utilityPrefs(context).edit().putBoolean("eligiblePaperApiCall", false).commit();
    }

    /**
     * Contains an underline tag and an escaped ampersand, so it must go through an HTML-aware text
     * setter to display as intended.
     */
    public static String getTermsConditionText(Context context) {
        return "By continuing, you agree to our <u>Terms &amp; Conditions</u>";
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token, so nothing is hidden.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isEmailValid(String email) {
        // Null is rejected first; otherwise the whole string must match the platform's email
        // pattern.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Each word with a capital first letter and the rest in lower case.
     */
    public static String toTitleCase(String text) {
        // "hELLO wORLD" becomes "Hello World"; null gives an empty string.
        return text == null ? "" : capitalizeWords(text.toLowerCase(Locale.ROOT));
    }

    /**
     * Each word with a capital first letter; the other letters are kept.
     */
    public static String camelCase(String text) {
        // "hELLO wORLD" becomes "HELLO WORLD".
        return text == null ? "" : capitalizeWords(text);
    }

    private static String capitalizeWords(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        // The first character counts as a word start; after that a word starts after any
        // whitespace, so "a  b" gives "A  B" with both spaces kept.
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            builder.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    public static String getFirstCharcterName(String name) {
        // Trims before taking the first letter, so "  mango" gives "M"; null or blank gives an
        // empty string.
        return name == null || name.trim().isEmpty() ? "" : name.trim().substring(0, 1).toUpperCase(Locale.ROOT);
    }

    public static void shareByOyeExam(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick the receiving app for the plain-text message.
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Deletes everything in the app's own files folder.
     */
    public static void deleteOyeExamsDir(Context context) {
        deleteContents(context.getFilesDir());
    }

    /**
     * Depth first: a folder's contents are removed before the folder itself; listFiles returns
     * null for a plain file, which ends the recursion. The top folder itself stays.
     */
    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteContents(file);
                file.delete();
            }
        }
    }

    /**
     * Ends the session after the server refused it (401): the sign-up/login screen opens as a
     * new task, clears the stored data and shows "session expired".
     */
    public static void logout(Activity activity) {
        logout(activity, true);
    }

    private static void logout(Activity activity, boolean sessionExpire) {
        Intent intent = new Intent(activity, SignUpLoginWithActivity.class);
        // These flags clear the whole back stack, so Back can't return to a signed-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("logout", "1");
        // Only the 401 path adds this extra; other logouts send just the logout flag.
        if (sessionExpire) {
            intent.putExtra("sessionExpire", true);
        }
        activity.startActivity(intent);
    }

    /**
     * Tells the server about the logout, then ends the session here whatever the answer.
     */
    public void logoutApi(LogOutModel logOutModel, boolean showProgress) {
        // Created even when not shown, so both callbacks can dismiss it without checks.
        final ProgressDialog dialog = new ProgressDialog(activity);
        if (showProgress) {
            dialog.setMessage(activity.getString(R.string.pleasewait));
            dialog.setCancelable(false);
            dialog.show();
        }
        // Uses the saved header of the current session, so this must run before the session data
        // is cleared.
        ApiClient.getClient().create(RfApi.class).logOut(Preference.getInstance(activity).getHeader(), logOutModel)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Success, HTTP error and network failure all end the same way: close the
                        // progress and log out locally.
                        dialog.dismiss();
                        logout(activity, false);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        dialog.dismiss();
                        logout(activity, false);
                    }
                });
    }
}
