/*
 * Signs a user in with email and password, then routes them to the next screen based on the
 * profile the server returns. onClick runs checkValidation, checks connectivity, saves the entered
 * credentials in Preference and calls callLogin, which sends them with the device id through
 * RfApi.performToken using Retrofit's asynchronous enqueue. On a token, the response is checked
 * for other-device and inactive-user cases, the profile is stored, and the board, medium and class
 * ids pick between board selection, class selection and the home tab. On failure an error snackbar
 * is shown, made more specific when the error body can be read. The two text watchers clear the
 * error markers that validation leaves, and onRetryClick repeats the login from the offline
 * dialog.
 */
package com.velvitec.smartstudy.presentation.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.boardselection.chooseboard.ChooseBoardActivity;
import com.velvitec.smartstudy.presentation.boardselection.chooseclass.ChooseClassActivity;
import com.velvitec.smartstudy.presentation.dashboard.HomeTabActivity;
import com.velvitec.smartstudy.presentation.signup.SignUpActivity;
import com.velvitec.smartstudy.repository.ApiClient;
import com.velvitec.smartstudy.repository.pojo.RfLoginError;
import com.velvitec.smartstudy.repository.pojo.rftoken.RfToken;
import com.velvitec.smartstudy.repository.server.rf.RfApi;
import com.velvitec.smartstudy.repository.server.rf.RfClient;
import com.velvitec.smartstudy.utility.AnalyticsUtil;
import com.velvitec.smartstudy.utility.Logging;
import com.velvitec.smartstudy.utility.Preference;
import com.velvitec.smartstudy.utility.Utility;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, Utility.onRetryButtonClick {
    /**
     * Built once in onCreate from ApiClient; callLogin uses it for every login attempt, including
     * retries.
     */
    RfApi apiInterface;
    private EditText etEmail, etPassword;
    private Button btnLogin;
    private TextView tv_terms, tv_privacyPolicy, tvForgot;
    private ProgressDialog dialog;
    private ImageView imgShow;
    private Preference preference;
    /**
     * Used as the category of the screen view and of every analytics event sent from this screen,
     * so renaming it moves all of them to a new category.
     */
    private String screenEvent = "Direct Login Screen";
    private Disposable disposable;
    /**
     * True while the password is shown as plain text; it decides which eye icon is shown and which
     * one the password watcher restores.
     */
    private boolean isPasswdToShow = false;
    /**
     * Set by checkValidation when the password is empty or too short; the password watcher clears
     * it on the next edit, so the normal icon is restored once rather than on every keystroke.
     */
    private boolean isRedIconShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must be created before inItUi registers the click listeners, since a login tap goes
        // straight to callLogin.
        apiInterface = ApiClient.getClient().create(RfApi.class);
        AnalyticsUtil.getInstance().trackScreenView(screenEvent);
        initHeader();
        inItUi();
    }

    /**
     * initialize UI
     */
    private void inItUi() {

        // Preference is obtained before any click can fire, because both the login path and the
        // response callback write through it.
        preference = Preference.getInstance(LoginActivity.this);
        tvForgot = findViewById(R.id.tvForgot);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);

        tv_terms = findViewById(R.id.tv_terms);
        tv_privacyPolicy = findViewById(R.id.tv_privacyPolicy);


        // Utility supplies the terms text as HTML markup, which fromHtml renders with its
        // formatting.
        tv_terms.setText(Html.fromHtml(Utility.getTermsConditionText(this)));
        tv_privacyPolicy.setText(Html.fromHtml("<u>Privacy Policy</u> </font>"));

        imgShow = findViewById(R.id.imgShow);
        // Created once and reused for every login attempt; callLogin shows it and both callbacks
        // dismiss it.
        dialog = new ProgressDialog(LoginActivity.this, R.style.ProgressDialogStyle);
        etEmail.addTextChangedListener(emailTextWatcher);
        etPassword.addTextChangedListener(passwordTextWatcher);
        btnLogin.setOnClickListener(this);
        tvForgot.setOnClickListener(this);
        imgShow.setOnClickListener(this);
        tv_terms.setOnClickListener(this);
        tv_privacyPolicy.setOnClickListener(this);
    }


    /* Header */
    private void initHeader() {
        TextView tvHeader;
        ImageView imgBack;

        tvHeader = findViewById(R.id.tv_header);
        imgBack = findViewById(R.id.imgBack);
        // The header doubles as a sign-up link: it shows the sign-up text, and tapping it opens
        // SignUpActivity.
        imgBack.setVisibility(View.VISIBLE);
        tvHeader.setVisibility(View.VISIBLE);
        tvHeader.setText(getResources().getString(R.string.txt_signup));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtil.getInstance().trackEvent(screenEvent, "Login Screen Back", null);
                finish();
                // If a ForgotPasswordActivity is still held in its static field, it is closed too,
                // so going back does not land on that screen.
                if (ForgotPasswordActivity.forgotPasswordActivity != null)
                    ForgotPasswordActivity.forgotPasswordActivity.finish();
            }
        });

        tvHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtil.getInstance().trackEvent(screenEvent, "Direct Signup Login Screen", null);
                Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(intent);
                // Finishing here means that going back from sign-up does not return to this login
                // screen.
                finish();
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Only a placeholder: the terms and privacy cases replace it with their own intent before
        // use.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btnLogin:
                // checkValidation shows its own error and marks the bad field, so a false result
                // just ends this case.
                if (checkValidation()) {
                    Logging.hideKeyboard(LoginActivity.this);
                    if (Utility.checkInternetConnection(LoginActivity.this)) {
                        String email = etEmail.getText().toString();
                        String password = etPassword.getText().toString();
                        // The credentials are written before the request is sent, so they stay in
                        // Preference whatever the login result is.
                        preference.setEmailId(email);
                        preference.setPassword(password);

                        callLogin(Utility.androidDeveiceID(this), email, password);

                    } else showAlertInternet();
                }
                break;

            case R.id.imgShow:
                // Toggles between plain and masked text and swaps the eye icon to match the new
                // state.
                if (!isPasswdToShow) {
                    isPasswdToShow = true;
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imgShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_close));
                } else {
                    isPasswdToShow = false;
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imgShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_open));
                }
                // Puts the cursor back at the end of the password after the transformation method
                // is swapped.
                etPassword.setSelection(etPassword.getText().length());
                break;

            case R.id.tvForgot:
                AnalyticsUtil.getInstance().trackEvent(screenEvent, "Forgot Password Click", null);
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
                // This screen is finished, so leaving the forgot-password screen does not return
                // here.
                finish();
                break;

            case R.id.tv_privacyPolicy:
                intent = new Intent(this, TermsWebViewActivity.class);
                intent.putExtra("url", getResources().getString(R.string.policy_web_view));
                startActivity(intent);
                break;

            case R.id.tv_terms:
                AnalyticsUtil.getInstance().trackEvent(screenEvent, "Terms & Condition Login Screen", null);
                intent = new Intent(LoginActivity.this, TermsWebViewActivity.class);
                intent.putExtra("url", getResources().getString(R.string.terms_web_view));
                startActivity(intent);
                break;
        }
    }


    /**
     * Shows a non-cancelable progress dialog, then sends the request asynchronously; both
     * callbacks run on the main thread and close the dialog before touching the UI.
     */
    private void callLogin(String deviceUniqueId,String email,String password) {
        dialog.setMessage("Please wait");
        dialog.show();
        dialog.setCancelable(false);
        apiInterface.performToken(deviceUniqueId, email, password, true).enqueue(new retrofit2.Callback<RfToken>() {
            @Override
            public void onResponse(Call<RfToken> call, Response<RfToken> response) {
                // Retrofit gives a null body for non-success responses, which sends them to the
                // failure branch below, where the error body is read instead.
                RfToken rfToken = response.body();
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                if (rfToken != null && rfToken.getAccessToken() != null) {
                    AnalyticsUtil.getInstance().trackEvent(screenEvent, "Login Button Click", "Success");
                    preference.setUserToken(rfToken.getAccessToken());
                    preference.setTokenType(rfToken.getTokenType());

                    // The token is already stored at this point, but when the server reports
                    // another device, only a popup is shown and the profile is neither saved nor
                    // used for navigation.
                    if (rfToken.getIsLoggedinFromOtherDevice()){
                        Utility.singleDeviceLoginPopup(LoginActivity.this);
                        return;
                    }else if (rfToken.getIsUserActiveOnOtherDevice()){
                        Utility.singleDeviceNewUserPopup(LoginActivity.this);
                        return;
                    }

                    String userId = rfToken.getUserProfile().getUserID();
                    String userName = rfToken.getUserProfile().getName();
                    String profileImageLink = rfToken.getUserProfile().getProfileImageLink();
                    // When the RfClient.checkUserEndDate switch is on and the profile status is
                    // the string "2", the inactive-user dialog is shown in place of storing the
                    // profile and navigating, so the user stays on this screen.
                    if (RfClient.checkUserEndDate && rfToken.getUserProfile().getProfileStatus().equals("2")){
                        Utility.dialogUserInactive(LoginActivity.this, "1");
                    }else{

                    preference.setUserToken(rfToken.getAccessToken());
                    preference.setTokenType(rfToken.getTokenType());
                    /* Store User Details */
                    preference.setUserId(userId);
                    preference.setUserName(userName);
                    preference.setUserProfile(profileImageLink);
                    preference.setBoardId(rfToken.getUserProfile().getBoardID());
                    preference.setClassId(rfToken.getUserProfile().getClassID());
                    preference.setMediumId(rfToken.getUserProfile().getMediumID());
                    preference.setCreatedDate(rfToken.getUserProfile().getCreatedDateTime());
                    preference.setClassName(rfToken.getUserProfile().getClassNameDisp());
                    preference.setBoardName(rfToken.getUserProfile().getBoardNameDisp());
                    preference.setMediumName(rfToken.getUserProfile().getMediumNameDisp());
                    preference.setMobile(rfToken.getUserProfile().getMobile());

                    // Persists every value set above, so the ids read back just below come from
                    // the saved profile.
                    preference.save(LoginActivity.this);
                    // an all-zero id means nothing has been selected yet
                    String boardId = preference.getBoardId();
                    // A board id equal to this placeholder is turned into null, so the routing
                    // below treats the board as not chosen.
                    if (boardId != null && boardId.equals("00000000-0000-0000-0000-000000000000")) {
                        boardId = null;
                    }

                    String mediumId = preference.getMediumId();
                    if (mediumId != null && mediumId.equals("00000000-0000-0000-0000-000000000000")) {
                        mediumId = null;
                    }
                    String classid = preference.getClassId();
                    if (classid != null && classid.equals("00000000-0000-0000-0000-000000000000")) {
                        classid = null;
                    }
                    Intent intent;
                    // Routing, for example: no board goes to ChooseBoardActivity; a board with no
                    // class goes to ChooseClassActivity; board, medium and class all non-empty go
                    // to HomeTabActivity; anything else, such as a board and class with a null
                    // medium or an empty board string, falls back to ChooseBoardActivity.
                    if (boardId == null) {
                        //display board selection screen
                        intent = new Intent(LoginActivity.this, ChooseBoardActivity.class);
                    } else if (boardId != null && boardId.length() > 0 && classid == null) {
                        intent = new Intent(LoginActivity.this, ChooseClassActivity.class);
                    } else if (boardId != null && boardId.length() > 0 &&
                            mediumId != null && mediumId.length() > 0 &&
                            classid != null && classid.length() > 0) {
                        intent = new Intent(LoginActivity.this, HomeTabActivity.class);
                    } else {
                        intent = new Intent(LoginActivity.this, ChooseBoardActivity.class);
                    }
                    // These flags start the chosen screen in a fresh task with everything before
                    // it cleared, so back cannot return to login.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                    }

                } else {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    AnalyticsUtil.getInstance().trackEvent(screenEvent, "Login Button Click", "Failure");
                    // A generic message is shown first, so the user sees an error even when the
                    // error body below cannot be read or parsed.
                    Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.username_wrong));
                    try {
                        // The error body is parsed into RfLoginError; a null body, bad JSON or a
                        // null description throws, and the catch below handles it.
                        String errorBody = response.errorBody().string();
                        Gson errorGson = new Gson();
                        RfLoginError rfLoginError = errorGson.fromJson(errorBody, RfLoginError.class);
                        // A description containing "suspended" opens the inactive-user dialog; any
                        // other description replaces the generic snackbar message.
                        if (rfLoginError.getErrorDescription().contains("suspended")) {
                            Utility.dialogUserInactive(LoginActivity.this,"1");
                        } else {
                            Utility.showErrorSnackBar(findViewById(android.R.id.content), rfLoginError.getErrorDescription());
                        }
                    } catch (Exception e) {
                        // No error body, or one without a readable description: the message above stays.
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<RfToken> call, Throwable t) {
                // Reached on transport errors such as no connection or a timeout; only the generic
                // wrong-credentials message is shown.
                call.cancel();
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.username_wrong));

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }
    private void getUserProfile(String AccessToken) {

    }


    /**
     * Checks run in order and stop at the first failure, which gets focus, an error marker and a
     * snackbar. For example, a valid email with the password "12345" passes the first three checks
     * and fails the length check, because 5 < 6.
     */
    private boolean checkValidation() {
        boolean result = false;
        try {
            String email = etEmail.getText().toString();
            String password = etPassword.getText().toString();
            Utility.hideSoftKeyboard(LoginActivity.this);
            if (email.isEmpty()) {
                etEmail.requestFocus();
                etEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.email_empty));
            } else if (!Utility.isEmailValid(email)) {
                etEmail.requestFocus();
                etEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.email_invalid));
            } else if (password.isEmpty()) {
                isRedIconShow = true;
                etPassword.requestFocus();
                imgShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_eyes_error));
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.password_empty));

            } else if (password.length() < 6) {
                etPassword.requestFocus();
                isRedIconShow = true;
                imgShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_eyes_error));
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.password_less_six));
            } else {
                Utility.hideSoftKeyboard(LoginActivity.this);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showAlertInternet();
        }
        return result;
    }


    /**
     * Email edit text watcher
     */
    private TextWatcher emailTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit to the email clears the error icon that checkValidation may have placed at
            // its end.
            etEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /*
     * Password edit text watcher
     * */
    private TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs only on the first edit after a password error; it restores the eye icon that
            // matches the current show or hide state, then moves the cursor to the end.
            if (isRedIconShow) {
                isRedIconShow = false;
                if (isPasswdToShow) {
                    imgShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_close));
                } else {
                    imgShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_open));
                }
                etPassword.setSelection(etPassword.getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // Disposes the held subscription, if one is set, when the screen leaves the foreground.
        if (disposable != null) {
            disposable.dispose();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Hides the soft keyboard so it does not stay open after this screen closes.
        Utility.hideSoftKeyboard(LoginActivity.this);
    }

    /**
     * Show Internet Alert
     */
    private void showAlertInternet() {
        // Shows the offline dialog and registers this activity, so the dialog's retry button calls
        // onRetryClick.
        Utility.dailogInetrnet(this);
        Utility.setOnRetryClick(this);

    }

    @Override
    public void onRetryClick() {
        // Retry reads the fields as they are now and calls callLogin directly without re-running
        // checkValidation; if the device is still offline, nothing happens.
        if (Utility.checkInternetConnection(this)) {
            String email = etEmail.getText().toString();
            String password = etPassword.getText().toString();

            callLogin(Utility.androidDeveiceID(this), email, password);
        }
    }

}
