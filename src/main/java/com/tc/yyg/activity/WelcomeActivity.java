/*
 * The pager's adapter and its page listener drive the start button's visibility. The button's
 * click is the only path out that records the guide as seen.
 */
package com.tc.yyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.tc.yyg.R;
import com.tc.yyg.fragment.SplashNormalFragment;
import com.tc.yyg.utils.Data;

/**
 * First-launch guide: four SplashNormalFragment pages; the button on the last one clears the
 * first-launch flag and opens MainActivity.
 */
public class WelcomeActivity extends CloudActivity {

    static final int PAGES = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        final Button mStart = (Button) findViewById(R.id.welcome_start);
        ViewPager mPager = (ViewPager) findViewById(R.id.welcome_pager);
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only for a position whose fragment the
                // fragment manager does not already hold, so each page is built once.
                return new SplashNormalFragment(position);
            }

            @Override
            public int getCount() {
                return PAGES;
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // onPageSelected is not called for the first page shown, so the button's starting
                // visibility comes from the layout. With PAGES at 4, the button shows only at
                // position 3.
                mStart.setVisibility(position == PAGES - 1 ? View.VISIBLE : View.GONE);
            }
        });
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply writes the preference in the background, but the in-memory value changes
                // at once, so the next read already sees false.
                getSharedPreferences("caifuture", MODE_PRIVATE).edit().putBoolean(Data.versionFirst, false).apply();
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
