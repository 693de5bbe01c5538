/*
 * Shows a fixed title and the installed version name. The version is read from the package manager
 * when the title bar is bound during onCreate.
 */
package com.zalnetro.settings.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.zalnetro.R;
import com.zalnetro.base.BaseActivity;

/**
 * About us: the app's name and the installed version.
 */
public class AboutUsActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindTitleButtons runs, since that method looks up views in
        // it.
        setContentView(R.layout.activity_about_us_layout);
        bindTitleButtons();
    }

    @Override
    protected void bindTitleButtons() {
        super.bindTitleButtons();
        setTitle("关于我们");
        // Stays empty if the package lookup fails, so the text then shows only the prefix.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version)).setText("版本 " + version);
    }
}
