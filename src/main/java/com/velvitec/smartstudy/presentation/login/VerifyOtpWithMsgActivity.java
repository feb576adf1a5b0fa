/*
 * OTP check screen that joins the intent extras into one number and shows it. The verify button
 * checks the typed code locally before sending it with the number to RfApi.verifyOtpMessage. A
 * reply whose type is "success" sets RESULT_OK and finishes. Any other reply, a missing body, or a
 * network failure keeps the screen open with an error snackbar. Both callbacks dismiss the
 * progress dialog opened in verifyOtp.
 */
package com.velvitec.smartstudy.presentation.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.presentation.SimplePageActivity;
import com.velvitec.smartstudy.repository.ApiClient;
import com.velvitec.smartstudy.repository.RfSendOtpMsg.RfOtpMsg;
import com.velvitec.smartstudy.repository.server.rf.RfApi;
import com.velvitec.smartstudy.utility.Utility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checks the code sent to "countryCode" (digits, no plus) + "phone" with the message service.
 * Returns RESULT_OK when the server accepts it.
 */
public class VerifyOtpWithMsgActivity extends SimplePageActivity {
    private EditText etOtp;
    /**
     * Set once in onCreate and sent unchanged as the mobile query parameter on every verify
     * attempt.
     */
    private String mobile;
    /**
     * Replaced on each verify attempt; the callbacks dismiss whichever dialog the field holds when
     * they run.
     */
    private ProgressDialog progressDialog;

    public VerifyOtpWithMsgActivity() {
        // Passes the OTP layout and the title to SimplePageActivity; the views looked up in
        // onCreate are expected in that layout.
        super(R.layout.activity_verify_otp, R.string.screen_title_verify_otp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String phone = getIntent().getStringExtra("phone");
        String countryCode = getIntent().getStringExtra("countryCode");
        // The same form the code was sent to, e.g. "91" + "9876543210".
        mobile = countryCode + phone;

        TextView tvNumber = findViewById(R.id.tv_otp_number);
        // The displayed form adds a plus and a space, e.g. "+91 9876543210", while mobile keeps
        // the digits joined.
        tvNumber.setText(getResources().getString(R.string.screen_otp_sent_to, "+" + countryCode + " " + phone));
        etOtp = findViewById(R.id.et_otp);
        findViewById(R.id.btn_verify_otp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means a code made only of spaces counts as empty and is never sent.
                String code = etOtp.getText().toString().trim();
                if (code.isEmpty()) {
                    Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.screen_otp_empty));
                } else if (Utility.checkInternetConnection(VerifyOtpWithMsgActivity.this)) {
                    verifyOtp(code);
                } else {
                    Utility.dailogInetrnet(VerifyOtpWithMsgActivity.this);
                }
            }
        });
    }

    /**
     * Shows a wait dialog, then enqueues the request. Retrofit hands the callbacks to the executor
     * set in ApiClient, which posts them to the main looper, so the dismiss, snackbar and finish
     * calls run on the UI thread.
     */
    private void verifyOtp(String code) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.pleasewait));
        // Not cancelable, so back cannot dismiss the dialog while the request is pending; only the
        // callbacks close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        RfApi apiInterface = ApiClient.getClientMsg().create(RfApi.class);
        apiInterface.verifyOtpMessage(mobile, code).enqueue(new Callback<RfOtpMsg>() {
            @Override
            public void onResponse(@NonNull Call<RfOtpMsg> call, @NonNull Response<RfOtpMsg> response) {
                progressDialog.dismiss();
                RfOtpMsg rfOtpMsg = response.body();
                // Retrofit gives a null body for a non-2xx status and for an empty reply, so both
                // fall to the wrong-code message; the constant-first equals also copes with a null
                // type.
                if (rfOtpMsg != null && "success".equals(rfOtpMsg.getType())) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.screen_otp_wrong));
                }
            }

            @Override
            public void onFailure(@NonNull Call<RfOtpMsg> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                // Transport errors, including a reply body Gson cannot parse, show the connection
                // message instead of the wrong-code one.
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.check_internet));
            }
        });
    }
}
