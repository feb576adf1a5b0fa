/*
 * Email prompt that reuses activity_fb_email with its phone fields hidden. On submit the trimmed
 * input is checked for emptiness, then for format through Utility.isEmailValid. The first failing
 * check shows its message on the field and in a snackbar, and the screen stays open. A valid email
 * goes back to the caller as a RESULT_OK intent extra under Constant.EMAIL, and the screen
 * finishes.
 */
package com.velvitec.smartstudy.presentation.signuploginwith;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.presentation.SimplePageActivity;
import com.velvitec.smartstudy.utility.Constant;
import com.velvitec.smartstudy.utility.Utility;

/**
 * Asks for the email a Facebook login did not give, and returns it under Constant.EMAIL.
 */
public class FbEmailActivity extends SimplePageActivity {

    private EditText etEmail;

    public FbEmailActivity() {
        super(R.layout.activity_fb_email, R.string.fb_email_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared layout also holds the phone fields of VerifyOTPEmailActivity.
        findViewById(R.id.ccp).setVisibility(View.GONE);
        findViewById(R.id.etPhone).setVisibility(View.GONE);
        etEmail = findViewById(R.id.etEmail);
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    private void submit() {
        String email = etEmail.getText().toString().trim();
        // Null means every check passed. Only one message is kept, so an empty field reports
        // emptiness and is not also checked for format.
        String error = null;
        if (email.isEmpty()) {
            error = getResources().getString(R.string.email_empty);
        } else if (!Utility.isEmailValid(email)) {
            error = getResources().getString(R.string.email_invalid);
        }
        if (error != null) {
            etEmail.setError(error);
            Utility.showErrorSnackBar(findViewById(android.R.id.content), error);
            return;
        }
        // The result intent carries only the trimmed email, so spaces around the typed text are
        // not returned.
        Intent intent = new Intent();
        intent.putExtra(Constant.EMAIL, email);
        setResult(RESULT_OK, intent);
        finish();
    }
}
