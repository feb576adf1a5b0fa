package com.velvitec.smartstudy.presentation.signuploginwith;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.utility.Constant;
import com.velvitec.smartstudy.utility.Utility;

/**
 * Asks for the email a Facebook login did not give, and returns it under Constant.EMAIL.
 */
public class FbEmailActivity extends AppCompatActivity {

    private EditText etEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_email);
        TextView tvHeader = findViewById(R.id.tv_header);
        tvHeader.setText(getResources().getString(R.string.fb_email_title));
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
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
        Intent intent = new Intent();
        intent.putExtra(Constant.EMAIL, email);
        setResult(RESULT_OK, intent);
        finish();
    }
}
