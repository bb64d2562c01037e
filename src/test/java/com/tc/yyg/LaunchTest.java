/*
 * Robolectric tests of the start of the app: the splash screen loads its start data from the
 * server, the welcome pages appear on the first run and lead to the main screen, and later runs
 * skip them. Other tests cover an unreachable server, a token the server rejects, and the bottom
 * bar of the main screen. ActivityController objects kept in controllers let a test recreate a
 * screen the way the system would and then check that its state survives.
 */
package com.tc.yyg;

import static com.tc.yyg.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import android.support.v4.app.Fragment;

import com.tc.yyg.activity.CaiSplashActivity;
import com.tc.yyg.activity.LoginActivity;
import com.tc.yyg.activity.MainActivity;
import com.tc.yyg.activity.WelcomeActivity;
import com.tc.yyg.fragment.CategoryFragment;
import com.tc.yyg.fragment.HomeFragment;
import com.tc.yyg.fragment.MineFragment;
import com.tc.yyg.fragment.MyJoinedFragment;
import com.tc.yyg.model.User;
import com.tc.yyg.utils.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchInitsThenWelcomePagesLeadToMain() {
        // The run must use a subclass of the app's Application, which TestApplication is, so the
        // server and the reset state are in place before the splash screen starts.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        CaiSplashActivity splash = launch();
        StringBuilder shown = new StringBuilder();
        // Collects the text of every text view under the content view, one per line; the splash
        // screen must show the app name and nothing else.
        texts(splash.findViewById(android.R.id.content), shown);
        assertEquals(splash.getString(R.string.app_name) + "\n", shown.toString());
        // Each list holds the 3 entries that the server's init answer gives.
        assertEquals(3, Data.mCategories.size());
        assertEquals(3, Data.mBanners.size());
        assertEquals(3, Data.mAnnouncedTerms.size());

        WelcomeActivity welcome = next(splash, WelcomeActivity.class);
        // made anew by the system, the pages keep their images
        ActivityController<?> controller = controllers.get(welcome);
        controller.recreate();
        settle();
        welcome = (WelcomeActivity) controller.get();
        ImageView page = welcome.findViewById(R.id.welcome_back_bg);
        assertEquals(R.drawable.lg_yindaoye_1, shadowOf(page.getDrawable()).getCreatedFromResId());
        ViewPager pager = welcome.findViewById(R.id.welcome_pager);
        assertEquals(4, pager.getAdapter().getCount());
        View start = welcome.findViewById(R.id.welcome_start);
        assertEquals(View.GONE, start.getVisibility());
        // Steps through pages 1 to 3, so the pager ends on its last page (index 3 of 4), the only
        // page where the start button shows.
        for (int i = 1; i < 4; i++) {
            pager.setCurrentItem(i);
        }
        settle();
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        // getBoolean defaults to true, so false proves that the click saved the flag before
        // MainActivity opened.
        assertFalse(welcome.getSharedPreferences("caifuture", Context.MODE_PRIVATE).getBoolean(Data.versionFirst, true));
        MainActivity main = next(welcome, MainActivity.class);
        assertTrue(main.findViewById(R.id.main_bottom_image_firstpage).isSelected());

        // the next start goes straight to the main screen
        assertEquals(MainActivity.class.getName(), opened(launch()));
    }

    @Test
    public void unreachableServerShowsSyncErrorAndTheSplashStays() {
        // Set before launch so the splash screen's first request already fails; the splash must
        // then show the error, open nothing and stay open.
        Data.urlPrefix = UNREACHABLE;
        CaiSplashActivity splash = launch();
        assertEquals(splash.getString(R.string.data_sync_error), toast());
        assertNull(opened(splash));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void staleTokenAtInitOpensLogin() {
        // A user whose token the server does not know; the failed init sends the app to
        // LoginActivity and closes the splash screen.
        Data.setUser(new User("{\"userid\":1001,\"acesstoken\":\"stale\"}"));
        CaiSplashActivity splash = launch();
        assertEquals(LoginActivity.class.getName(), opened(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void bottomBarShowsEachFragmentAndSelectsOnlyItsIcon() {
        MainActivity main = mainScreen();
        int[] tabs = {R.id.main_activity_bottom_first_page, R.id.main_activity_bottom_news_page,
                R.id.main_activity_bottom_rela_product, R.id.main_activity_bottom_rela_mine};
        int[] icons = {R.id.main_bottom_image_firstpage, R.id.main_bottom_image_newspage,
                R.id.main_bottom_image_product, R.id.main_bottom_image_mine};
        Class<?>[] fragments = {HomeFragment.class, CategoryFragment.class, MyJoinedFragment.class, MineFragment.class};
        // After each click exactly one fragment must be visible and only the icon of the clicked
        // tab must be selected; shown stays null when every fragment is hidden, and getClass then
        // throws.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            settle();
            Fragment shown = null;
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (!fragment.isHidden()) {
                    assertNull("one fragment at a time", shown);
                    shown = fragment;
                }
            }
            assertEquals(fragments[i], shown.getClass());
            for (int j = 0; j < icons.length; j++) {
                assertEquals(i == j, main.findViewById(icons[j]).isSelected());
            }
        }

        // made anew by the system, the screen and its fragments come back
        ActivityController<?> controller = controllers.get(main);
        controller.recreate();
        settle();
        // findViewById searches the whole window, so the category list is found even though the
        // Mine tab was the last one shown; it is rebuilt with the 3 categories.
        assertEquals(3, ((ListView) controller.get().findViewById(R.id.cateList)).getAdapter().getCount());
    }
}
