/*
 * Screen that shows the app's version from SystemUtil under a title bar whose back arrow closes
 * it.
 */
package com.selvario.lzsy.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.selvario.lzsy.R;
import com.selvario.lzsy.utils.SystemUtil;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar views are looked up only after setContentView, because findViewById needs
        // the inflated layout.
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.base_layout_bar_title)).setText("关于我们");
        View back = findViewById(R.id.base_layout_bar_back);
        back.setVisibility(View.VISIBLE);
        // Back simply finishes this activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.about_us_version)).setText("版本号:" + SystemUtil.getVersionName(this));
    }
}
