/*
 * Handles direct account sign-up: it validates the form, sends an OTP text to the entered number,
 * opens the OTP screen, and after a verified result posts the sign-up and stores the returned
 * session in Preference. Data flows from the click on the sign-up button through checkValidation
 * and sendOtpMessage into callIntent, then back through onActivityResult and getCurrentAccount
 * into signUp and setUserInfoData. The form values captured on submit (email_id, password, mobile,
 * fullName, phoneNumber, countryCodeWithoutPlus) are instance fields because they must survive the
 * round trip to the OTP screen. The TextWatchers and the eye toggles share boolean flags so error
 * icons clear on the next keystroke.
 */
package com.velvitec.smartstudy.presentation.signup;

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
import com.velvitec.smartstudy.model.SignUpModel;
import com.velvitec.smartstudy.presentation.dashboard.profilefragment.needsupport.WelcomeActivity;
import com.velvitec.smartstudy.presentation.login.LoginActivity;
import com.velvitec.smartstudy.presentation.login.TermsWebViewActivity;
import com.velvitec.smartstudy.presentation.login.VerifyOtpWithMsgActivity;
import com.velvitec.smartstudy.repository.ApiClient;
import com.velvitec.smartstudy.repository.RfSendOtpMsg.RfOtpMsg;
import com.velvitec.smartstudy.repository.pojo.RfLoginError;
import com.velvitec.smartstudy.repository.pojo.rfsignup.RfSignUp;
import com.velvitec.smartstudy.repository.pojo.rftoken.RfToken;
import com.velvitec.smartstudy.repository.server.rf.RfApi;
import com.velvitec.smartstudy.repository.server.rf.RfClient;
import com.velvitec.smartstudy.utility.AnalyticsUtil;
import com.velvitec.smartstudy.utility.Preference;
import com.velvitec.smartstudy.utility.Utility;
import com.google.gson.Gson;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;

import io.reactivex.disposables.Disposable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Doubles as the click listener for every form control and as the retry callback for the
 * no-internet dialog shown by showAlertInternet.
 */
public class SignUpActivity extends AppCompatActivity
        implements View.OnClickListener, Utility.onRetryButtonClick {
    /**
     * Two separate Retrofit interfaces: apiInterface is built from ApiClient.getClient for sign-up
     * and token calls, while apiInterfaceforMessage is built from ApiClient.getClientMsg and is
     * used only to send the OTP text.
     */
    RfApi apiInterface, apiInterfaceforMessage;
    private EditText etFullName,etEmail,etPhone, etPassword, etConfirmPassword;
    private TextView tv_terms, tv_privacyPolicy;
    private Button btnSignUp;
    private ImageView imgPassShow, imgConfirmShow;
    private ProgressDialog dialog;
    private Preference preference;
    private Disposable disposable;

    /**
     * isPasswordToShow and isConfirmPassToShow track whether each field shows plain text, and they
     * pick the eye icon. The isRedIcon flags are set by checkValidation when it swaps in the error
     * icon, so the matching watcher restores the normal icon only once.
     */
    private boolean isPasswordToShow = false, isRedIconShow = false, isConfirmPassToShow = false, isRedIconConfirmShow = false;
    /**
     * Both are also filled by the picker listener, but the submit path and getCurrentAccount
     * re-read the picker directly, so the country shown by default is used even if the user never
     * changes it.
     */
    String countryCode,countryCodeWithoutPlus;

    private CountryCodePicker countryCodePicker;
    /**
     * Copied from the form when sign-up is submitted and read again in getCurrentAccount, after
     * the OTP screen returns, to build the sign-up body.
     */
    public String email_id,mobile,password;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Both clients must exist before any click, since the submit path and the OTP request
        // dereference them without a null check.
        apiInterface = ApiClient.getClient().create(RfApi.class);
        apiInterfaceforMessage= ApiClient.getClientMsg().create(RfApi.class);
        AnalyticsUtil.getInstance().trackScreenView(screenEvent);
        inItHeader();
        // inItUi creates the Preference and ProgressDialog that every network callback below
        // relies on.
        inItUi();

    }

    private void inItUi() {
        preference = Preference.getInstance(this);
        dialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
        etFullName = findViewById(R.id.etFullName);
        etEmail = findViewById(R.id.etEmail);
        etPhone = findViewById(R.id.etPhone);
        etPassword = findViewById(R.id.etPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        tv_terms = findViewById(R.id.tv_terms);
        tv_privacyPolicy = findViewById(R.id.tv_privacyPolicy);
        tv_terms.setText(Html.fromHtml(Utility.getTermsConditionText(this)));
        tv_privacyPolicy.setText(Html.fromHtml("<u>Privacy Policy</u> </font>"));
        btnSignUp = findViewById(R.id.btnSignUp);
        imgPassShow = findViewById(R.id.imgPassShow);
        imgConfirmShow = findViewById(R.id.imgConfirmShow);
        countryCodePicker = findViewById(R.id.ccp);
        btnSignUp.setOnClickListener(this);
        imgPassShow.setOnClickListener(this);
        imgConfirmShow.setOnClickListener(this);
        tv_terms.setOnClickListener(this);
        tv_privacyPolicy.setOnClickListener(this);
        // Each watcher clears the error marker that checkValidation put on its own field, so a
        // fresh keystroke removes the warning.
        etPassword.addTextChangedListener(passwordTextWatcher);
        etConfirmPassword.addTextChangedListener(confirmPassTextWatcher);
        etFullName.addTextChangedListener(fullNameTextWatcher);
        etPhone.addTextChangedListener(phoneTextWatcher);
        etEmail.addTextChangedListener(emailTextWatcher);
        // Keeps countryCode with a leading plus and countryCodeWithoutPlus without it; for a
        // picked code of 91 they become "+91" and "91".
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {
                countryCode = "+" + selectedCountry.getPhoneCode();
                countryCodeWithoutPlus = selectedCountry.getPhoneCode();
            }
        });
    }

    private void inItHeader() {
        TextView tvHeader = findViewById(R.id.tv_header);
        ImageView imgBack = findViewById(R.id.imgBack);
        tvHeader.setText(getResources().getString(R.string.txt_login));
        imgBack.setVisibility(View.VISIBLE);
        tvHeader.setVisibility(View.VISIBLE);
        // The header text is the login string, so tapping it swaps this screen for LoginActivity
        // and finishes this one instead of stacking both.
        tvHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtil.getInstance().trackEvent(screenEvent,"Login Button Signup Screen",null);
                Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtil.getInstance().trackEvent(screenEvent,"Sign Up Screen Back",null);
                finish();
            }
        });
    }

    /**
     * Screen name passed to every analytics event from this activity.
     */
    private String screenEvent="Direct Signup Screen";

    @Override
    public void onClick(View view) {
        Intent i = new Intent();
        switch (view.getId()) {
            case R.id.btnSignUp:
                // Nothing is sent unless every form rule passes and a connection is present; with
                // no connection the retry dialog is shown instead.
                if (checkValidation()) {
                    if (Utility.checkInternetConnection(this)) {
                        email_id = etEmail.getText().toString();
                        password = etPassword.getText().toString();
                        mobile = etPhone.getText().toString();
                        fullName = etFullName.getText().toString();
                        try {                            
                            // The code is read from the picker at submit time and prefixed to the
                            // number in sendOtpMessage; for code 91 and phone 1234567890 the OTP
                            // request goes to "911234567890".
                            countryCodeWithoutPlus= countryCodePicker.getSelectedCountryCode();
                            // Only the OTP text is requested here; the actual sign-up waits until
                            // the OTP screen returns RESULT_OK in onActivityResult.
                            sendOtpMessage(mobile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        
                        }
                    } else {
                        showAlertInternet();
                    }
                }
                break;

            case R.id.imgPassShow: {
                // Flips between plain and masked text, and sets the closed-eye icon when the text
                // is visible and the open-eye icon when it is masked.
                if (!isPasswordToShow) {
                    isPasswordToShow = true;
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imgPassShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_close));
                } else {
                    isPasswordToShow = false;
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imgPassShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_open));
                }
                // keep the cursor at the end of the text
                etPassword.setSelection(etPassword.getText().length());
            }
            break;

            case R.id.imgConfirmShow: {
                // Same toggle as the password field, driven by its own flag so the two fields
                // switch independently.
                if (!isConfirmPassToShow) {
                    isConfirmPassToShow = true;
                    etConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imgConfirmShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_close));
                } else {
                    isConfirmPassToShow = false;
                    etConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imgConfirmShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_open));
                }
                // keep the cursor at the end of the text
                etConfirmPassword.setSelection(etConfirmPassword.getText().length());
            }
            break;

            case R.id.tv_terms: {
    
                AnalyticsUtil.getInstance().trackEvent(screenEvent,"Terms & Condition Direct Signup Screen",null);
                // Opens the shared web view screen, passing the page address from resources under
                // the "url" extra.
                i = new Intent(SignUpActivity.this, TermsWebViewActivity.class);
                i.putExtra("url", getResources().getString(R.string.terms_web_view));
                startActivity(i);
            }
            break;

            // Same web view as the terms link but with the policy address, and no analytics event
            // is logged.
            case R.id.tv_privacyPolicy: {
                i = new Intent(SignUpActivity.this, TermsWebViewActivity.class);
                i.putExtra("url", getResources().getString(R.string.policy_web_view));
                startActivity(i);
            }
            break;
        }
    }

    /**
     * Posts the sign-up body and keeps a non-cancelable progress dialog up until a response or
     * failure arrives, so the user cannot resubmit meanwhile.
     */
    private void signUp(SignUpModel body) {
        dialog.setMessage("Please wait");
        dialog.show();
        dialog.setCancelable(false);

        apiInterface.performSignUp(body).enqueue(new Callback<RfSignUp>() {
            @Override
            public void onResponse(Call<RfSignUp> call, Response<RfSignUp> response) {
                // The body is read before the switch because only the 200 branch uses it; on 400
                // Retrofit leaves it null and the error details sit in errorBody.
                RfSignUp userData = response.body();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                int statusCode = response.code();
                // Only 200 and 400 are handled; any other status simply closes the dialog with no
                // message.
                switch (statusCode) {

                    case 200:
                        // A 200 reply counts as success only when getHashRegistred is false.
                        // Otherwise the account is treated as not created: the failure is logged
                        // and no message is shown.
                        if (userData != null &&!userData.getHashRegistred()) {
                            AnalyticsUtil.getInstance().trackEvent(screenEvent,"Direct Signup Submit","Success");
                            setUserInfoData(userData);
                        } else {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            AnalyticsUtil.getInstance().trackEvent(screenEvent,"Direct Signup Submit","Failure");
    
                        }
                        break;

                    // The error body is parsed as JSON into RfLoginError. A description containing
                    // "suspended" opens the inactive-user dialog and any other description is
                    // shown as a snackbar. A parse error is caught and only printed.
                    case 400:
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        AnalyticsUtil.getInstance().trackEvent(screenEvent,"Login Button Click","Failure");
                        try {
                            String errorData = response.errorBody().string();
                            Gson gson = new Gson();
                            RfLoginError error = gson.fromJson(errorData, RfLoginError.class);
                            if (error.getErrorDescription().contains("suspended")) {
                                Utility.dialogUserInactive(SignUpActivity.this, "1");
                            } else {
                                Utility.showErrorSnackBar(findViewById(android.R.id.content), error.getErrorDescription());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<RfSignUp> call, Throwable t) {
                // A transport failure such as a timeout or no network shows the generic
                // wrong-username message after closing the dialog.
                call.cancel();
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.username_wrong));
            }
        });
    }
    /**
     * Stores the sign-up session and profile, then opens WelcomeActivity and finishes. Because the
     * second block runs last, the stored user name comes from the profile's name and the institute
     * ID from the profile, replacing the earlier values.
     */
    private void setUserInfoData(RfSignUp userData) {
        preference.setUserToken(userData.getAccessToken());
        preference.setTokenType(userData.getTokenType());
        preference.setUserId(userData.getUserProfile().getUserID());
        preference.setUserName(userData.getUserName());
        preference.setMobile(userData.getUserProfile().getMobile());
        preference.setCreatedDate(userData.getUserProfile().getCreatedDateTime());
        preference.setInstitudeID("00000000-0000-0000-0000-000000000000");
        preference.setUserId(userData.getUserProfile().getUserID());
        preference.setUserName(userData.getUserProfile().getName());
        preference.setMobile(userData.getUserProfile().getMobile());
        preference.setCreatedDate(userData.getUserProfile().getCreatedDateTime());
        preference.setInstitudeID(userData.getUserProfile().getInstituteID());
        // The setters are only persisted by this save call, so it has to come before leaving the
        // screen.
        preference.save(this);
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }

    /**
     * Requests an access token with the given name, password and grant type. On a body that has an
     * access token, it stores the token and profile fields, saves them and opens
     * ChooseBoardActivity. Otherwise it shows the generic error.
     */
    private void token(String name, String password, String grantType) {
        apiInterface.performToken(name, password, grantType, true).enqueue(new Callback<RfToken>() {
            @Override
            public void onResponse(Call<RfToken> call, Response<RfToken> response) {
                RfToken userData = response.body();
                // A null body from a non-2xx reply or a missing token both fall into the error
                // branch.
                if (userData != null && userData.getAccessToken() != null) {
                    preference.setUserToken(userData.getAccessToken());
                    preference.setTokenType(userData.getTokenType());
                    preference.setUserId(userData.getUserProfile().getUserID());
                    preference.setUserName(userData.getUserName());
                    preference.setMobile(userData.getUserProfile().getMobile());
                    preference.setCreatedDate(userData.getUserProfile().getCreatedDateTime());
                    preference.setInstitudeID("00000000-0000-0000-0000-000000000000");
                    preference.save(SignUpActivity.this);

                    Intent intent = new Intent(SignUpActivity.this, ChooseBoardActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong));
                }
            }

            @Override
            public void onFailure(Call<RfToken> call, Throwable t) {
                call.cancel();
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.username_wrong));
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * Checks the fields in a fixed order and reports only the first rule that fails, putting focus
     * and an error icon on that field. For example, a name of "Ann" fails the six-character
     * minimum before email is even looked at.
     */
    private boolean checkValidation() {
        boolean isValid = false;
        try {
            final String email = etEmail.getText().toString();
            final String password = etPassword.getText().toString();
            final String confirmPass = etConfirmPassword.getText().toString();
            final String phone = etPhone.getText().toString();
            final String fullName = etFullName.getText().toString();
            Utility.hideSoftKeyboard(this);
            if (fullName.isEmpty()) {
                etFullName.requestFocus();
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.name_empty));
                etFullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);
            } else if (fullName.length() < 6) {
                etFullName.requestFocus();
                etFullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.name_must_be_six));
            } else if (fullName.length() > 50) {
                etFullName.requestFocus();
                etFullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.name_must_be_twenty));
            } else if (email.isEmpty()) {
                etEmail.requestFocus();
                etEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.email_empty));
            } else if (!Utility.isEmailValid(email)) {
                etEmail.requestFocus();
                etEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.email_invalid));
            } else if (phone.isEmpty()) {
                etPhone.requestFocus();
                etPhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.phone_empty));
            } else if (phone.length() < 10) {
                etPhone.requestFocus();
                etPhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0);
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.phone_max_ten));
            } else if (password.isEmpty()) {
                etPassword.requestFocus();
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.password_empty));
                isRedIconShow = true;
                imgPassShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_eyes_error));
            } else if (password.length() < 8) {
                etPassword.requestFocus();
                isRedIconShow = true;
                imgPassShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_eyes_error));
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.password_less_six));
            } else if (confirmPass.isEmpty()) {
                isRedIconConfirmShow = true;
                etConfirmPassword.requestFocus();
                imgConfirmShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_eyes_error));
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.confirm_empty));
            } else if (!confirmPass.equals(password)) {
                isRedIconConfirmShow = true;
                etConfirmPassword.requestFocus();
                imgConfirmShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_eyes_error));
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.password_doesnt_match));
            } else {
                Utility.hideSoftKeyboard(this);
                isValid = true;
            }
            return isValid;
        } catch (Exception ex) {
            ex.printStackTrace();
            showAlertInternet();
            return false;
        }
    }
    /**
     * Runs on every edit, but acts only once after a validation error: it clears the flag and puts
     * back the eye icon that matches the current visibility.
     */
    private TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (isRedIconShow) {
                isRedIconShow = false;
                if (isPasswordToShow) {
                    imgPassShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_close));
                } else {
                    imgPassShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_open));
                }
                // Keeps the cursor at the end of the text after the icon swap.
                etPassword.setSelection(etPassword.getText().length());
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Same restore logic as passwordTextWatcher, for the confirm field and its own flags.
     */
    private TextWatcher confirmPassTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (isRedIconConfirmShow) {
                isRedIconConfirmShow = false;
                if (isConfirmPassToShow) {
                    imgConfirmShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_close));
                } else {
                    imgConfirmShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_open));
                }
                etConfirmPassword.setSelection(etConfirmPassword.getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    /**
     * Clearing all compound drawables on any edit removes the error icon that checkValidation set
     * on this field; the email and phone watchers below do the same for their fields.
     */
    private TextWatcher fullNameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            etFullName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private TextWatcher emailTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            etEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            etPhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Disposes the Rx subscription if one is held, so it does not outlive the visible screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Registering this activity as the retry listener is what makes the dialog's retry button call
     * onRetryClick.
     */
    private void showAlertInternet() {
        Utility.dailogInetrnet(this);
        Utility.setOnRetryClick(this);
    }

    /**
     * When a connection is back, retry posts sign-up straight from the current form through the
     * shorter SignUpModel constructor. The phone is sent without the country code and no OTP step
     * takes place.
     */
    @Override
    public void onRetryClick() {
        if (Utility.checkInternetConnection(this)) {
            final String email = etEmail.getText().toString();
            final String password = etPassword.getText().toString();
            final String phone = etPhone.getText().toString();
            final String fullName = etFullName.getText().toString();
            signUp(new SignUpModel(email, password, phone, fullName, "", "", "", "1", "",
                    true));
        }
    }

    /**
     * Filled on submit and read by getCurrentAccount, so it holds the name entered before the OTP
     * screen opened.
     */
    public String fullName="";

    /**
     * Stores the entered number in phoneNumber, then starts the OTP screen for a result under
     * request code 101 with the number and the bare country code as extras.
     */
    private void callIntent() {

        phoneNumber = etPhone.getText().toString();
       
        Intent i = new Intent(SignUpActivity.this, VerifyOtpWithMsgActivity.class);
        i.putExtra("phone", phoneNumber);
        i.putExtra("countryCode", countryCodeWithoutPlus);
        startActivityForResult(i, 101);
        Utility.hideSoftKeyboard(SignUpActivity.this);
    }

    /**
     * Stays null until callIntent runs, so getCurrentAccount does nothing otherwise.
     */
    String phoneNumber;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sign-up is posted only when the OTP screen reports RESULT_OK for request 101; cancelling
        // it leaves the form as it was.
        if (requestCode == 101 && resultCode == RESULT_OK) {
           
            getCurrentAccount();
        }
    }

    /**
     * Builds the final sign-up body with the phone in plus-prefixed international form; for code
     * 91 and number 1234567890 the phone becomes "+911234567890".
     */
    private void getCurrentAccount() {

        if (phoneNumber != null) {
            countryCode = "+" + countryCodePicker.getSelectedCountryCode();
            String phone = countryCode + phoneNumber;
            SignUpModel model;
             
            // When RfClient.singleDeviceId is set, the Android device ID is sent with the sign-up;
            // otherwise null goes in its place. Both bodies carry the institute user ID and
            // free-trial days from Preference.
            if (RfClient.singleDeviceId) {
                 model = new SignUpModel(email_id, password, phone, fullName
                        , "","","","1","",Utility.androidDeveiceID(this),preference.getInstituteUserID(), preference.getFreeTrialDays(),true);
            }
           else {

                model = new SignUpModel(email_id, password, phone, fullName
                        , "","","","1","",
                        null,
                        preference.getInstituteUserID(), preference.getFreeTrialDays(), true);
    
            }
            signUp(model);
        }
    }

    /**
     * Requests an OTP text through the message client and opens the verification screen only when
     * the reply type is exactly "success".
     */
    private void sendOtpMessage(String phone) {
        dialog.setMessage("Please wait");
        dialog.show();
        dialog.setCancelable(false);

        apiInterfaceforMessage.sendOtpMessage(countryCodeWithoutPlus+phone).enqueue(new Callback<RfOtpMsg>() {
            @Override
            public void onResponse(Call<RfOtpMsg> call, Response<RfOtpMsg> response) {
                RfOtpMsg rfOtpMsg = response.body();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (rfOtpMsg != null &&rfOtpMsg.getType().equals("success")) {
                    
                    callIntent();
                } else {
                    AnalyticsUtil.getInstance().trackEvent(screenEvent,"Submit OTP ","Failure");
                    // Shows the server's message when there is a body, or the generic error when
                    // the body is null.
                    Utility.showErrorSnackBar(findViewById(android.R.id.content),
                            rfOtpMsg != null ? rfOtpMsg.getMessage() : getResources().getString(R.string.something_wrong));
                }
            }

            @Override
            public void onFailure(Call<RfOtpMsg> call, Throwable t) {
                // On a transport failure the dialog is closed and no message is shown, so the user
                // stays on the form and can submit again.
                call.cancel();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
    }
}
