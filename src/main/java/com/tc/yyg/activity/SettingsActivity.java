/*
 * Settings screen with a back arrow and a logout row. Logging out clears the user through
 * Data.userLogout and closes the screen; the tests show that the Mine tab then shows its
 * logged-out header.
 */
package com.tc.yyg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tc.yyg.R;
import com.tc.yyg.utils.Data;

/**
 * Settings of a logged-in user: logging out.
 */
public class SettingsActivity extends CloudActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        TextView titleView = (TextView) findViewById(R.id.cai_actionbar_center_text);
        titleView.setText(getString(R.string.settings));
        ImageView backView = (ImageView) findViewById(R.id.cai_action_image_left);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.settings_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is cleared before finish, so the screen underneath already finds no
                // user when it resumes.
                Data.userLogout();
                finish();
            }
        });
    }
}
