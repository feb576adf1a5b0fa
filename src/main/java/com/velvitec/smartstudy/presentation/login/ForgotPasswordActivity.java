package com.velvitec.smartstudy.presentation.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvitec.smartstudy.R;

public class ForgotPasswordActivity extends AppCompatActivity {
    /**
     * The running instance, so LoginActivity can close it from its back button.
     */
    public static ForgotPasswordActivity forgotPasswordActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forgotPasswordActivity = this;
        setContentView(R.layout.activity_simple_page);
        TextView tvHeader = findViewById(R.id.tv_header);
        tvHeader.setText(getResources().getString(R.string.screen_title_forgot_password));
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (forgotPasswordActivity == this) {
            forgotPasswordActivity = null;
        }
    }
}
