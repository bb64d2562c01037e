package com.tc.yyg;

import static com.tc.yyg.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tc.yyg.activity.CaiSplashActivity;
import com.tc.yyg.activity.MainActivity;
import com.tc.yyg.activity.WelcomeActivity;
import com.tc.yyg.utils.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchInitsThenWelcomePagesLeadToMain() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        CaiSplashActivity splash = launch();
        assertNotNull(splash.findViewById(android.R.id.content));
        assertEquals(3, Data.mCategories.size());
        assertEquals(3, Data.mBanners.size());
        assertEquals(3, Data.mAnnouncedTerms.size());

        WelcomeActivity welcome = next(splash, WelcomeActivity.class);
        ViewPager pager = welcome.findViewById(R.id.welcome_pager);
        assertEquals(4, pager.getAdapter().getCount());
        View start = welcome.findViewById(R.id.welcome_start);
        assertEquals(View.GONE, start.getVisibility());
        for (int i = 1; i < 4; i++) {
            pager.setCurrentItem(i);
        }
        settle();
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertFalse(welcome.getSharedPreferences("caifuture", Context.MODE_PRIVATE).getBoolean(Data.versionFirst, true));
        MainActivity main = next(welcome, MainActivity.class);
        assertTrue(main.findViewById(R.id.main_bottom_image_firstpage).isSelected());

        // the next start goes straight to the main screen
        assertEquals(MainActivity.class.getName(), opened(launch()));
    }
}
