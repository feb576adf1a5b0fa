/*
 * Runs the launch screen: it refreshes app settings from the server, shows either a maintenance
 * notice or an upgrade dialog, and otherwise sends the user to sign-up, OTP verification, board or
 * class selection, or the home tabs, based on what is saved in preferences. When online, onCreate
 * goes through getServerSetting. When offline, it waits four seconds and calls performAction. Each
 * settings outcome that does not show the maintenance notice ends in appUpgrade, which either
 * shows the upgrade dialog or calls performAction. When board, medium and class are all stored and
 * the device is online, performAction hands off to getDefaultDiscount, which rebuilds the module,
 * subject and chapter status tables before opening home. In parallel, onCreate uploads queued
 * question ids for view counting and registers the device.
 */
package com.velvitec.smartstudy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvitec.smartstudy.boardselection.chooseboard.ChooseBoardActivity;
import com.velvitec.smartstudy.database.DatabaseManager;
import com.velvitec.smartstudy.database.FireBaseDataController;
import com.velvitec.smartstudy.database.ModuleStatusDBController;
import com.velvitec.smartstudy.database.QuestionCountDBController;
import com.velvitec.smartstudy.model.ChapterStatus;
import com.velvitec.smartstudy.model.ModuleStatus;
import com.velvitec.smartstudy.model.SubjectStatus;
import com.velvitec.smartstudy.presentation.boardselection.chooseclass.ChooseClassActivity;
import com.velvitec.smartstudy.presentation.dashboard.HomeTabActivity;
import com.velvitec.smartstudy.presentation.dashboard.practicefragment.payment.cartdetails.model.GetDefaultDiscountResponse;
import com.velvitec.smartstudy.presentation.signuploginwith.SignUpLoginWithActivity;
import com.velvitec.smartstudy.presentation.signuploginwith.VerifyOTPEmailActivity;
import com.velvitec.smartstudy.repository.ApiClient;
import com.velvitec.smartstudy.repository.pojo.RfGetSetting;
import com.velvitec.smartstudy.repository.pojo.RfLstSetting;
import com.velvitec.smartstudy.repository.pojo.rfquestionviewcount.RfQuestionSeeCount;
import com.velvitec.smartstudy.repository.server.asynTask.DeviceRegister;
import com.velvitec.smartstudy.repository.server.asynTask.QuestionSwipeCountTask;
import com.velvitec.smartstudy.repository.server.rf.RfApi;
import com.velvitec.smartstudy.repository.server.rf.RfClient;
import com.velvitec.smartstudy.utility.AnalyticsUtil;
import com.velvitec.smartstudy.utility.Constant;
import com.velvitec.smartstudy.utility.Logging;
import com.velvitec.smartstudy.utility.Preference;
import com.velvitec.smartstudy.utility.PreferenceHelper;
import com.velvitec.smartstudy.utility.Utility;

import io.reactivex.disposables.Disposable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the retry callback so that a retry click in the internet dialog can request the
 * server settings again.
 */
public class SplashActivity extends AppCompatActivity implements Utility.onRetryButtonClick {

    /**
     * Public static, so it can be read without an instance of this activity. It is set once in
     * onCreate from the default display.
     */
    public static float pixel;
    public static FireBaseDataController fireBaseDataController;
    public static boolean isFromBoard = true;
    ProgressDialog progressDialog;
    /**
     * Replaced by the list stored in preferences when questionViewCount runs, so it may hold null
     * afterwards.
     */
    ArrayList<String> arrayListQuestionCount = new ArrayList<>();
    Preference preference;
    /**
     * Delay in milliseconds before routing when there is no connection. 4000 ms keeps the splash
     * visible for four seconds. Online, there is no fixed delay and the splash stays up for as
     * long as the settings request takes.
     */
    private int SPLASH_DISPLAY_LENGTH = 4000;
    private TextView maintenanceText;
    private View maintenanceView;
    private Disposable disposable;
    RfApi apiInterface;
    PreferenceHelper preferenceHelper;
    private DatabaseManager databaseManager;
    private RequestBody qusetionID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, otherwise Android throws when
        // the content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // The Retrofit interface must exist before callUpdateVersionApi and questionViewCount run,
        // because both enqueue calls through it.
        apiInterface = ApiClient.getClient().create(RfApi.class);
        Display display = getWindowManager().getDefaultDisplay();
        // Screen width in pixels
        pixel = display.getWidth();
        maintenanceView = findViewById(R.id.maintenance_view);
        databaseManager = DatabaseManager.getInstance(SplashActivity.this);
        // Looked up inside maintenanceView rather than the activity root, so maintenanceView has
        // to be found first.
        maintenanceText = maintenanceView.findViewById(R.id.maintenanceText);
        AnalyticsUtil.getInstance().trackScreenView("Splash Screen");
        // Both preference objects must be ready before callUpdateVersionApi, because its callbacks
        // and performAction read and write them.
        preference = Preference.getInstance(this);
        preferenceHelper = PreferenceHelper.getInstance(this);
        printHashKey(this);
        // Starts the chain that ends in routing. The two calls below run alongside it and do not
        // affect where the user is sent.
        callUpdateVersionApi();
        // When offline, neither the question-view upload nor the device registration is attempted
        // on this launch.
        if (Utility.checkInternetConnection(this)) {
            questionViewCount();
            DeviceRegister deviceRegister = new DeviceRegister(this);
            // DeviceRegister is run as an asynchronous task, with the stored auth header as its
            // single argument.
            deviceRegister.execute(preference.getHeader());
        }
    }

    /**
     * Picks how routing begins. Online, the server settings are fetched first. Offline, routing
     * uses whatever the preferences already hold.
     */
    private void callUpdateVersionApi() {
        if (Utility.checkInternetConnection(this)) {
            getServerSetting();
        } else {
            // The Handler is created on the main thread, so performAction runs on the UI thread
            // once the delay has elapsed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    performAction();
                }
            }, SPLASH_DISPLAY_LENGTH);
        }
    }

    /**
     * Decides between the upgrade dialog and routing, using the update version number stored in
     * PreferenceHelper. Worked example: a stored value of 114 shows the dialog, and performAction
     * is not called from here. A stored value of 113 or 0 goes straight on to routing.
     */
    public void appUpgrade() {
        try {

            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(this);
            if (preferenceHelper.getUpdateVersionNumber() > 0 && preferenceHelper.getUpdateVersionNumber() > 113) {
                Utility.showAppUpgradeDialog(SplashActivity.this);
            } else {
                performAction();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the queued question ids into one text body, with each id wrapped in single quotes and
     * the ids separated by commas. For example, the ids a1 and b2 become 'a1','b2'.
     */
    private void questionViewCount() {
        arrayListQuestionCount = preference.getQuestionIdArrayList();
        String questionId = "";
        RequestBody questId;
        if (arrayListQuestionCount != null) {
            for (int i = 0; i < arrayListQuestionCount.size(); i++) {
                // An empty builder string marks the first id, so no comma goes before it. After
                // the first id the string always holds at least its two quotes, so every later id
                // is preceded by a comma.
                if (questionId.length() == 0) {
                    questionId = questionId + "'";
                    questionId = questionId + arrayListQuestionCount.get((i));
                    questionId = questionId + "'";
                } else {

                    questionId = questionId + ",";
                    questionId = questionId + "'";
                    questionId = questionId + arrayListQuestionCount.get((i));
                    questionId = questionId + "'";
                }
            }
        }
        // The joined ids are sent as a text/plain body rather than as JSON.
        MediaType mediaType = MediaType.parse("text/plain");
        questId = RequestBody.create(mediaType, questionId);
        // The body is built even for an empty list, but the request is sent only when at least one
        // id is queued.
        if (arrayListQuestionCount != null && arrayListQuestionCount.size() > 0) {
            questionSeeCount(preference.getHeader(), questId);
        }
    }

    /**
     * Routes the user from the saved login state. It first uploads any stored question-count
     * response, then checks the user token, user id, board, medium and class ids in order. Every
     * path except the online fully-configured one ends with finish() at the bottom.
     */
    private void performAction() {

        if (Utility.checkInternetConnection(getApplicationContext())) {
            QuestionCountDBController questionCountDBController = QuestionCountDBController.getInstance(getApplicationContext());
            String questionAnswerResponse = questionCountDBController.getQuestionCountResponse();
            // Only a stored response longer than five characters is sent. A null or shorter value
            // skips the upload.
            if (questionAnswerResponse != null && questionAnswerResponse.length() > 5) {
                // The task runs on its own and does not delay the routing below.
                QuestionSwipeCountTask task = new QuestionSwipeCountTask(this);
                task.execute(questionAnswerResponse);
            }
        }

        String userId = preference.getUserId();
        String boardId = preference.getBoardId();
        String mediumId = preference.getMediumId();
        String userToken = preference.getUserToken();
        String classId = preference.getClassId();

        // Nulling the all-zero ids here lets the branches below treat them exactly like unset
        // values.
        if (boardId != null && boardId.equals("00000000-0000-0000-0000-000000000000")) { // no-uuid
            boardId = null;
        }
        if (mediumId != null && mediumId.equals("00000000-0000-0000-0000-000000000000")) { // no-uuid
            mediumId = null;
        }
        if (classId != null && classId.equals("00000000-0000-0000-0000-000000000000")) { // no-uuid
            classId = null;
        }

        // A null token or a null user id goes straight to sign-up. Empty strings pass this check
        // but fail every inner branch, so they reach the sign-up route in the last else.
        if (userToken != null && userId != null) {

            /**
             * if Student Details are saved
             */

            if (userToken != null && userToken.length() > 0 && userId != null && userId.length() > 0 && boardId == null) {

                // An empty mobile number leads to OTP verification. A null or non-empty mobile
                // number leads to board selection instead.
                if (preference.getMobile() != null && preference.getMobile().length() <= 0) {
                    Intent intent = new Intent(this, VerifyOTPEmailActivity.class);
                    // These extras are read straight from preferences, so they carry the stored
                    // values, not the nulled locals above.
                    intent.putExtra("bordID", preference.getBoardId());
                    intent.putExtra("mediumID", preference.getMediumId());
                    intent.putExtra("classID", preference.getClassId());
                    intent.putExtra("userName", preference.getUserName());
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(this, ChooseBoardActivity.class);
                    startActivity(intent);
                }
            } else if (userToken != null && userToken.length() > 0 && userId != null && userId.length() > 0 && boardId != null && boardId.length() > 0
                    && classId == null) {
                Intent intent = new Intent(this, ChooseClassActivity.class);
                intent.putExtra("boardId", preference.getBoardId());
                intent.putExtra("mediumId", preference.getMediumId());
                intent.putExtra("userName", preference.getUserName());
                startActivity(intent);
            } else if (userToken != null && userToken.length() > 0 && userId != null && userId.length() > 0 && boardId != null && boardId.length() > 0
                    && mediumId != null && mediumId.length() > 0 && classId != null && classId.length() > 0) {

                if (Utility.checkInternetConnection(getApplicationContext())) {
                    getDefaultDiscount();
                    // Returns before finish(), because the getDefaultDiscount callbacks close this
                    // screen themselves with finishAffinity.
                    return;
                } else {
                    Intent intent = new Intent(this, HomeTabActivity.class);
                    startActivity(intent);

                    // Closes this activity and the activities below it in the task that share its
                    // affinity, so back navigation from home cannot return to onboarding screens.
                    finishAffinity();
                    return;
                }


            } else {
                Intent intent = new Intent(this, SignUpLoginWithActivity.class);
                startActivity(intent);
            }
        } else {
            /**
             * Sign Up with activity
             */
            Intent intent = new Intent(this, SignUpLoginWithActivity.class);
            startActivity(intent);
        }
        // Removes the splash from the back stack after any of the navigations above.
        finish();
    }


    /**
     * Method to get seting from server
     */

    private void getServerSetting() {
        try {
            if (preference.getSyncDate() == null || preference.getSyncDate().isEmpty()) {
                preference.setSyncDate("01/01/1970 00:00:00");
                preference.save(SplashActivity.this);
            }

            // Retrofit on Android delivers enqueue callbacks on the main thread, so the view
            // changes below run on the UI thread.
            apiInterface.updateVersion("00000000-0000-0000-0000-000000000000", preference.getSyncDate()).enqueue(new Callback<RfGetSetting>() {
                @Override
                public void onResponse(Call<RfGetSetting> call, Response<RfGetSetting> response) {
                    RfGetSetting rfGetSetting = response.body();
                    if (rfGetSetting != null && rfGetSetting.getSuccess()) {
                        List<RfLstSetting> lstSettings = rfGetSetting.getLstSettings();
                        // Only the first settings entry is read. A missing or empty list counts as
                        // no maintenance.
                        boolean isMaintenance = lstSettings != null && !lstSettings.isEmpty() && lstSettings.get(0).getIsMaintenance();
                        // Both the server flag and RfClient.isMaintenance must be true. The
                        // non-short-circuit & evaluates both sides, but the result matches &&. On
                        // this path appUpgrade is not called, so the user stays on the splash with
                        // the notice.
                        if (isMaintenance & RfClient.isMaintenance) {
                            maintenanceText.setVisibility(View.VISIBLE);
                            String maintenanceDescription = rfGetSetting.getLstSettings().get(0).getMaintenanceDescription();
                            // A description longer than five characters is shown as is. Anything
                            // shorter, or null, is replaced by the fixed message.
                            if (maintenanceDescription != null && maintenanceDescription.length() > 5) {
                                maintenanceText.setText(maintenanceDescription);

                            } else {
                                maintenanceText.setText("Sorry for inconvenience, We are on maintenance");
                            }
                            maintenanceView.setVisibility(View.VISIBLE);
                        } else {
                            // Any missing list entry, such as an empty application version list,
                            // throws here. That skips the remaining setters in this block, but
                            // execution continues on to setSetting below.
                            try {
                                preferenceHelper.setFreeTrials(rfGetSetting.getLstSettings().get(0).getFreeTrialDays());
                                preferenceHelper.setWhatsUpLink(rfGetSetting.getLstSettings().get(0).getWhatsappClickUrl());
                                preferenceHelper = PreferenceHelper.getInstance(SplashActivity.this);
                                preferenceHelper.setVersionNumber(rfGetSetting.getLstApplicationVersion().get(0).getApplicationVersionNumber());
                                preferenceHelper.setisCheckCCS(rfGetSetting.isCheckCCS());
                                preferenceHelper.setWhatsUpLink(rfGetSetting.getLstSettings().get(0).getWhatsappClickUrl());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The whole settings response is handed to Preference, whatever the
                            // try block above managed to store.
                            Preference.setSetting(rfGetSetting, SplashActivity.this);
                            if (rfGetSetting.getData() != null) {
                                for (int i = 0; i < rfGetSetting.getData().size(); i++) {
                                    // Each module reported with status 2 has its cart section
                                    // removed, matched by module name.
                                    if (rfGetSetting.getData().get(i).getModuleStatus() == 2) {
                                        databaseManager.deleteSectionCart(rfGetSetting.getData().get(i).getModuleName());
                                    }
                                }
                                // true only when no module has status 1
                                boolean allFree = true;
                                // Stops at the first module with status 1. For example, statuses
                                // 0, 2, 1 clear the cart for the second module and store allFree
                                // as false.
                                for (int i = 0; i < rfGetSetting.getData().size(); i++) {
                                    if (rfGetSetting.getData().get(i).getModuleStatus() == 1) {
                                        allFree = false;
                                        break;
                                    }
                                }
                                preference.setAllFree(allFree);
                            }
                            // The maintenance view is hidden before routing continues, in case an
                            // earlier state had made it visible.
                            maintenanceView.setVisibility(View.GONE);
                            appUpgrade();

                        }

                    } else {
                        // An error status or a false success flag routes with the cached settings.
                        appUpgrade();
                    }
                }

                @Override
                public void onFailure(Call<RfGetSetting> call, Throwable t) {
                    // A network error or timeout also ends in appUpgrade, so routing proceeds with
                    // the cached settings.
                    call.cancel();
                    // A network error or timeout routes with the cached settings, as offline does.
                    appUpgrade();
                }
            });
        } catch (Exception e) {
            // An exception thrown while building or enqueuing the request also falls back to
            // routing with the cached settings.
            appUpgrade();
        }

    }

    /**
     * Disposes of the disposable, if one is held, when the activity pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs the same disposal again on destroy, covering a disposable that was still held at
        // that point.
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }

    }

    private void showAlertInternet() {
        Utility.dailogInetrnet(this);
        Utility.setOnRetryClick(this);
    }

    @Override
    public void onRetryClick() {
        // A retry with no connection does nothing further. A retry while online repeats the whole
        // settings flow, including the routing that follows it.
        if (Utility.checkInternetConnection(this))
            getServerSetting();
    }

    /**
     * Sends the quoted id list with the auth header. Neither callback changes routing or
     * preferences.
     */
    private void questionSeeCount(String header, RequestBody questionId) {
        Call<RfQuestionSeeCount> call = apiInterface.rfQuestionSeeCount(header, questionId);
        call.enqueue(new Callback<RfQuestionSeeCount>() {
            @Override
            public void onResponse(Call<RfQuestionSeeCount> call, Response<RfQuestionSeeCount> response) {
                RfQuestionSeeCount questionSeeCount = response.body();

            }

            @Override
            public void onFailure(Call<RfQuestionSeeCount> call, Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * Logs a Base64 SHA digest of each signing certificate. Base64.DEFAULT appends a line break
     * to each key.
     */
    public void printHashKey(Context pContext) {
        try {
            // GET_SIGNATURES returns the certificates the app was signed with. There may be more
            // than one, so the loop logs one line per certificate.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // Under the standard Java algorithm names, "SHA" resolves to SHA-1. A fresh digest
                // is created for each certificate, so one certificate's bytes never mix into
                // another's hash.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Logging.i("printHashKey()", "Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Logging.e("printHashKey()", "Exception " + e);
        } catch (Exception e) {
            Logging.e("printHashKey()", "Exception " + e);
        }
    }

    /**
     * Fetches per-class content visibility and rebuilds the local module status tables before
     * opening home. It shows a progress dialog that the user cannot cancel while the request runs.
     */
    private void getDefaultDiscount() {
        try {
            progressDialog = new ProgressDialog(SplashActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.pleasewait));
            // The dialog is shown only while the activity is not finishing, which avoids attaching
            // a window to an activity that is closing.
            if (!isFinishing()){

                progressDialog.show();
            }

            String deviceId = Utility.androidDeveiceID(this);
            // The request carries the auth header, the all-zero id, the stored class id, the sync
            // date, the device id and a true flag.
            Call<GetDefaultDiscountResponse> call = apiInterface.rfDefaultDiscount(preference.getHeader(), "00000000-0000-0000-0000-000000000000",
                    preference.getClassId(), preference.getSyncDate(), deviceId, true);
            call.enqueue(new Callback<GetDefaultDiscountResponse>() {
                @Override
                public void onResponse(Call<GetDefaultDiscountResponse> call, Response<GetDefaultDiscountResponse> response) {
                    GetDefaultDiscountResponse subjectResponse = response.body();
                    // The dialog is dismissed on every response outcome, before any navigation.
                    progressDialog.dismiss();
                    // A null or false success flag opens home without rebuilding the tables, as
                    // offline does.
                    if (subjectResponse != null && subjectResponse.getSuccess() != null && subjectResponse.getSuccess()) {
                        // When the account is logged in on another device, only the single-device
                        // popup is shown. No navigation happens and the tables are left unchanged.
                        if (subjectResponse.isLogeedinFromOtherDevice) {
                            Utility.singleDeviceLoginPopup(SplashActivity.this);

                        } else {
                            ModuleStatusDBController moduleStatusDBController = ModuleStatusDBController.getInstance(SplashActivity.this);
                            // The old module status rows are cleared first, so the table holds
                            // only this response's data.
                            moduleStatusDBController.deleteModuleStatusData();

                            List<GetDefaultDiscountResponse.CCSModule> modules = subjectResponse.getcCSModules();
                            if (modules != null) {
                                for (int i = 0; i < modules.size(); i++) {
                                    ModuleStatus moduleStatus = new ModuleStatus();
                                    // Concatenating with an empty string turns the module code
                                    // into text before it is stored.
                                    moduleStatus.setModuleCode("" + modules.get(i).getCustomContentSettingModuleCode());
                                    moduleStatus.setModuleStatus(modules.get(i).getShowInAppStatus());
                                    moduleStatusDBController.insertModule(moduleStatus);
                                }
                            }

                            List<GetDefaultDiscountResponse.DataTextBookPdf> dataTextBookPdfs = subjectResponse.getDataTextBookPdf();
                            if (dataTextBookPdfs != null) {
                                for (int i = 0; i < dataTextBookPdfs.size(); i++) {
                                    // Subject rows are written only for modules that the loop
                                    // above has just inserted. Because of this, the modules must
                                    // be inserted before these checks run. If the module code is
                                    // absent, the whole list is skipped item by item.
                                    if (moduleStatusDBController.isModuleExist(Constant.MODULE_CODE_TB_PDF)){
                                        SubjectStatus subjectStatus = new SubjectStatus();
                                        subjectStatus.setModuleCode(Constant.MODULE_CODE_TB_PDF);
                                        subjectStatus.setSubjectID(dataTextBookPdfs.get(i).getTextBookID());
                                        subjectStatus.setSubjectStatus(dataTextBookPdfs.get(i).getPDFVisible());
                                        moduleStatusDBController.insertSubject(subjectStatus);
                                    }
                                }
                            }
                            List<GetDefaultDiscountResponse.DataTextBookMaster> textBookMasters = subjectResponse.getDataTextBookMaster();
                            if (textBookMasters != null) {
                                for (int i = 0; i < textBookMasters.size(); i++) {
                                    // Each textbook gets one subject row and then one chapter row
                                    // per chapter. Every chapter row is tagged with its textbook
                                    // id and the same module code.
                                    if (moduleStatusDBController.isModuleExist(Constant.MODULE_CODE_TB)){
                                    SubjectStatus subjectStatus = new SubjectStatus();
                                    subjectStatus.setModuleCode(Constant.MODULE_CODE_TB);
                                    subjectStatus.setSubjectID(textBookMasters.get(i).getTextBookID());
                                    subjectStatus.setSubjectStatus(textBookMasters.get(i).getTextbookVisible());
                                    moduleStatusDBController.insertSubject(subjectStatus);

                                    List<GetDefaultDiscountResponse.TextBookChapter> chapters = textBookMasters.get(i).getTextBookChapters();
                                    for (int j = 0; j < chapters.size(); j++) {
                                        ChapterStatus chapterStatus = new ChapterStatus();
                                        chapterStatus.setChapterID(chapters.get(j).getChapterTopicID());
                                        chapterStatus.setSubjectID(textBookMasters.get(i).getTextBookID());
                                        chapterStatus.setChapterStatus(chapters.get(j).getShowAnswers());
                                        chapterStatus.setModuleCode(Constant.MODULE_CODE_TB);
                                        moduleStatusDBController.insertChapter(chapterStatus);
                                    }

                                }
                                }
                            }
                            List<GetDefaultDiscountResponse.DataPapersetModel> paperSetModels = subjectResponse.getDataPapersetModels();
                            if (paperSetModels != null) {
                                for (int i = 0; i < paperSetModels.size(); i++) {

                                    // Paper sets are stored as subject rows keyed by paper set id,
                                    // with the show-answer value used as their status.
                                    if (moduleStatusDBController.isModuleExist(Constant.MODULE_CODE_SOLVED_PAPER)){
                                    SubjectStatus subjectStatus = new SubjectStatus();
                                    subjectStatus.setModuleCode(Constant.MODULE_CODE_SOLVED_PAPER);
                                    subjectStatus.setSubjectID(paperSetModels.get(i).getPaperSetID());
                                    subjectStatus.setSubjectStatus(paperSetModels.get(i).getShowAnswer());
                                    moduleStatusDBController.insertSubject(subjectStatus);
                                }
                                }
                            }

                            List<GetDefaultDiscountResponse.DataQuestionBankChapterList> chapterLists = subjectResponse.getDataQuestionBankChapterList();
                            if (chapterLists != null) {
                                for (int i = 0; i < chapterLists.size(); i++) {
                                    // Question bank chapters are stored as subject rows keyed by
                                    // chapter id, not as chapter rows.
                                    if (moduleStatusDBController.isModuleExist(Constant.MODULE_CODE_QB)){

                                    SubjectStatus subjectStatus = new SubjectStatus();
                                    subjectStatus.setModuleCode(Constant.MODULE_CODE_QB);
                                    subjectStatus.setSubjectID(chapterLists.get(i).getChapterID());
                                    subjectStatus.setSubjectStatus(chapterLists.get(i).getShowInAppStatus());
                                    moduleStatusDBController.insertSubject(subjectStatus);

                                }
                                }
                            }
                            Intent intent = new Intent(SplashActivity.this, HomeTabActivity.class);
                            startActivity(intent);

                            // The full response is saved to preferences after home is launched,
                            // but before this screen is finished.
                            Preference.setDefaultDiscountData(subjectResponse, getApplicationContext());

                            finishAffinity();
                        }
                    } else {
                        startActivity(new Intent(SplashActivity.this, HomeTabActivity.class));
                        finishAffinity();
                    }
                }

                @Override
                public void onFailure(Call<GetDefaultDiscountResponse> call, Throwable t) {
                    call.cancel();
                    progressDialog.dismiss();
                    startActivity(new Intent(SplashActivity.this, HomeTabActivity.class));
                    finishAffinity();
                }
            });



        } catch (Exception e) {
        }
    }
}
