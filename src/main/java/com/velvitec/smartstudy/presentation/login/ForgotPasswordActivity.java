/*
 * Forgot-password screen built on SimplePageActivity with its title resource. onCreate publishes
 * the running instance in a static field so other screens can reach and close it.
 */
package com.velvitec.smartstudy.presentation.login;

import android.os.Bundle;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.presentation.SimplePageActivity;

public class ForgotPasswordActivity extends SimplePageActivity {
    /**
     * The running instance, so LoginActivity can close it from its back button.
     */
    public static ForgotPasswordActivity forgotPasswordActivity;

    public ForgotPasswordActivity() {
        super(R.string.screen_title_forgot_password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation overwrites the field after super.onCreate, so it points at the most
        // recently created instance.
        forgotPasswordActivity = this;
    }
}
