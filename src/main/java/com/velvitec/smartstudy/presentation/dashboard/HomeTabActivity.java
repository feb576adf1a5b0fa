/*
 * Runs the app's main screen: a bottom navigation bar swaps the study, practice, feed, search and
 * profile fragments into one container, and a scroll behavior slides the bar and the search strip
 * out of view. On creation it fills in missing preferences, clears stale database tables and
 * starts background tasks. Those tasks only enqueue Retrofit calls for the user profile, server
 * settings and default discount data. The callbacks write the results into Preference,
 * PreferenceHelper, ModuleStatusDBController and DatabaseManager. The settings reply can show a
 * maintenance overlay and runs the automatic date and time check that sets the free-access flag;
 * the feed, search and profile tabs need a connection, and the retry dialog reopens the tab stored
 * in requestCode.
 */
package com.velvitec.smartstudy.presentation.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.database.DBHelper;
import com.velvitec.smartstudy.database.DatabaseManager;
import com.velvitec.smartstudy.database.DownloadDataDBController;
import com.velvitec.smartstudy.database.FireBaseDataController;
import com.velvitec.smartstudy.database.ModuleStatusDBController;
import com.velvitec.smartstudy.model.ChapterStatus;
import com.velvitec.smartstudy.model.ModuleStatus;
import com.velvitec.smartstudy.model.SubjectStatus;
import com.velvitec.smartstudy.presentation.dashboard.feedfragment.FeedFragment;
import com.velvitec.smartstudy.presentation.dashboard.practicefragment.PracticeFragment;
import com.velvitec.smartstudy.presentation.dashboard.practicefragment.payment.CartDetailsActivity;
import com.velvitec.smartstudy.presentation.dashboard.practicefragment.payment.cartdetails.model.GetDefaultDiscountResponse;
import com.velvitec.smartstudy.presentation.dashboard.profilefragment.ProfileFragment;
import com.velvitec.smartstudy.presentation.dashboard.search.SearchFragment;
import com.velvitec.smartstudy.presentation.dashboard.studyfragment.StudyFragment;
import com.velvitec.smartstudy.repository.ApiClient;
import com.velvitec.smartstudy.repository.pojo.RfFreeSubjectSetting;
import com.velvitec.smartstudy.repository.pojo.RfGetSetting;
import com.velvitec.smartstudy.repository.pojo.RfLstSetting;
import com.velvitec.smartstudy.repository.pojo.rfuserprofile.RfUserProfile;
import com.velvitec.smartstudy.repository.server.asynTask.DeviceRegister;
import com.velvitec.smartstudy.repository.server.rf.RfApi;
import com.velvitec.smartstudy.repository.server.rf.RfClient;
import com.velvitec.smartstudy.service.DownloadDataService;
import com.velvitec.smartstudy.utility.AnalyticsUtil;
import com.velvitec.smartstudy.utility.Constant;
import com.velvitec.smartstudy.utility.PaymentUtility;
import com.velvitec.smartstudy.utility.Preference;
import com.velvitec.smartstudy.utility.PreferenceHelper;
import com.velvitec.smartstudy.utility.Utility;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.Field;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HomeTabActivity extends AppCompatActivity implements Utility.onRetryButtonClick {
    private PreferenceHelper myPreferences;
    /**
     * Screen label sent with the screen view and with every analytics event tracked in this
     * activity.
     */
    private String screenEvent = "Home Page";
    private Preference preference;
    /**
     * Set by the first back press and cleared by a runnable posted for 2000 ms later; a second
     * press while it is still true exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    private DatabaseManager databaseManager;
    private BottomNavigationView mBottomNavigationView;
    private LinearLayout linear_search;
    /**
     * Holds the tab fragment created last, written by the navigation listener and by the Cancel
     * branch of settingPopup.
     */
    Fragment fragment;
    ModuleStatusDBController moduleStatusDBController;
    /**
     * Disposed on every pause; an RxJava CompositeDisposable stays disposed, so anything added to
     * it afterwards is disposed at once.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Created in initilized; the network callbacks dismiss it only when it is non-null and
     * showing.
     */
    private ProgressDialog dialog;
    RfApi apiInterface;
    private Context context;
    /**
     * Records which connection-dependent tab was tapped last: 1 search, 2 feed, 3 profile.
     * onRetryClick reads it to reopen that tab, and the initial 0 makes a retry do nothing.
     */
    private int requestCode = 0;
    /**
     * Assigned only inside the server settings callback, so it stays null until a non-maintenance
     * settings reply arrives.
     */
    PreferenceHelper preferenceHelper;
    private RelativeLayout relativeLayoutInternetPopup;
    /**
     * Overlay with its own text view, made visible when the settings reply flags maintenance and
     * hidden again on a normal reply.
     */
    private View maintenanceView;
    private TextView maintenanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_tab);
        relativeLayoutInternetPopup = findViewById(R.id.relativeLayoutInternetPopup);
        // Hidden straight after inflation, so the internet popup in the layout does not show at
        // launch.
        relativeLayoutInternetPopup.setVisibility(View.GONE);

        moduleStatusDBController = ModuleStatusDBController.getInstance(HomeTabActivity.this);
        AnalyticsUtil.getInstance().trackScreenView(screenEvent);
        // Kept for onBackClicked and the 24-hour cleanup, which take a Context argument.
        context = this;
        // A single Retrofit interface is shared by the profile, settings and discount calls below.
        apiInterface = ApiClient.getClient().create(RfApi.class);

        myPreferences = PreferenceHelper.getInstance(this);
        preference = Preference.getInstance(HomeTabActivity.this);
        deleteTableQuestionBank();
        FireBaseDataController.getInstance(HomeTabActivity.this).isExist("total_Session");
        // Flag for a one-time clearing of practice tables; it is switched off here and persisted
        // by the save call further down, together with the default country.
        if (preference.isNeedDeletePractice91()) {
            DBHelper.getInstance(HomeTabActivity.this).deleteTableAfter24hrs();
            preference.setNeedDeletePractice91(false);
        }

        // The task's background method only enqueues the Retrofit call, so the profile arrives
        // later through the callback, after onCreate has finished.
        new UserProfile().execute();
        databaseManager = DatabaseManager.getInstance(HomeTabActivity.this);
        // A null or empty country falls back to Constant.INDIA before the single save that
        // follows.
        if (preference.getCountry() == null || preference.getCountry().equalsIgnoreCase("")) {
            preference.setCountry(Constant.INDIA);
        }
        preference.save(HomeTabActivity.this);

        maintenanceView = findViewById(R.id.maintenance_view);
        maintenanceText = maintenanceView.findViewById(R.id.maintenanceText);
        // Stale tables are cleared only when online and only when Utility.isValidToRefreshData
        // agrees; offline launches keep the old data.
        if (Utility.checkInternetConnection(HomeTabActivity.this)) {
            if (Utility.isValidToRefreshData(HomeTabActivity.this)) {
                DBHelper.getInstance(context).deleteTableAfter24hrs();
            }
        }
        // redirection back of home tab activity
        if (getIntent().getStringExtra("redirect") != null) {
            // Any non-null "redirect" extra opens Practice; setupBottomNavigation also selects the
            // practice item for the same extra.
            loadFragment(new PracticeFragment());
        } else {
            // Without a redirect, Study is added only on a fresh start; after recreation the
            // fragment manager restores the previous fragment, and adding again would replace it
            // and push another back stack entry.
            if (savedInstanceState == null) {
                loadFragment(new StudyFragment());
            }
        }
        // Must run after setContentView because it looks up views, and it creates the dialog that
        // the network callbacks later dismiss.
        initilized();
        // These tasks only enqueue calls, so the settings, discount and profile replies arrive in
        // no fixed order relative to each other.
        new GetServerSetting().execute();
        new GetDefaultDiscount().execute();
        // Registers the device using the stored authorization header.
        new DeviceRegister(this).execute(preference.getHeader());

        // The download service starts only when DownloadDataService.k equals 0 and the download
        // table holds at least one row.
        if (DownloadDataService.k == 0) {
            if (DownloadDataDBController.getInstance(this).countData() > 0) {
                startService(new Intent(this, DownloadDataService.class));
            }
        }
        setSyncDates();
    }

    private void deleteTableQuestionBank() {
    }

    /**
     * Sets each of the three sync timestamps to the same fixed initial string only when it is null
     * or empty, so stored timestamps are kept; one save persists all three.
     */
    private void setSyncDates() {
        if (preference.getSyncStudy() == null || preference.getSyncStudy().isEmpty()) {
            preference.setSyncStudy("01/01/1970 00:00:00");
        }
        if (preference.getSyncChapterList() == null || preference.getSyncChapterList().isEmpty()) {
            preference.setSyncChapterList("01/01/1970 00:00:00");
        }
        if (preference.getSyncPractice() == null || preference.getSyncPractice().isEmpty()) {
            preference.setSyncPractice("01/01/1970 00:00:00");
        }
        preference.save(this);
    }

    /**
     * Creates the progress dialog and wires up the bottom navigation; called once from onCreate
     * after the layout is set.
     */
    private void initilized() {
        dialog = new ProgressDialog(HomeTabActivity.this, R.style.ProgressDialogStyle);
        linear_search = findViewById(R.id.linear_search);
        mBottomNavigationView = findViewById(R.id.bottom_navigation);
        setupBottomNavigation();
    }

    private void setupBottomNavigation() {
        // The listener is registered first so that the setSelectedItemId call below runs it; with
        // a redirect, the practice handler then loads a PracticeFragment as well.
        mBottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Turns off shifting through reflection; the labeled visibility mode set next keeps every
        // item's label shown.
        disableShiftMode(mBottomNavigationView);

        mBottomNavigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);

        // When the question-search module is present in the module status table, both the search
        // menu item and the search strip are removed.
        if (moduleStatusDBController.isModuleExist(Constant.MODULE_CODE_QUE_SEARCH)) {
            mBottomNavigationView.getMenu().removeItem(R.id.search);
            linear_search.setVisibility(View.GONE);
        }
        // The cast requires the bar's parent to be a CoordinatorLayout; the behavior then hides or
        // shows the bar on vertical nested scrolls.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mBottomNavigationView.getLayoutParams();
        layoutParams.setBehavior(new BottomNavigationBehavior());

        if (getIntent().getStringExtra("redirect") != null) {
            mBottomNavigationView.setSelectedItemId(R.id.prcatis);
            mBottomNavigationView.invalidate();
        }
    }

    /**
     * Check Auto Date & Time Setting
     */
    private void checkTimesetting() {
        try {
            // Does nothing until a created date is stored, which the profile callback supplies;
            // before that the free flags stay as they were.
            if (preference.getCreatedDate() != null && !preference.getCreatedDate().equalsIgnoreCase("")) {

                // Both automatic time and automatic time zone must read 1; if either is off, a
                // dialog appears that cannot be dismissed and whose Cancel closes the task.
                if ((Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 1) &&
                        (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME_ZONE) == 1)) {
                    // The created date decides both the all-free flag, through isNewUser, and the
                    // stored free date, and both are saved together.
                    if (PaymentUtility.isNewUser(HomeTabActivity.this, preference.getCreatedDate())) {
                        preference.setAllFree(true);
                    } else {
                         preference.setAllFree(false);
                    }
                    preference.setFreeDate(PaymentUtility.getFreeDate(HomeTabActivity.this, preference.getCreatedDate()));
                    preference.save(HomeTabActivity.this);

                } else {
                    settingPopup1(HomeTabActivity.this);
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            // If either setting cannot be read, the exception is printed and neither the flags nor
            // the dialog are touched.
            e.printStackTrace();
        }
    }

    /**
     * For new users, gives every free-subject entry in the stored setting a module status of 2 and
     * stores the setting again; a null setting or null or empty data returns with no change.
     * Removing and then re-adding at the same index replaces the entry in place, so the list keeps
     * its size and order, e.g. three entries all end with status 2.
     */
    private void updateSettings(boolean isNewUser) {
        if (isNewUser) {
            RfGetSetting rfGetSetting = Preference.getSetting(HomeTabActivity.this);
            if (rfGetSetting == null) {
                return;
            }
            if (rfGetSetting.getData() == null || rfGetSetting.getData().size() == 0) {
                return;
            }
            List<RfFreeSubjectSetting> DataList = rfGetSetting.getData();
            for (int i = 0; i < DataList.size(); i++) {
                RfFreeSubjectSetting rfFreeSubjectSetting = rfGetSetting.getData().get(i);
                rfFreeSubjectSetting.setModuleStatus(2);
                DataList.remove(i);
                DataList.add(i, rfFreeSubjectSetting);
            }
            rfGetSetting.setData(DataList);
            Preference.setSetting(rfGetSetting, HomeTabActivity.this);
        }
    }

    /**
     * Replaces whatever is in the container and pushes a back stack entry for each tab switch;
     * commit is asynchronous, so the new fragment attaches after this returns.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Sets the private mShiftingMode field on the bar's first child to false. If the menu view
     * class has no such field, the exceptions are swallowed and the bar keeps its default. The
     * item loop runs only after a successful set; it re-applies each item's checked state so the
     * item views refresh.
     */
    public static void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {

                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * An inner class rather than a static one because it animates the activity's linear_search
     * together with the bar.
     */
    public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {

        public BottomNavigationBehavior() {
            super();
        }

        public BottomNavigationBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, BottomNavigationView child, View dependency) {
            // Declares a layout dependency on any FrameLayout sibling, so the coordinator lays the
            // bar out after those views.
            return dependency instanceof FrameLayout;
        }

        @Override
        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View target, int dx, int dy, int[] consumed) {
            // Scrolling toward later content (dy > 0) hides the bar and scrolling back (dy < 0)
            // shows it; dy of 0 leaves both as they are, and nothing is consumed.
            if (dy < 0) {
                showBottomNavigationView(child);
            } else if (dy > 0) {
                hideBottomNavigationView(child);
            }

        }

        private void hideBottomNavigationView(BottomNavigationView view) {
            // Moves both views down by the bar's own height, so the bar ends just below the screen
            // edge and the search strip moves the same distance, not its own height.
            view.animate().translationY(view.getHeight());
            linear_search.animate().translationY(view.getHeight());
        }

        private void showBottomNavigationView(BottomNavigationView view) {
            view.animate().translationY(0);
            linear_search.animate().translationY(0);
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View directTargetChild, View target, int axes) {
            // Accepts only vertical nested scrolls, so horizontal scrolling never moves the bar.
            return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
        }
    }


    @Override
    public void onDestroy() {
        Log.d("back", "onDestroy");
        // After the superclass teardown, onBackClicked resets the solution and paper state and
        // calls finish.
        super.onDestroy();
        onBackClicked();

    }

    /**
     * Marks solution and paper API calls as not eligible, then resets both question tables. Each
     * reset has its own try so that a failure in the first does not skip the second; exceptions
     * are dropped.
     */
    private void onBackClicked() {
        Log.d("back", "onBackClicked");
        Utility.setNotEligibleToSolutionApiCall(context);
        Utility.setNotEligibleToPaperApiCall(context);
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);
        try {
            databaseManager.resetTbSolutionQuesList();
        } catch (Exception e) {
        }
        try {
            databaseManager.resetPaperSetQuesList();
        } catch (Exception e) {
        }
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs the time check on each resume, so coming back from the system date settings
        // screen checks again and can show the dialog again.
        checkTimesetting();
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 0 s sets the flag and shows the snackbar; a press at 1.5 s pops the
        // back stack and calls finishAffinity; a press at 2.5 s counts as a first press again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finishAffinity();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Utility.showSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.st_onBackpress));
        // The Handler binds to the main thread's looper, so the reset runs on the UI thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);

    }

    /**
     * Its background method only enqueues the profile call and returns null at once; no result is
     * passed to the UI thread.
     */
    private class UserProfile extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            getUserProfile(preference.getHeader());
            return null;
        }
    }

    private class RegisterToken extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }


    /**
     * Retrofit call to get the user profile and profile image
     */
    private void getUserProfile(String pAuthorization) {
        //   ProfileStatus = 1 (Active), ProfileStatus = 2 (InActive)
        Call<RfUserProfile> call = apiInterface.getUserProfile(pAuthorization);
        // Retrofit on Android delivers this callback on the main thread, so dialogs, snackbars and
        // preferences can be touched directly.
        call.enqueue(new retrofit2.Callback<RfUserProfile>() {
            @Override
            public void onResponse(Call<RfUserProfile> call, Response<RfUserProfile> response) {
                // Retrofit gives a null body for non-2xx replies, so those fall into the error
                // snackbar branch together with replies where success is false.
                RfUserProfile rfUserProfile = response.body();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (rfUserProfile != null && rfUserProfile.getSuccess()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The inactive check runs only when RfClient.checkUserEndDate is on; a
                    // ProfileStatus of 2 shows the inactive dialog and returns before any profile
                    // field is stored.
                    if (rfUserProfile != null && rfUserProfile.getData() != null && RfClient.checkUserEndDate) {
                        if (rfUserProfile.getData().getProfileStatus() == 2) {
                            Utility.dialogUserInactive(HomeTabActivity.this, "1");
                            return;
                        }
                    }
                    String userId = rfUserProfile.getData().getUserID();
                    String userName = rfUserProfile.getData().getName();
                    String userImageUrl = rfUserProfile.getData().getProfileImageLink();

                    // All profile fields are persisted by one save; the created date written here
                    // is the value checkTimesetting needs before it can decide the free-access
                    // flag.
                    preference.setUserId(userId);
                    preference.setUserName(userName);
                    preference.setUserProfile(userImageUrl);
                    preference.setBoardId(rfUserProfile.getData().getBoardID());
                    preference.setClassId(rfUserProfile.getData().getClassID());
                    preference.setMediumId(rfUserProfile.getData().getMediumID());
                    preference.setCreatedDate(rfUserProfile.getData().getCreatedDateTime());
                    preference.setClassName(rfUserProfile.getData().getClassNameDisp());
                    preference.setBoardName(rfUserProfile.getData().getBoardNameDisp());
                    preference.setMediumName(rfUserProfile.getData().getMediumNameDisp());
                    preference.setMobile(rfUserProfile.getData().getMobile());
                    preference.setInstitudeID("00000000-0000-0000-0000-000000000000");
                    preference.save(HomeTabActivity.this);

                } else {
                    Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong));
                }
            }

            @Override
            public void onFailure(Call<RfUserProfile> call, Throwable t) {
                // On a network or parse failure, the call is cancelled and the dialog dismissed,
                // with no message to the user.
                call.cancel();

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void getServerSetting() {

        try {
            // Requests the settings with the stored sync date; the surrounding try drops any
            // exception thrown while the call is built or enqueued.
            Call<RfGetSetting> call = apiInterface.updateVersion("00000000-0000-0000-0000-000000000000",preference.getSyncDate());
            call.enqueue(new retrofit2.Callback<RfGetSetting>() {
                @Override
                public void onResponse(Call<RfGetSetting> call, Response<RfGetSetting> response) {
                    // A null body or a false success flag leaves everything unchanged, the
                    // maintenance overlay included.
                    RfGetSetting rfGetSetting = response.body();
                    if (rfGetSetting != null) {
                        if (rfGetSetting.getSuccess()) {
                            List<RfLstSetting> list = rfGetSetting.getLstSettings();
                            boolean allFree = false;
                            // Maintenance is shown only when the server flags it and the local
                            // RfClient.isMaintenance switch is on; in that case the reply is not
                            // stored.
                            if (list.get(0).getIsMaintenance() && RfClient.isMaintenance) {
                                maintenanceText.setVisibility(View.VISIBLE);
                                String maintenanceDesp = rfGetSetting.getLstSettings().get(0).getMaintenanceDescription();
                                // A null description or one of 5 or fewer characters is replaced
                                // by the default text: "N/A" (3 characters) shows the default,
                                // while a 20-character message is shown as it is.
                                if (maintenanceDesp == null || maintenanceDesp.length() <= 5) {
                                    maintenanceText.setText("Sorry for inconvenience, We are on maintenance");
                                } else {
                                    maintenanceText.setText(maintenanceDesp);
                                }
                                maintenanceView.setVisibility(View.VISIBLE);
                            } else {
                                // The whole reply is stored first, so it is saved even if reading
                                // the fields below throws.
                                Preference.setSetting(rfGetSetting, HomeTabActivity.this);
                                // An exception from any read here, for example an empty version
                                // list, is printed and skips the remaining lines, checkTimesetting
                                // included, while the module handling below still runs.
                                try {
                                    preferenceHelper = PreferenceHelper.getInstance(HomeTabActivity.this);
                                    /* free trials days*/
                                    preferenceHelper.setFreeTrials(rfGetSetting.getLstSettings().get(0).getFreeTrialDays());
                                    preferenceHelper.setWhatsUpLink(rfGetSetting.getLstSettings().get(0).getWhatsappClickUrl());
                                    preferenceHelper.setVersionNumber(rfGetSetting.getLstApplicationVersion().get(0).getApplicationVersionNumber());
                                    preferenceHelper.setisCheckCCS(rfGetSetting.isCheckCCS());
                                    /**
                                     * Check Date Time Setting here
                                     */
                                    System.out.println("free_trials...." + rfGetSetting.getLstSettings().get(0).getFreeTrialDays());
                                    // Recomputes the free flags here as well as on resume, since
                                    // this reply may arrive after the profile callback has stored
                                    // the created date.
                                    checkTimesetting();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (rfGetSetting.getData() != null) {
                                    for (int i = 0; i < rfGetSetting.getData().size(); i++) {
                                        // Each module with status 2 has its section removed from
                                        // the cart by module name.
                                        if (rfGetSetting.getData().get(i).getModuleStatus() == 2) {
                                            databaseManager.deleteSectionCart(rfGetSetting.getData().get(i).getModuleName());
                                        }
                                    }
                                    // all free unless some module has status 1
                                    allFree = true;
                                    // allFree is already true before this loop, so an empty data
                                    // list counts as all free. For example, statuses [2, 2] give
                                    // true, and [2, 1, 2] give false at the first 1.
                                    for (int i = 0; i < rfGetSetting.getData().size(); i++) {
                                        if (rfGetSetting.getData().get(i).getModuleStatus() == 1) {
                                            allFree = false;
                                            break;
                                        } else {
                                            allFree = true;
                                        }
                                    }
                                    // When data is present, this overrides the all-free value that
                                    // checkTimesetting set just above; with null data, that
                                    // earlier value stands.
                                    preference.setAllFree(allFree);
                                }
                                // Any non-maintenance success reply hides the overlay, clearing
                                // one shown by an earlier reply.
                                maintenanceView.setVisibility(View.GONE);
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Call<RfGetSetting> call, Throwable t) {
                    // On failure the stored settings and the overlay stay unchanged; only the
                    // dialog is dismissed.
                    call.cancel();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (disposable != null) {
            // Runs on every pause; the disposable is never recreated, so it stays disposed after
            // the first pause.
            disposable.dispose();
        }
    }

    private void showAlertInternet() {
        // Shows the connection dialog and registers this activity for its retry button, so a retry
        // comes back to onRetryClick.
        Utility.dailogInetrnet(HomeTabActivity.this);
        Utility.setOnRetryClick(HomeTabActivity.this);
    }

    @Override
    public void onRetryClick() {
        // A retry while still offline does nothing. Online, it loads the tab named by requestCode
        // and tracks the same event as a direct tap; only the content changes, because the
        // listener returned false for the offline tap and the bar's selection was never moved.
        if (Utility.checkInternetConnection(HomeTabActivity.this)) {
            if (requestCode == 1) {
                AnalyticsUtil.getInstance().trackEvent(screenEvent, "Feed Search Icon", null);
                loadFragment(new SearchFragment());
            } else if (requestCode == 2) {
                AnalyticsUtil.getInstance().trackEvent(screenEvent, "Feed Fotter Icon", null);
                loadFragment(new FeedFragment());
            } else if (requestCode == 3) {
                AnalyticsUtil.getInstance().trackEvent(screenEvent, "Profile Fotter Icon", null);
                loadFragment(new ProfileFragment());
            }
        }
    }

    public void cartIntent(View view) {

        // Expects a view holding im_cart and cart_count. When the user is not all-free, the icon
        // and count show only if the cart has rows: 3 rows shows the icon with "3", and 0 rows
        // hides both. When all-free, both are hidden.
        if (!preference.getAllFree()) {
            ImageView im_card = view.findViewById(R.id.im_cart);
            TextView cart_count = view.findViewById(R.id.cart_count);
            // The click listener is attached even when the icon is then hidden; it opens the cart
            // screen with a refresh extra of 2.
            im_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsUtil.getInstance().trackEvent(screenEvent, "Cart Icon", null);
                    Intent intent = new Intent(HomeTabActivity.this, CartDetailsActivity.class);
                    intent.putExtra("refresh", 2);
                    startActivity(intent);
                }
            });
            int cont = databaseManager.countCart();
            if (cont > 0) {
                im_card.setVisibility(View.VISIBLE);
                cart_count.setText("" + cont);
                cart_count.setVisibility(View.VISIBLE);
            } else {
                im_card.setVisibility(View.GONE);
                cart_count.setVisibility(View.GONE);
            }
        } else {
            ImageView im_card = view.findViewById(R.id.im_cart);
            TextView cart_count = view.findViewById(R.id.cart_count);
            im_card.setVisibility(View.GONE);
            cart_count.setVisibility(View.GONE);
        }
    }

    /**
     * Its background method only enqueues the settings call, so the reply is handled in
     * getServerSetting's callback.
     */
    public class GetServerSetting extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            getServerSetting();
            return null;
        }
    }

    //****Popup For Date & Time Settings*********//
    public void settingPopup(final Activity context) {
        // Settings opens the system date screen; Cancel selects the Study item and loads a
        // StudyFragment. The dialog cannot be cancelled, so one of the two buttons must be chosen.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        context.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        mBottomNavigationView.setSelectedItemId(R.id.study);
                        mBottomNavigationView.invalidate();
                        fragment = new StudyFragment();
                        loadFragment(fragment);
                        break;
                }
            }
        };

        // The dialog is built on the Activity passed in, which is also the one that starts the
        // settings screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Please make sure your time is set according to your current time zone")
                .setPositiveButton("Settings", dialogClickListener)
                .setNegativeButton("Cancel", dialogClickListener)
                .setCancelable(false).show();
    }

    //****Popup For Date & Time Settings*********//
    public void settingPopup1(final Activity context) {
        // Same message as settingPopup, but Cancel calls finishAffinity, closing this activity and
        // those below it in the task, so the app stays unusable until automatic time is enabled;
        // returning from Settings re-runs the check in onResume.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        context.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        finishAffinity();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Please make sure your time is set according to your current time zone")
                .setPositiveButton("Settings", dialogClickListener)
                .setNegativeButton("Cancel", dialogClickListener)
                .setCancelable(false).show();
    }

    /**
     * Study and Practice load without a connection check. Feed, search and profile set requestCode
     * before checking, so a later retry knows which tab to open. Returning false when offline
     * keeps the previously selected item highlighted, and an unknown id also returns false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.study:
                    AnalyticsUtil.getInstance().trackEvent(screenEvent, "Study Fotter Icon", null);
                    fragment = new StudyFragment();
                    loadFragment(fragment);
                    return true;
                case R.id.feed:
                    requestCode = 2;
                    if (!Utility.checkInternetConnection(getApplicationContext())) {
                        showAlertInternet();
                        return false;
                    }
                    AnalyticsUtil.getInstance().trackEvent(screenEvent, "Feed Fotter Icon", null);
                    fragment = new FeedFragment();
                    loadFragment(fragment);
                    return true;
                case R.id.search:
                    requestCode = 1;
                    if (!Utility.checkInternetConnection(getApplicationContext())) {
                        showAlertInternet();
                        return false;
                    }
                    AnalyticsUtil.getInstance().trackEvent(screenEvent, "Feed Search Icon", null);
                    fragment = new SearchFragment();
                    loadFragment(fragment);
                    return true;
                case R.id.profile:
                    requestCode = 3;
                    if (!Utility.checkInternetConnection(getApplicationContext())) {
                        showAlertInternet();
                        return false;
                    }
                    AnalyticsUtil.getInstance().trackEvent(screenEvent, "Profile Fotter Icon", null);
                    fragment = new ProfileFragment();
                    loadFragment(fragment);
                    return true;
                case R.id.prcatis:
                    AnalyticsUtil.getInstance().trackEvent(screenEvent, "Practice Fotter Icon", null);
                    fragment = new PracticeFragment();
                    loadFragment(fragment);
                    return true;
            }
            return false;
        }
    };

    /**
     * Its background method only enqueues the discount call, so the module status tables are
     * filled later in getDefaultDiscount's callback.
     */
    public class GetDefaultDiscount extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            getDefaultDiscount();
            return null;
        }
    }

    private void getDefaultDiscount() {

        try {
            // The device id is sent along with the header, class id, sync date and a true flag;
            // any exception while building the call is dropped.
            String uuid = Utility.androidDeveiceID(this);
            Call<GetDefaultDiscountResponse> call = apiInterface.rfDefaultDiscount(preference.getHeader(),"00000000-0000-0000-0000-000000000000", preference.getClassId(), preference.getSyncDate(), uuid, true);
            call.enqueue(new retrofit2.Callback<GetDefaultDiscountResponse>() {
                @Override
                public void onResponse(Call<GetDefaultDiscountResponse> call, Response<GetDefaultDiscountResponse> response) {
                    GetDefaultDiscountResponse data = response.body();
                    if (data != null) {
                        if (data.getSuccess() != null && data.getSuccess()) {

                            ModuleStatusDBController moduleStatusDBController = ModuleStatusDBController.getInstance(HomeTabActivity.this);
                            // The module tables are cleared only on a successful reply and then
                            // refilled, so they reflect only this reply; a failure keeps the
                            // previous rows.
                            moduleStatusDBController.deleteModuleStatusData();

                            List<GetDefaultDiscountResponse.CCSModule> cCSModules = data.getcCSModules();
                            if (cCSModules != null) {
                                for (int i = 0; i < cCSModules.size(); i++) {
                                    ModuleStatus moduleStatus = new ModuleStatus();
                                    // Module codes are stored as strings, converted with string
                                    // concatenation.
                                    moduleStatus.setModuleCode("" + cCSModules.get(i).getCustomContentSettingModuleCode());
                                    moduleStatus.setModuleStatus(cCSModules.get(i).getShowInAppStatus());
                                    moduleStatusDBController.insertModule(moduleStatus);
                                }
                            }

                            List<GetDefaultDiscountResponse.DataTextBookPdf> dataTextBookPdf = data.getDataTextBookPdf();
                            if (dataTextBookPdf != null) {
                                for (int i = 0; i < dataTextBookPdf.size(); i++) {
                                    // PDF rows are inserted only if the TB_PDF module was inserted
                                    // just above from this same reply; if the reply's module list
                                    // lacks it, every PDF entry is skipped.
                                    if (moduleStatusDBController.isModuleExist(Constant.MODULE_CODE_TB_PDF)) {
                                        SubjectStatus subjectStatus = new SubjectStatus();
                                        subjectStatus.setModuleCode(Constant.MODULE_CODE_TB_PDF);
                                        subjectStatus.setSubjectID(dataTextBookPdf.get(i).getTextBookID());
                                        subjectStatus.setSubjectStatus(dataTextBookPdf.get(i).getPDFVisible());
                                        moduleStatusDBController.insertSubject(subjectStatus);
                                    }
                                }
                            }

                            List<GetDefaultDiscountResponse.DataTextBookMaster> dataTextBookMaster = data.getDataTextBookMaster();
                            if (dataTextBookMaster != null) {
                                for (int i = 0; i < dataTextBookMaster.size(); i++) {
                                    // Each visible textbook gets a subject row keyed by textbook
                                    // ID, plus one chapter row per chapter with its show-answers
                                    // status under the same textbook ID.
                                    if (moduleStatusDBController.isModuleExist(Constant.MODULE_CODE_TB)) {
                                        SubjectStatus subjectStatus = new SubjectStatus();
                                        subjectStatus.setModuleCode(Constant.MODULE_CODE_TB);
                                        subjectStatus.setSubjectID(dataTextBookMaster.get(i).getTextBookID());
                                        subjectStatus.setSubjectStatus(dataTextBookMaster.get(i).getTextbookVisible());
                                        moduleStatusDBController.insertSubject(subjectStatus);

                                        List<GetDefaultDiscountResponse.TextBookChapter> textBookChapters = dataTextBookMaster.get(i).getTextBookChapters();
                                        for (int j = 0; j < textBookChapters.size(); j++) {
                                            ChapterStatus chapterStatus = new ChapterStatus();
                                            chapterStatus.setChapterID(textBookChapters.get(j).getChapterTopicID());
                                            chapterStatus.setSubjectID(dataTextBookMaster.get(i).getTextBookID());
                                            chapterStatus.setChapterStatus(textBookChapters.get(j).getShowAnswers());
                                            chapterStatus.setModuleCode(Constant.MODULE_CODE_TB);
                                            moduleStatusDBController.insertChapter(chapterStatus);
                                        }
                                    }
                                }
                            }

                            List<GetDefaultDiscountResponse.DataPapersetModel> dataPapersetModels = data.getDataPapersetModels();
                            if (dataPapersetModels != null) {
                                for (int i = 0; i < dataPapersetModels.size(); i++) {
                                    // Solved-paper rows use the paper set ID as the subject ID and
                                    // its show-answer flag as the status.
                                    if (moduleStatusDBController.isModuleExist(Constant.MODULE_CODE_SOLVED_PAPER)) {
                                        SubjectStatus subjectStatus = new SubjectStatus();
                                        subjectStatus.setModuleCode(Constant.MODULE_CODE_SOLVED_PAPER);
                                        subjectStatus.setSubjectID(dataPapersetModels.get(i).getPaperSetID());
                                        subjectStatus.setSubjectStatus(dataPapersetModels.get(i).getShowAnswer());
                                        moduleStatusDBController.insertSubject(subjectStatus);
                                    }
                                }
                            }

                            List<GetDefaultDiscountResponse.DataQuestionBankChapterList> dataQuestionBankChapterList = data.getDataQuestionBankChapterList();
                            if (dataQuestionBankChapterList != null) {
                                for (int i = 0; i < dataQuestionBankChapterList.size(); i++) {
                                    // Question bank rows store the chapter ID in the subject ID
                                    // column under the QB module code.
                                    if (moduleStatusDBController.isModuleExist(Constant.MODULE_CODE_QB)) {
                                        SubjectStatus subjectStatus = new SubjectStatus();
                                        subjectStatus.setModuleCode(Constant.MODULE_CODE_QB);
                                        subjectStatus.setSubjectID(dataQuestionBankChapterList.get(i).getChapterID());
                                        subjectStatus.setSubjectStatus(dataQuestionBankChapterList.get(i).getShowInAppStatus());
                                        moduleStatusDBController.insertSubject(subjectStatus);
                                    }
                                }
                            }

                            // The full reply is saved to preferences only after the database
                            // writes have finished.
                            Preference.setDefaultDiscountData(data, getApplicationContext());

                        }
                    }
                }

                @Override
                public void onFailure(Call<GetDefaultDiscountResponse> call, Throwable t) {
                    // Failure only cancels the call; the module tables and the saved discount data
                    // keep their earlier contents.
                    call.cancel();
                }
            });
        } catch (Exception e) {
        }
    }
}
