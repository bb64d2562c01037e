/*
 * Robolectric tests of the account flows: login, the Mine tab, settings, profile editing and the
 * product tab's joined-terms list. Each test runs against TestApplication.server using the
 * AppTestSupport helpers, acts through clicks and calls settle() so pending work finishes. It then
 * checks the screens, the stored user and the activities opened. Data keeps the user and urlPrefix
 * as static state, so a test that changes urlPrefix sets it back.
 */
package com.tc.yyg;

import static com.tc.yyg.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.tc.yyg.activity.BuyNumbersActivity;
import com.tc.yyg.activity.EditInfoActivity;
import com.tc.yyg.activity.FreeCoinActivity;
import com.tc.yyg.activity.HelpActivity;
import com.tc.yyg.activity.InviteFriendsActivity;
import com.tc.yyg.activity.LoginActivity;
import com.tc.yyg.activity.MainActivity;
import com.tc.yyg.activity.PaymentActivity;
import com.tc.yyg.activity.PaymentHistoryActivity;
import com.tc.yyg.activity.ProfileActivity;
import com.tc.yyg.activity.RouletteActivity;
import com.tc.yyg.activity.SettingsActivity;
import com.tc.yyg.activity.TermActivity;
import com.tc.yyg.activity.WinningRecordActivity;
import com.tc.yyg.adapter.MyParTermListItemAdapter;
import com.tc.yyg.fragment.MineFragment;
import com.tc.yyg.model.Term;
import com.tc.yyg.model.User;
import com.tc.yyg.utils.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Opens the main screen, taps Mine in the bottom bar and settles, so the tab's fragment is
     * shown before any check.
     */
    static MainActivity mineTab() {
        MainActivity main = mainScreen();
        main.findViewById(R.id.main_activity_bottom_rela_mine).performClick();
        settle();
        return main;
    }

    @Test
    public void facebookLoginStoresTheUserAndClosesTheScreen() {
        // The server knows fb-bob as user 1002, named Bob.
        LoginActivity login = signIn("fb-token", "fb-bob");
        assertTrue(Data.isUserLogin());
        assertEquals(1002, Data.getUser().getUserid());
        assertEquals("Bob", Data.getUser().getName());
        assertTrue(login.isFinishing());
        // what is stored survives a restart
        User stored = Data.initDefaultUser();
        assertEquals("Bob", stored.getName());
        // The stored avatar is a full address under the server prefix: img/avatar-1002.png for
        // user 1002.
        assertEquals(TestApplication.server.urlPrefix() + "img/avatar-1002.png", stored.getmAvatar());
    }

    @Test
    public void refusedLoginShowsTheServersTextAndTheScreenStays() {
        // An empty token makes the server refuse; the toast carries the server's own text, and no
        // user is stored.
        LoginActivity login = signIn("", "fb-bob");
        assertFalse(Data.isUserLogin());
        assertEquals("Facebook login failed, please try again", toast());
        // The login screen stays open so the user can try again.
        assertFalse(login.isFinishing());
    }

    @Test
    public void mineLoggedOutSendsEveryAccountRowToLogin() {
        MainActivity main = mineTab();
        // Logged out, the tab shows the unlogged header and hides the user's.
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_frag_unlog_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mine_frag_log_layout).getVisibility());
        // With nobody logged in, every account row and the header itself lead to LoginActivity.
        for (int row : new int[]{R.id.mine_frag_unlog_layout, R.id.mine_fragment_payhistory,
                R.id.mine_fragment_winrecord, R.id.mine_fragment_settings}) {
            main.findViewById(row).performClick();
            assertEquals(LoginActivity.class.getName(), opened(main));
        }
        // Help needs no account, so it opens HelpActivity directly.
        main.findViewById(R.id.mine_fragment_help).performClick();
        assertEquals(HelpActivity.class.getName(), opened(main));
    }

    @Test
    public void mineShowsTheUserRefreshesAndOpensItsScreens() throws Exception {
        // fb-alice is user 1001, Alice, with phone 555-0101 and 25 silver.
        login("fb-alice");
        MainActivity main = mineTab();
        View mine = main.getWindow().getDecorView();
        assertEquals("Alice", text(mine, R.id.mine_fragment_mine_name));
        assertEquals("1001", text(mine, R.id.mine_fragment_mine_id));
        assertEquals("555-0101", text(mine, R.id.mine_fragment_mine_tel));
        assertEquals("25", text(mine, R.id.silverNumber));

        // The server adds 7 silver; after the refresh callback the balance reads 25 + 7 = 32.
        TestApplication.server.handle("addSilver", Map.of("userid", "1001", "token", Data.getUser().getAcesstoken(), "amount", "7"));
        ((MineFragment) shown(main)).onRefresh();
        settle();
        assertEquals("32", text(mine, R.id.silverNumber));

        // a purchase on another screen shows in the balance (SyncMoneyEvent)
        int gold = Data.getUser().getGold();
        TermActivity term = term(TermActivity.class, "termid", termId("Smartphone X", false));
        // The buy button spends 1 gold on the term, so the Mine tab is expected to show gold - 1.
        buyDialog(term).findViewById(R.id.buy).performClick();
        settle();
        assertEquals("" + (gold - 1), text(mine, R.id.goldNumber));

        // Each row id paired with the screen it must open for a logged-in user; unlike the
        // logged-out case, none of them goes to login.
        Object[][] rows = {{R.id.mine_fragment_payhistory, PaymentHistoryActivity.class},
                {R.id.mine_fragment_winrecord, WinningRecordActivity.class}, {R.id.mine_fragment_settings, SettingsActivity.class},
                {R.id.mine_fragment_help, HelpActivity.class}, {R.id.gold_btn, PaymentActivity.class},
                {R.id.silver_btn, FreeCoinActivity.class}, {R.id.mine_frag_log_layout, ProfileActivity.class}};
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), opened(main));
        }

        // a pull that fails stops its spinner
        MineFragment fragment = shown(main);
        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.id_swipe_ly);
        String prefix = Data.urlPrefix;
        // UNREACHABLE makes every request fail; the spinner is switched on by hand so the test can
        // see the failure switch it off.
        Data.urlPrefix = UNREACHABLE;
        swipe.setRefreshing(true);
        fragment.onRefresh();
        settle();
        assertFalse(swipe.isRefreshing());
        // Set back so the rest of the test talks to the server again.
        Data.urlPrefix = prefix;

        // a refusal that comes after the screen has closed is let be
        controllers.get(main).pause().stop().destroy();
        // With the token stale, the refusal arrives after the activity is destroyed; the test
        // passes if handling it throws nothing.
        Data.getUser().setAcesstoken("stale");
        fragment.onRefresh();
        settle();
    }

    @Test
    public void aUserWithoutANameIsShownByIdAndAStaleTokenSendsToLogin() {
        login("fb-newcomer");
        MainActivity main = mineTab();
        // A user without a name is shown as "User" followed by the id.
        assertEquals("User" + Data.getUser().getUserid(), text(main.getWindow().getDecorView(), R.id.mine_fragment_mine_name));
        // Replaces the user with one that holds only the id and a stale token, with no name or
        // avatar.
        Data.setUser(new User("{\"userid\":" + Data.getUser().getUserid() + ",\"acesstoken\":\"stale\"}"));
        // a user without an avatar is not shown with the last one's
        ((MineFragment) shown(main)).setInfo();
        assertFalse(image(main.getWindow().getDecorView(), R.id.mine_fragment_mine_header).contains("avatar-"));
        ((MineFragment) shown(main)).onRefresh();
        settle();
        // Refreshing with the stale token logs the user out and opens LoginActivity, the same
        // outcome Utils.checkAcessToeknError gives for code 5.
        assertFalse(Data.isUserLogin());
        assertEquals(LoginActivity.class.getName(), opened(main));
    }

    @Test
    public void profileFieldsAreEditedSentAndShown() {
        login("fb-bob");
        // Each row holds the settings row to tap, the view that shows the value and the value to
        // type.
        Object[][] fields = {{R.id.settings_name, R.id.username, "Bob Builder"}, {R.id.settings_email, R.id.email, "bob@example.com"},
                {R.id.settings_phone, R.id.phone, "555 0199"}, {R.id.settings_address, R.id.address, "2 High St, Town"}};
        // The same four edits run on three screens. From the second screen on, screen s appends "
        // s" (for example "Bob Builder 2" on the third), so each round changes the stored value.
        Class<?>[] screens = {ProfileActivity.class, InviteFriendsActivity.class, RouletteActivity.class};
        for (int s = 0; s < screens.length; s++) {
            @SuppressWarnings("unchecked")
            Activity profile = start((Class<Activity>) screens[s], new Intent());
            for (Object[] field : fields) {
                String value = field[2] + (s > 0 ? " " + s : "");
                profile.findViewById((Integer) field[0]).performClick();
                // The intent is kept so the editor's result can be delivered against the intent
                // that opened it.
                Intent opened = shadowOf(profile).peekNextStartedActivity();
                EditInfoActivity edit = next(profile, EditInfoActivity.class);
                ((EditText) edit.findViewById(R.id.edit)).setText(value);
                edit.findViewById(R.id.cai_actionbar_right_text).performClick();
                settle();
                assertTrue(edit.isFinishing());
                // The result comes back canceled with no data, so the value shown must come from
                // the saved user, not from the result.
                shadowOf(profile).receiveResult(opened, Activity.RESULT_CANCELED, null);
                assertEquals(value, text(profile.getWindow().getDecorView(), (Integer) field[1]));
            }
        }
        // After the last round (s = 2), both the stored copy and the user in memory hold the
        // suffix 2.
        assertEquals("2 High St, Town 2", Data.initDefaultUser().getAddress());
        assertEquals("bob@example.com 2", Data.getUser().email);
    }

    @Test
    public void settingsLogsOutAndMineShowsTheLoggedOutHeader() {
        login("fb-alice");
        MainActivity main = mineTab();
        main.findViewById(R.id.mine_fragment_settings).performClick();
        SettingsActivity settings = next(main, SettingsActivity.class);
        // Logout clears the user and closes settings; back on the main screen, tapping Mine again
        // shows the logged-out header.
        settings.findViewById(R.id.settings_logout).performClick();
        assertFalse(Data.isUserLogin());
        assertTrue(settings.isFinishing());
        comeBack(main);
        main.findViewById(R.id.main_activity_bottom_rela_mine).performClick();
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_frag_unlog_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mine_frag_log_layout).getVisibility());
    }

    @Test
    public void myJoinedListsTheUsersTermsPagesRefreshesAndOpensThem() throws Exception {
        login("fb-alice");
        MainActivity main = mainScreen();
        main.findViewById(R.id.main_activity_bottom_rela_product).performClick();
        settle();
        ListView list = main.findViewById(R.id.announced_term_gridview);
        // Alice has three joined terms.
        assertEquals(3, items(list).getCount());
        Term first = (Term) items(list).getItem(0);
        assertEquals("Smartphone X", first.name);
        // Row 0 is a running term and row 1 a finished one, and each shows its own marker.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.running_term).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.finish_term).getVisibility());

        row(list, 0).findViewById(R.id.middle).performClick();
        // The middle of a row opens the term with its id in the termid extra; -1 is only the
        // default returned when the extra is missing.
        assertEquals(first.id, shadowOf(main).getNextStartedActivity().getIntExtra("termid", -1));
        row(list, 0).findViewById(R.id.bought_number_rela).performClick();
        assertEquals(BuyNumbersActivity.class.getName(), opened(main));

        // a row used again for a winner without an avatar drops the last one's
        Term won = (Term) items(list).getItem(1);
        // An adapter over the won term and a finished term without an avatar; drawing row 1 into
        // row 0's view must clear the first winner's image.
        MyParTermListItemAdapter rows = new MyParTermListItemAdapter(main, 0, Arrays.asList(won, new Term(new JSONObject(FINISHED_WITHOUT_AVATAR))));
        View reused = rows.getView(0, null, list);
        assertTrue(image(reused, R.id.winning_logo).contains(won.winner_avatar));
        rows.getView(1, reused, list);
        assertFalse(image(reused, R.id.winning_logo).contains(won.winner_avatar));

        // joining 12 more terms elsewhere: pull to refresh, then load more until a short page
        for (String name : new String[]{"Wireless earbuds", "Gift card 5", "Gift card 10", "Coffee machine", "Desk lamp", "Blender",
                "Tablet", "Smart watch", "Air fryer", "Gift card 20", "Power bank"}) {
            // Eleven one-unit orders, newest last, on top of Alice's three terms: 14 terms in all.
            order(1001, Data.getUser().getAcesstoken(), termId(name, false), 1);
        }
        // the pull-down itself animates without end here: the frame's handler is called as a pull calls it
        PtrFrameLayout frame = main.findViewById(R.id.rotate_header_list_view_frame);
        ((PtrHandler) ReflectionHelpers.getField(frame, "mPtrHandler")).onRefreshBegin(frame);
        settle();
        // The refreshed first page holds 10 terms, newest first, so the last order, Power bank,
        // leads.
        assertEquals(10, items(list).getCount());
        assertEquals("Power bank", ((Term) items(list).getItem(0)).name);
        // a page that fails can be asked for again
        String prefix = Data.urlPrefix;
        Data.urlPrefix = UNREACHABLE;
        // This page request fails, and the list must allow the same page to be asked for again
        // once the prefix is back.
        scrollToEnd(list);
        Data.urlPrefix = prefix;
        scrollToEnd(list);
        // The next page brings the remaining 4 (10 + 4 = 14), fewer than a full page.
        assertEquals(14, items(list).getCount());
        scrollToEnd(list);
        // A short page means nothing is left, so another scroll to the end loads nothing.
        assertEquals(14, items(list).getCount());
    }

    /** A user's scroll to the last row, ending when the list comes to rest there. */
    static void scrollToEnd(ListView list) {
        // Selecting the last row makes the list's onScroll report that the end is visible.
        list.setSelection(list.getCount() - 1);
        settle();
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener"))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second settle lets a load started when the scroll came to rest finish before the
        // caller checks the count.
        settle();
    }

    @Test
    public void myJoinedEmptyViewGoesHomeOrToLoginAndFollowsTheAccount() {
        MainActivity main = mainScreen();
        main.findViewById(R.id.main_activity_bottom_rela_product).performClick();
        settle();
        // With nobody logged in, the list is empty and its empty view offers a way in.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
        main.findViewById(R.id.go_to_participate).performClick();
        assertEquals(LoginActivity.class.getName(), opened(main));

        // back from the login, the tab shows the user's own terms at once
        login("fb-alice");
        // Coming back after the login, the three terms are shown without a pull.
        comeBack(main);
        assertEquals(3, items((ListView) main.findViewById(R.id.announced_term_gridview)).getCount());
        assertEquals(View.GONE, main.findViewById(R.id.empty_view).getVisibility());

        // after a logout and another account's login, none of the first account's terms stay
        main.findViewById(R.id.main_activity_bottom_rela_mine).performClick();
        settle();
        main.findViewById(R.id.mine_fragment_settings).performClick();
        // Logs out through settings, then logs in as fb-newcomer from the Mine header.
        next(main, SettingsActivity.class).findViewById(R.id.settings_logout).performClick();
        comeBack(main);
        main.findViewById(R.id.main_activity_bottom_rela_mine).performClick();
        settle();
        main.findViewById(R.id.mine_frag_unlog_layout).performClick();
        assertEquals(LoginActivity.class.getName(), opened(main));
        login("fb-newcomer");
        comeBack(main);
        main.findViewById(R.id.main_activity_bottom_rela_product).performClick();
        settle();
        // The new account has joined nothing: no rows from Alice's list remain, and the empty view
        // is back.
        assertEquals(0, items((ListView) main.findViewById(R.id.announced_term_gridview)).getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
        main.findViewById(R.id.go_to_participate).performClick();
        settle();
        // Now logged in, the same button switches to the home tab instead of opening login.
        assertTrue(main.findViewById(R.id.main_bottom_image_firstpage).isSelected());
    }
}
