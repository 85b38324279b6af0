/*
 * Sets the about screen's layout, then fills its version label with the installed package's
 * versionName as "Version " plus that name.
 */
package com.dravavan.photo;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the app's name, its version and what it does.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText("Version " + version);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the label keeps its text from the layout and the
            // exception is only printed, so the screen still opens.
            e.printStackTrace();
        }
    }
}
