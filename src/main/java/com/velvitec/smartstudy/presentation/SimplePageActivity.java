package com.velvitec.smartstudy.presentation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvitec.smartstudy.R;

/**
 * A screen that shows only its header: the title and a back arrow that closes it.
 */
public class SimplePageActivity extends AppCompatActivity {
    private final int titleId;

    protected SimplePageActivity(int titleId) {
        this.titleId = titleId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_page);
        ((TextView) findViewById(R.id.tv_header)).setText(titleId);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
