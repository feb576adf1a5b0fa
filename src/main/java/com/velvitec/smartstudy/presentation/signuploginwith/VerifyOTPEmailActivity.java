/*
 * Collects a phone number with a country code, asks a messaging API to send an OTP to it, and
 * opens VerifyOtpWithMsgActivity for a result. When that screen returns OK, the board, medium and
 * class IDs and the user name from the launching intent are posted with the full number as a
 * multipart profile update. A successful update stores the values in Preference and replaces the
 * task with a board-choice, class-choice or home screen, depending on how the IDs compare with a
 * fixed constant string. The phoneNumber field links the two requests: callIntent sets it, and
 * getCurrentAccount does nothing while it is still null.
 */
package com.velvitec.smartstudy.presentation.signuploginwith;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.boardselection.chooseboard.ChooseBoardActivity;
import com.velvitec.smartstudy.presentation.boardselection.chooseclass.ChooseClassActivity;
import com.velvitec.smartstudy.presentation.dashboard.HomeTabActivity;
import com.velvitec.smartstudy.presentation.login.VerifyOtpWithMsgActivity;
import com.velvitec.smartstudy.repository.ApiClient;
import com.velvitec.smartstudy.repository.RfSendOtpMsg.RfOtpMsg;
import com.velvitec.smartstudy.repository.pojo.rfupdateprofile.RfUpdateProfile;
import com.velvitec.smartstudy.repository.server.rf.RfApi;
import com.velvitec.smartstudy.utility.Preference;
import com.velvitec.smartstudy.utility.Utility;
import com.google.gson.Gson;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;

import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyOTPEmailActivity extends AppCompatActivity {

    /**
     * Built from ApiClient.getClient(); only the profile update uses it, while OTP sending goes
     * through apiInterfaceforMessage, built from getClientMsg().
     */
    RfApi apiInterface;
    RfApi apiInterfaceforMessage;
    Preference preference;

    String stHeader;
    String stUserName;
    String stBoardID;
    String stMediumId;
    String stClassId;

    Button btnSubmit;
    EditText etEmail;
    EditText etphone;
    String stEmail;

    ProgressBar dialog;
    private ProgressDialog progressDialog;

    private Disposable disposable;


    //Otp
    String mobile;
    String phoneNumber;
    private CountryCodePicker countryCodePicker;
    String countryCode;
    String countryCodeWithoutPlus;

    String stWhoAreYou;
    String instituteStatus;
    String profileSatus;
    String flag;
    String profileImage;
    String appIconImagePath, appSreachIconImagePath, splashScreenImagePath;
    String appBrandingImagePath = "";
    String userEndDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_email);
        apiInterface = ApiClient.getClient().create(RfApi.class);
        apiInterfaceforMessage = ApiClient.getClientMsg().create(RfApi.class);
        // The header is set up first; inItUi then reads Preference and the intent extras into the
        // fields that the later requests use.
        inItHeader();
        inItUi();
    }

    private void inItUi() {

        progressDialog = new ProgressDialog(this);
        countryCodePicker = findViewById(R.id.ccp);

        btnSubmit = findViewById(R.id.btnSubmit);
        etEmail = findViewById(R.id.etEmail);
        dialog = findViewById(R.id.dialog);
        etphone = findViewById(R.id.etPhone);

        preference = Preference.getInstance(this);
        stHeader = preference.getHeader();
        try {

            // When Preference already holds a non-empty email, the email field is hidden.
            if (preference.getEmailId() != null && preference.getEmailId().length() > 0) {
                etEmail.setVisibility(View.GONE);
            } else {
                stEmail = etEmail.getText().toString();
            }

            // The extras keys are read as written ("bordID", "mediumID", "classID", "userName");
            // these values later become the multipart parts of the profile update.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                stBoardID = bundle.getString("bordID");
            }
            stMediumId = bundle.getString("mediumID");
            stClassId = bundle.getString("classID");
            stUserName = bundle.getString("userName");
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mobile is captured at click time and is what callIntent later forwards as the
                // "phone" extra.
                mobile = etphone.getText().toString();

                try {
                    // The code is read again from the picker on every click rather than taken from
                    // the change listener, e.g. "44" plus "7000000000" gives "447000000000" with
                    // no plus sign.
                    countryCodeWithoutPlus = countryCodePicker.getSelectedCountryCode();
                    sendOtpMessage(countryCodeWithoutPlus + mobile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Keeps countryCode (with "+") and countryCodeWithoutPlus in step with the picker;
        // getCurrentAccount overwrites countryCode again before using it.
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {
                countryCode = "+" + selectedCountry.getPhoneCode();
                countryCodeWithoutPlus = selectedCountry.getPhoneCode();
            }
        });
    }

    /**
     * Shows the back arrow, hides the title text, and closes this screen when the arrow is tapped.
     */
    private void inItHeader() {
        TextView tvHeader = findViewById(R.id.tv_header);
        ImageView btnBack = findViewById(R.id.imgBack);
        btnBack.setVisibility(View.VISIBLE);
        tvHeader.setVisibility(View.GONE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void callIntent() {
        // Setting phoneNumber here is what allows getCurrentAccount to run after verification
        // returns.
        phoneNumber = etphone.getText().toString();
        Intent otpIntent = new Intent(this, VerifyOtpWithMsgActivity.class);
        otpIntent.putExtra("phone", mobile);
        otpIntent.putExtra("countryCode", countryCodeWithoutPlus);
        // Request code 101 is the one that onActivityResult checks for.
        startActivityForResult(otpIntent, 101);
        Utility.hideSoftKeyboard(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 101 starts the profile update; a cancelled verification
        // leaves the user on this screen.
        if (requestCode == 101 && resultCode == RESULT_OK) {

            getCurrentAccount();

        }
    }


    /**
     * Unlike the OTP request, the number is sent here with a plus sign, e.g. "+44" plus
     * "7000000000" gives "+447000000000".
     */
    private void getCurrentAccount() {
        if (phoneNumber != null) {
            countryCode = "+" + countryCodePicker.getSelectedCountryCode();
            String fullPhoneNumber = countryCode + phoneNumber;
            // Each value is wrapped as a text/plain part for the multipart updateUserProfile call.
            RequestBody rBodyBordID = RequestBody.create(MediaType.parse("text/plain"), stBoardID);
            RequestBody rBodyMediumId = RequestBody.create(MediaType.parse("text/plain"), stMediumId);
            RequestBody rBodyClassId = RequestBody.create(MediaType.parse("text/plain"), stClassId);
            RequestBody rBodyUserName = RequestBody.create(MediaType.parse("text/plain"), stUserName);
            RequestBody rBodyMobile = RequestBody.create(MediaType.parse("text/plain"), fullPhoneNumber);
            RequestBody rBodyCountryCode = RequestBody.create(MediaType.parse("text/plain"), "1");

            // Without a connection only the internet dialog is shown and no request is made.
            if (Utility.checkInternetConnection(this)) {
                updateUserPhoneNumber(preference.getHeader(), null, rBodyBordID, rBodyMediumId, rBodyClassId, rBodyCountryCode, rBodyUserName, rBodyMobile, fullPhoneNumber);
            } else {
                Utility.dailogInetrnet(this);
            }
        }
    }

    /**
     * Shows a blocking progress dialog and sends the update with no image part, since
     * getCurrentAccount passes null for userImage.
     */
    private void updateUserPhoneNumber(String header, @Nullable MultipartBody.Part userImage, final RequestBody rBodyBoardId, final RequestBody rBodyMediumId, final RequestBody rBodyClassId, final RequestBody countryCode, final RequestBody stUsername, final RequestBody stMobile, final String phoneNumber) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        apiInterface.updateUserProfile(header, userImage, rBodyBoardId, rBodyMediumId, rBodyClassId, countryCode, stUsername, stMobile).enqueue(new Callback<RfUpdateProfile>() {
            @Override
            public void onResponse(@NonNull final Call<RfUpdateProfile> call, @NonNull final Response<RfUpdateProfile> response) {
                // A body of null, as on an HTTP error, fails the success check below and ends in
                // the generic error snackbar.
                RfUpdateProfile updateProfile = response.body();
                progressDialog.dismiss();
                // The response is serialised with Gson only for the debug log.
                String resultUpdate = new Gson().toJson(updateProfile);
                Log.d("resultUpdate ", " " + resultUpdate);
                if (updateProfile != null && updateProfile.getSuccess()) {
                    Intent intent = null;
                    // Board ID equal to the constant leads to ChooseBoardActivity, and only the
                    // medium ID and mobile number are saved.
                    if (stBoardID.equals("00000000-0000-0000-0000-000000000000") || stBoardID == null) {
                        intent = new Intent(VerifyOTPEmailActivity.this, ChooseBoardActivity.class);
                        preference.setMediumId(stMediumId);
                        preference.setMobile(phoneNumber);
                        preference.save(VerifyOTPEmailActivity.this);
                    } else if (!stBoardID.equals("00000000-0000-0000-0000-000000000000") && stClassId.equals("00000000-0000-0000-0000-000000000000") && stClassId != null) {
                        preference.setBoardId(stBoardID);
                        preference.setMediumId(stMediumId);
                        preference.setMobile(phoneNumber);
                        preference.save(VerifyOTPEmailActivity.this);
                        intent = new Intent(VerifyOTPEmailActivity.this, ChooseClassActivity.class);
                    } else if (!stBoardID.equals("00000000-0000-0000-0000-000000000000") && (stMediumId != null && !stMediumId.equals("00000000-0000-0000-0000-000000000000")) && (stClassId != null && !stClassId.equals("00000000-0000-0000-0000-000000000000"))) {
                        intent = new Intent(VerifyOTPEmailActivity.this, HomeTabActivity.class);
                        preference.setBoardId(stBoardID);
                        preference.setClassId(stClassId);
                        preference.setMediumId(stMediumId);
                        preference.setMobile(phoneNumber);
                        preference.save(VerifyOTPEmailActivity.this);
                    }
                    // When no branch matched, intent stays null and the user stays on this screen
                    // with nothing started.
                    if (intent != null) {
                        // CLEAR_TASK together with NEW_TASK empties the back stack, so the next
                        // screen becomes the root and Back cannot return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                } else {
                    Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong));
                }
            }

            @Override
            public void onFailure(@NonNull Call<RfUpdateProfile> call, @NonNull Throwable t) {
                // A transport failure dismisses the progress dialog and shows the check-internet
                // message.
                call.cancel();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.check_internet));
            }
        });
    }

    /**
     * Each call creates a fresh progress dialog and stores it in the shared progressDialog field,
     * so a second tap replaces the reference to the first.
     */
    private void sendOtpMessage(String mob) {
        progressDialog = new ProgressDialog(VerifyOTPEmailActivity.this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        apiInterfaceforMessage.sendOtpMessage(mob).enqueue(new Callback<RfOtpMsg>() {
            @Override
            public void onResponse(@NonNull Call<RfOtpMsg> call, @NonNull Response<RfOtpMsg> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                RfOtpMsg rfOtpMsg = response.body();
                // Only a body whose type is exactly "success" moves on to the verification screen;
                // otherwise the server's message is shown, or the generic text when there is no
                // body.
                if (rfOtpMsg != null && rfOtpMsg.getType().equals("success")) {
                    callIntent();
                } else {
                    Utility.showErrorSnackBar(findViewById(android.R.id.content),
                            rfOtpMsg != null ? rfOtpMsg.getMessage() : getResources().getString(R.string.something_wrong));
                }

            }

            @Override
            public void onFailure(@NonNull Call<RfOtpMsg> call, @NonNull Throwable t) {
                // On a transport failure the dialog is dismissed without any message, leaving the
                // user on the form.
                call.cancel();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }


}
