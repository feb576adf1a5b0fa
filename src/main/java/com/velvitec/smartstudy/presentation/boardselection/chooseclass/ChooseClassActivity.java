/*
 * Shows the classes available for a board and medium, lets the user pick one, and saves that
 * board, medium and class choice on the server. The board and medium come from the launching
 * intent, or from saved preferences when none was passed. getClass fills the shared classList
 * shown by the adapter, a row click records classId and className, and the submit button calls
 * updateCourse. On success, a statusmove of "1" refreshes the module visibility tables through
 * getDefaultDiscount and then returns result code 3 to the caller; any other status opens the home
 * tabs instead. A separate settings request can cover the screen with a maintenance view, and the
 * btnClick flag tells the retry dialog which request to repeat.
 */
package com.velvitec.smartstudy.presentation.boardselection.chooseclass;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.boardselection.chooseboard.ChooseBoardActivity;
import com.velvitec.smartstudy.database.ModuleStatusDBController;
import com.velvitec.smartstudy.model.ChapterStatus;
import com.velvitec.smartstudy.model.ModuleStatus;
import com.velvitec.smartstudy.model.SubjectStatus;
import com.velvitec.smartstudy.presentation.dashboard.HomeTabActivity;
import com.velvitec.smartstudy.presentation.dashboard.practicefragment.payment.cartdetails.model.GetDefaultDiscountResponse;
import com.velvitec.smartstudy.repository.ApiClient;
import com.velvitec.smartstudy.repository.pojo.RfGetSetting;
import com.velvitec.smartstudy.repository.pojo.RfLstSetting;
import com.velvitec.smartstudy.repository.pojo.rfclass.RfClass;
import com.velvitec.smartstudy.repository.pojo.rfclass.VarResult;
import com.velvitec.smartstudy.repository.pojo.rfsubmitcourse.RfSubmitCourse;
import com.velvitec.smartstudy.repository.server.asynTask.DeviceRegister;
import com.velvitec.smartstudy.repository.server.rf.RfApi;
import com.velvitec.smartstudy.repository.server.rf.RfClient;
import com.velvitec.smartstudy.utility.AnalyticsUtil;
import com.velvitec.smartstudy.utility.Constant;
import com.velvitec.smartstudy.utility.Preference;
import com.velvitec.smartstudy.utility.Utility;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's row-click listener, the submit button's click listener and the retry
 * target of the no-internet dialog.
 */
public class ChooseClassActivity extends AppCompatActivity implements ChooseClassAdapter.onRecyclerViewItemClickListener, View.OnClickListener, Utility.onRetryButtonClick {

    private View maintenanceView;
    private TextView maintenanceText;
    private RecyclerView rvBoard;
    private ProgressDialog dialog;
    private String TAG = "chooseBoardActivity";

    private Button btnSubmit;
    /**
     * The same list instance is handed to the adapter, so adding rows here and calling
     * notifyDataSetChanged is enough to refresh the RecyclerView.
     */
    private List<VarResult> classList;
    private ChooseClassAdapter adapter;
    private String boardId;
    /**
     * Stays null until a row is clicked, and is sent as it is when submit is pressed.
     */
    private String classId;
    RfApi apiInterface;
    private TextView txtNoData;
    private Preference preference;
    /**
     * Reassigned to a new dialog by each call to updateCourse and getDefaultDiscount, so a
     * callback dismisses whichever dialog was created last.
     */
    ProgressDialog progressDialog;
    CompositeDisposable disposable = new CompositeDisposable();

    /**
     * "1" selects the return-to-caller path after a successful submit, and any other value,
     * including null, selects the home screen path.
     */
    private String moveStatus = "2";
    /**
     * Holds "submit" or "class" and tells onRetryClick which request to repeat after a
     * connectivity failure.
     */
    private String btnClick = "submit";
    private String boardName, mediumName, className, mediumId;
    private String screenEvent = "Choose Class";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentData must run before inItUi, because inItUi falls back to preferences only when
        // boardId is still null. apiInterface must exist before inItUi, which may start getClass
        // at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_class);
        AnalyticsUtil.getInstance().trackScreenView(screenEvent);
        apiInterface = ApiClient.getClient().create(RfApi.class);
        getIntentData();
        inItHeader();
        inItUi();

        // The task's background thread only enqueues the settings call, and Retrofit delivers the
        // callback on the main thread, so the maintenance view is updated from there.
        new GetServerSetting().execute();

    }

    /**
     * A missing extra yields null, so an intent without "statusmove" replaces the default "2" with
     * null. That value still takes the home screen path after submit.
     */
    private void getIntentData() {
        Intent i = getIntent();
        if (i != null) {
            boardId = i.getStringExtra("boardId");
            mediumId = i.getStringExtra("mediumId");
            moveStatus = i.getStringExtra("statusmove");
            boardName = i.getStringExtra("boardName");
            mediumName = i.getStringExtra("mediumName");
        }
    }

    private void inItUi() {
        txtNoData = findViewById(R.id.txtNoData);
        maintenanceView = findViewById(R.id.maintenance_view);
        maintenanceText = maintenanceView.findViewById(R.id.maintenanceText);
        preference = Preference.getInstance(this);
        // The board and the medium are replaced together from preferences, so a passed mediumId is
        // dropped whenever boardId is absent.
        if (boardId == null) {
            boardId = preference.getBoardId();
            mediumId = preference.getMediumId();
        }
        btnSubmit = findViewById(R.id.btnSubmit);
        rvBoard = findViewById(R.id.rvBoard);
        dialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvBoard.setLayoutManager(linearLayoutManager);
        rvBoard.setHasFixedSize(true);
        classList = new ArrayList<>();
        // This cast works because classList was just created as an ArrayList. The submit button is
        // also handed to the adapter.
        adapter = new ChooseClassAdapter(this, (ArrayList<VarResult>) classList, btnSubmit);
        rvBoard.setAdapter(adapter);
        // Offline at start, btnClick becomes "class", so a successful retry loads the class list
        // instead of submitting.
        if (Utility.checkInternetConnection(this)) {
            getClass(preference.getHeader(), boardId, mediumId);
        } else {
            btnClick = "class";
            showAlertInternet();
        }
        adapter.setOnItemClickListener(this);
        btnSubmit.setOnClickListener(this);
    }


    private void inItHeader() {
        TextView tv_header = findViewById(R.id.tv_board_step);
        ImageView imgBack = findViewById(R.id.imgBack);
        tv_header.setText("Step 2 of 2");
        imgBack.setVisibility(View.VISIBLE);
        tv_header.setVisibility(View.VISIBLE);
        // Back only finishes this screen when a class id is already stored and differs from the
        // constant compared here. Otherwise finishAffinity closes every activity in the task.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtil.getInstance().trackEvent(screenEvent, "Choose Class Back", null);
                if (preference.getClassId()!=null &&
                        !preference.getClassId().equals("00000000-0000-0000-0000-000000000000"))
                {
                    finish();
                }else
                finishAffinity();
            }
        });
    }

    /**
     * position indexes classList, which holds only the rows shown in the app. The selected row's
     * id and name are kept for the next submit.
     */
    @Override
    public void onItemMediumClickListener(View view, int position) {
        VarResult varResult = classList.get(position);
        AnalyticsUtil.getInstance().trackEvent(screenEvent, "Class Selection", varResult.getClassName());
        classId = varResult.getClassId();
        className = varResult.getClassName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                btnClick = "submit";
                if (Utility.checkInternetConnection(this)) {
                    // The choice is written to preferences before the request is sent, so it stays
                    // saved even if the server call then fails.
                    SubmitCourseModel submitCourseModel = new SubmitCourseModel(boardId, mediumId, classId);
                    preference.setBmc(boardId, mediumId, classId);
                    preference.save(this);
                    updateCourse(preference.getHeader(), submitCourseModel);
                } else {
                    showAlertInternet();
                }
                break;
        }
    }

    /**
     * Blocks the UI with a non-cancelable dialog while the course update is posted with the
     * session header from preferences.
     */
    private void updateCourse(String header, SubmitCourseModel submitCourseModel) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.pleasewait));
        progressDialog.show();
        Call<RfSubmitCourse> submitCourseCall = apiInterface.updateCourse(header, submitCourseModel);
        submitCourseCall.enqueue(new Callback<RfSubmitCourse>() {
            @Override
            public void onResponse(Call<RfSubmitCourse> call, Response<RfSubmitCourse> response) {
                RfSubmitCourse rfSubmitCourse = response.body();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A null body, for example on an HTTP error status, is treated the same as success
                // being false and shows the generic error snackbar.
                if (rfSubmitCourse != null && rfSubmitCourse.getSuccess()) {
                    AnalyticsUtil.getInstance().trackEvent(screenEvent, "Class Select Submit", "Success");
                    try {
                        Intent intent;
                        // The ids and names are stored only on this path, so getDefaultDiscount
                        // then reads the new class id from preferences.
                        if ("1".equals(moveStatus)) {
                            preference.setClassName(className);
                            preference.setClassId(classId);
                            preference.setBoardName(boardName);
                            preference.setMediumName(mediumName);
                            preference.setBoardId(boardId);
                            preference.setMediumId(mediumId);
                            preference.save(ChooseClassActivity.this);

                            if (Utility.checkInternetConnection(ChooseClassActivity.this)) {
                                // Offline at this point, the caller still receives result 3 at
                                // once, but the module status tables are not rebuilt.
                                getDefaultDiscount();
                            } else {
                                intent = getIntent();
                                setResult(3, intent);
                                finish();
                            }

                        } else {
                            // The device registration task runs with the session header before the
                            // home screen opens. The board chooser is closed through its static
                            // reference so back does not return to it.
                            DeviceRegister deviceRegister = new DeviceRegister(ChooseClassActivity.this);
                            deviceRegister.execute(preference.getHeader());
                            intent = new Intent(ChooseClassActivity.this, HomeTabActivity.class);
                            startActivity(intent);
                            if (ChooseBoardActivity.chooseBoardActivity != null)
                                ChooseBoardActivity.chooseBoardActivity.finish();
                            finish();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent intent = new Intent(ChooseClassActivity.this, HomeTabActivity.class);
                        startActivity(intent);
                        if (ChooseBoardActivity.chooseBoardActivity != null)
                            ChooseBoardActivity.chooseBoardActivity.finish();
                        finish();

                    }
                } else {
                    AnalyticsUtil.getInstance().trackEvent(screenEvent, "Class Select Submit", "Failure");
                    Utility.showErrorSnackBar(findViewById(android.R.id.content),
                            ChooseClassActivity.this.getResources().getString(R.string.something_wrong));
                }
            }

            @Override
            public void onFailure(Call<RfSubmitCourse> call, Throwable t) {
                call.cancel();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
        });
    }

    /**
     * The dialog is shown before the request is enqueued and is dismissed in both callbacks.
     */
    private void getClass(String header, String boardId, String mediumId) {
        dialog.setMessage("Please wait");
        dialog.show();
        dialog.setCancelable(false);
        Call<RfClass> rfClassCall = apiInterface.getClass(header, boardId, mediumId);
        rfClassCall.enqueue(new Callback<RfClass>() {
            @Override
            public void onResponse(Call<RfClass> call, Response<RfClass> response) {
                RfClass rfClass = response.body();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Only entries flagged as shown in the app are kept. Each keeps its index in the
                // server list as its id. For example, with the server list [A hidden, B shown], B
                // gets id 1 but sits at adapter position 0.
                if (rfClass != null && rfClass.getVarResult() != null) {
                    for (int i = 0; i < rfClass.getVarResult().size(); i++) {
                        if (rfClass.getVarResult().get(i).getShowInApp()) {
                            VarResult varResult = rfClass.getVarResult().get(i);
                            varResult.setId(i);
                            varResult.setShowInApp(rfClass.getVarResult().get(i).getShowInApp());
                            varResult.setShowInPortal(rfClass.getVarResult().get(i).getShowInPortal());
                            classList.add(varResult);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // When no class passes the filter, the empty-state text appears and the submit
                    // button is hidden, so nothing can be submitted.
                    if (classList.size() == 0) {
                        txtNoData.setVisibility(View.VISIBLE);
                        btnSubmit.setVisibility(View.GONE);
                    }
                } else {
                    Utility.showErrorSnackBar(findViewById(android.R.id.content),
                            ChooseClassActivity.this.getResources().getString(R.string.something_wrong));
                }
            }

            @Override
            public void onFailure(Call<RfClass> call, Throwable t) {
                call.cancel();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposes any subscriptions held in the composite each time the screen pauses.
        if (disposable != null)
            disposable.dispose();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void showAlertInternet() {
        // Registers this activity as the retry listener, so the dialog's retry button ends in
        // onRetryClick.
        Utility.dailogInetrnet(ChooseClassActivity.this);
        Utility.setOnRetryClick( ChooseClassActivity.this);
    }

    @Override
    public void onRetryClick() {
        // The retry uses this screen's board and medium (from the intent, or from preferences when
        // none was passed) and the current classId.
        if (btnClick.equals("submit")) {
            // If the device is still offline, the retry does nothing and no new dialog is shown.
            if (Utility.checkInternetConnection(this)) {
                SubmitCourseModel submitCourseModel = new SubmitCourseModel(boardId, mediumId, classId);
                preference.setBmc(boardId, mediumId, classId);
                preference.save(this);
                updateCourse(preference.getHeader(), submitCourseModel);
            }
        } else {
            if (Utility.checkInternetConnection(ChooseClassActivity.this)) {
                getClass(preference.getHeader(), boardId, mediumId);
            }
        }
    }

    //setting details
    private void getServerSetting() {
        // This try covers only building and enqueuing the call. Code in the callbacks runs later,
        // outside it.
        try {
            Call<RfGetSetting> getSettingCall = apiInterface.rfGetSetting();
            getSettingCall.enqueue(new Callback<RfGetSetting>() {
                @Override
                public void onResponse(Call<RfGetSetting> call, Response<RfGetSetting> response) {
                    RfGetSetting rfGetSetting = response.body();

                    // Only the first settings entry is checked. The maintenance view appears only
                    // when that entry is flagged and the static RfClient.isMaintenance flag is
                    // also set.
                    if (rfGetSetting != null && rfGetSetting.getLstSettings() != null
                            && rfGetSetting.getLstSettings().get(0).getIsMaintenance()) {

                        if (RfClient.isMaintenance) {
                            maintenanceText.setVisibility(View.VISIBLE);
                            String messaget = rfGetSetting.getLstSettings().get(0).getMaintenanceDescription();
                            // A description of five characters or fewer is replaced by the default
                            // text. For example, "Down" (4 characters) shows the fallback message,
                            // while a 6-character text is shown as it is.
                            if (messaget != null && messaget.length() > 5) {
                                maintenanceText.setText(messaget);
                            } else {
                                maintenanceText.setText("Sorry for inconvenience, We are on maintenance");
                            }

                            maintenanceView.setVisibility(View.VISIBLE);
                        } else {
                            maintenanceView.setVisibility(View.GONE);
                        }
                    } else {
                        maintenanceView.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFailure(Call<RfGetSetting> call, Throwable t) {
                    call.cancel();
                }
            });
        } catch (Exception e) {

        }
    }

    //setting details
    public class GetServerSetting extends AsyncTask<Void, Void, Void> {
        /**
         * Runs on the task's worker thread, but that thread only enqueues the Retrofit call and
         * returns null at once.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            getServerSetting();
            return null;
        }
    }

    /**
     * Fetches the per-class visibility data for the class id just saved in preferences, using a
     * fixed item id, the stored sync date and this device's id.
     */
    private void getDefaultDiscount() {
        try {


            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.pleasewait));
            progressDialog.show();

            final String deviceId = Utility.androidDeveiceID(this);
            String itemId = "00000000-0000-0000-0000-000000000000";


            Call<GetDefaultDiscountResponse> call = apiInterface.rfDefaultDiscount(preference.getHeader(), itemId, preference
                    .getClassId(), preference.getSyncDate(), deviceId, true);
            call.enqueue(new Callback<GetDefaultDiscountResponse>() {
                @Override
                public void onResponse(Call<GetDefaultDiscountResponse> call, Response<GetDefaultDiscountResponse> response) {
                    GetDefaultDiscountResponse discountResponse = response.body();
                    // The dialog is dismissed before the body is checked. A null body or an
                    // unsuccessful response leaves the screen open with no message and no result
                    // set.
                    progressDialog.dismiss();
                    if (discountResponse != null) {
                        if (discountResponse.getSuccess() != null && discountResponse.getSuccess()) {
                            progressDialog.dismiss();
                            // When the server reports a login from another device, a popup is
                            // shown and the method stops there. The tables are left untouched and
                            // the activity stays open.
                            if (discountResponse.isLogeedinFromOtherDevice) {
                                Utility.singleDeviceLoginPopup(ChooseClassActivity.this);
                                return;
                            }
                            ModuleStatusDBController moduleStatusDBController = ModuleStatusDBController.getInstance(ChooseClassActivity.this);
                            // All stored module, subject and chapter statuses are cleared first.
                            // The loops below then rebuild them from this response alone, so stale
                            // rows for the previous class do not remain.
                            moduleStatusDBController.deleteModuleStatusData();
                            List<GetDefaultDiscountResponse.CCSModule> ccsModules = discountResponse.getcCSModules();
                            if (ccsModules != null) {
                                for (int i = 0; i < ccsModules.size(); i++) {
                                    ModuleStatus m = new ModuleStatus();
                                    // The numeric module code is stored as text by concatenating
                                    // it with an empty string.
                                    m.setModuleCode(ccsModules.get(i).getCustomContentSettingModuleCode() + "");
                                    m.setModuleStatus(ccsModules.get(i).getShowInAppStatus());
                                    moduleStatusDBController.insertModule(m);
                                }
                            }

                            // Each textbook PDF becomes a subject row under the textbook PDF
                            // module code, keyed by the textbook id and holding the PDF visibility
                            // flag.
                            List<GetDefaultDiscountResponse.DataTextBookPdf> dataTextBookPdf = discountResponse.getDataTextBookPdf();
                            if (dataTextBookPdf != null) {
                                for (int i = 0; i < dataTextBookPdf.size(); i++) {
                                    SubjectStatus subjectStatus = new SubjectStatus();
                                    subjectStatus.setModuleCode(Constant.MODULE_CODE_TB_PDF);
                                    subjectStatus.setSubjectID(dataTextBookPdf.get(i).getTextBookID());
                                    subjectStatus.setSubjectStatus(dataTextBookPdf.get(i).getPDFVisible());
                                    moduleStatusDBController.insertSubject(subjectStatus);
                                }
                            }

                            // Each textbook adds one subject row. Each of its chapters adds a
                            // chapter row under the same module code, holding that chapter's
                            // show-answers flag.
                            List<GetDefaultDiscountResponse.DataTextBookMaster> dataTextBookMaster = discountResponse.getDataTextBookMaster();
                            if (dataTextBookMaster != null) {
                                for (int i = 0; i < dataTextBookMaster.size(); i++) {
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


                            // Each paper set is stored as a subject row under the solved paper
                            // code, keyed by the paper set id, with the show-answer flag as its
                            // status.
                            List<GetDefaultDiscountResponse.DataPapersetModel> dataPapersetModels = discountResponse.getDataPapersetModels();
                            if (dataPapersetModels != null) {
                                for (int i = 0; i < dataPapersetModels.size(); i++) {
                                    SubjectStatus subjectStatus = new SubjectStatus();
                                    subjectStatus.setModuleCode(Constant.MODULE_CODE_SOLVED_PAPER);
                                    subjectStatus.setSubjectID(dataPapersetModels.get(i).getPaperSetID());
                                    subjectStatus.setSubjectStatus(dataPapersetModels.get(i).getShowAnswer());
                                    moduleStatusDBController.insertSubject(subjectStatus);
                                }
                            }


                            // Each question bank chapter is stored as a subject row keyed by its
                            // chapter id, not as a chapter row.
                            List<GetDefaultDiscountResponse.DataQuestionBankChapterList> dataQuestionBankChapterList = discountResponse.getDataQuestionBankChapterList();
                            if (dataQuestionBankChapterList != null) {
                                for (int i = 0; i < dataQuestionBankChapterList.size(); i++) {
                                    SubjectStatus subjectStatus = new SubjectStatus();
                                    subjectStatus.setModuleCode(Constant.MODULE_CODE_QB);
                                    subjectStatus.setSubjectID(dataQuestionBankChapterList.get(i).getChapterID());
                                    subjectStatus.setSubjectStatus(dataQuestionBankChapterList.get(i).getShowInAppStatus());
                                    moduleStatusDBController.insertSubject(subjectStatus);
                                }

                            }

                            // The result is set before the response is saved to preferences, and
                            // finish() comes last. The caller sees result 3 with the original
                            // intent only after both are done.
                            Intent intent = getIntent();
                            setResult(3, intent);
                            Preference.setDefaultDiscountData(discountResponse, getApplicationContext());
                            finish();

                        }

                    }

                }

                // A transport failure only closes the dialog. No result is set, so the screen
                // stays open.
                @Override
                public void onFailure(Call<GetDefaultDiscountResponse> call, Throwable t) {
                    call.cancel();
                    progressDialog.dismiss();

                }
            });
        } catch (Exception e) {

        }
    }
}
