/*
 * Base activity that tints the status bar on API 21 and later. When the helper from e().a() is
 * present, it installs a custom action bar whose title comes from the "title" intent extra and
 * whose back view calls onBackPressed.
 */
package com.jalbeno.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import unnamed.R;
import unnamed.ToolbarHelper;

public class DiActionBarActivity  extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.parseColor("#f6d867"));
        }
        ToolbarHelper helper = e().a();
        if(helper != null) {

            helper.setup();
            helper.setLayout(R.layout.garririo_actionbar);
            ((TextView)helper.getView().findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
            helper.getView().findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }
}
