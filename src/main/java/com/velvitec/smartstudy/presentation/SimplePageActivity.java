package com.velvitec.smartstudy.presentation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvitec.smartstudy.R;

/**
 * A screen with the shared header: the title and a back arrow that closes it. Without a layout of
 * its own it shows only the header.
 */
public class SimplePageActivity extends AppCompatActivity {
    private final int layoutId;
    private final int titleId;

    protected SimplePageActivity(int titleId) {
        this(R.layout.activity_simple_page, titleId);
    }

    protected SimplePageActivity(int layoutId, int titleId) {
        this.layoutId = layoutId;
        this.titleId = titleId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        ((TextView) findViewById(R.id.tv_header)).setText(titleId);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
