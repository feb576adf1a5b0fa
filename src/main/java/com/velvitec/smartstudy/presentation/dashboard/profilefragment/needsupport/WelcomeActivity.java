/*
 * Greets the user by the name saved in Preference, camel-cased through Utility. The next button
 * opens ChooseBoardActivity and finishes this screen.
 */
package com.velvitec.smartstudy.presentation.dashboard.profilefragment.needsupport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.boardselection.chooseboard.ChooseBoardActivity;
import com.velvitec.smartstudy.utility.Preference;
import com.velvitec.smartstudy.utility.Utility;

/**
 * Shown after sign-up: greets the saved user and goes on to board choice.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        String userName = Preference.getInstance(this).getUserName();
        TextView tvWelcome = findViewById(R.id.tv_welcome);
        // A null saved name becomes an empty argument, so the greeting format still fills in
        // rather than receiving null.
        tvWelcome.setText(getResources().getString(R.string.screen_welcome_greeting,
                userName == null ? "" : Utility.camelCase(userName)));
        findViewById(R.id.btn_welcome_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WelcomeActivity.this, ChooseBoardActivity.class));
                // Finishing removes this greeting from the back stack, so going back from board
                // choice does not return here.
                finish();
            }
        });
    }
}
