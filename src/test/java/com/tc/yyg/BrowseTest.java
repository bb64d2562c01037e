/*
 * Robolectric tests of browsing and buying against the stub server. Each test starts from the main
 * screen or a term screen, acts through clicks, selections and pull-to-refresh calls, and checks
 * both the views and the shared Data lists the app fills. Several tests point Data.urlPrefix at an
 * unreachable address for one step and then restore it, showing that a failed request can be made
 * again. Orders placed straight at the server by another user change what later reloads show.
 */
package com.tc.yyg;

import static com.tc.yyg.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tc.yyg.activity.BuyNumbersActivity;
import com.tc.yyg.activity.HelpActivity;
import com.tc.yyg.activity.LastestTermActivity;
import com.tc.yyg.activity.LoginActivity;
import com.tc.yyg.activity.MainActivity;
import com.tc.yyg.activity.PaymentActivity;
import com.tc.yyg.activity.PreviousWinnersActivity;
import com.tc.yyg.activity.TermActivity;
import com.tc.yyg.activity.WinnerNumberDetailInfoActivity;
import com.tc.yyg.fragment.CategoryFragment;
import com.tc.yyg.fragment.HomeFragment;
import com.tc.yyg.activity.PreviousWinnersActivity.PreviousTermAdapter;
import com.tc.yyg.adapter.LatestGridItemAdapter;
import com.tc.yyg.adapter.TermGridItemAdapter;
import com.tc.yyg.fragment.BannerFragment;
import com.tc.yyg.model.PreviousTerm;
import com.tc.yyg.model.Term;
import com.tc.yyg.model.TermBuy;
import com.tc.yyg.utils.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.util.Arrays;

import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void homeShowsAnnouncedItemsBannersAndATabbedPagedGrid() {
        MainActivity main = mainScreen();
        // The three announced slots show the first three finished terms in Data's order.
        for (int i = 0; i < 3; i++) {
            View item = main.findViewById(new int[]{R.id.frament_revealed_1, R.id.frament_revealed_2, R.id.frament_revealed_3}[i]);
            assertEquals(Data.mAnnouncedTerms.get(i).name, text(item, R.id.name));
        }
        ViewPager banners = main.findViewById(R.id.main_banner_pager);
        assertEquals(3, banners.getAdapter().getCount());
        // Selecting page 2 must check only the third indicator button, so the indicators follow
        // the pager.
        banners.setCurrentItem(2);
        RadioGroup marks = main.findViewById(R.id.radio_parent);
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 2, ((RadioButton) marks.getChildAt(i)).isChecked());
        }
        // A banner added to Data and reloaded through the pager's parent's parent must raise the
        // page count from 3 to 4.
        Data.mBanners.add(Data.mBanners.get(0));
        ((BannerFragment) banners.getParent().getParent()).resetData();
        assertEquals(4, banners.getAdapter().getCount());

        GridView grid = main.findViewById(R.id.gridview);
        TabLayout tabs = main.findViewById(R.id.home_tab_layout);
        // Key 1 is the Hot tab, and its first page holds 10 terms.
        assertEquals(10, Data.mTerms.get(1).size());
        assertEquals("Smartphone X", Data.mTerms.get(1).get(0).name);
        // a page that fails can be asked for again
        String prefix = Data.urlPrefix;
        // Scrolling to the last cell asks for the next page. Against the unreachable address that
        // request fails and adds nothing.
        Data.urlPrefix = UNREACHABLE;
        grid.setSelection(grid.getCount() - 1);
        settle();
        Data.urlPrefix = prefix;
        // Back on the stub server, the same page is asked for again, bringing the list from 10 to
        // 12 terms. A further scroll leaves it at 12, so the last page is not added twice.
        grid.setSelection(grid.getCount() - 1);
        settle();
        assertEquals(12, Data.mTerms.get(1).size());
        grid.setSelection(grid.getCount() - 1);
        settle();
        assertEquals(12, Data.mTerms.get(1).size());

        // a page that comes after another tab was chosen is left out of that tab
        tabs.getTabAt(1).select();
        tabs.getTabAt(2).select();
        settle();
        assertEquals(0, Data.mTerms.get(2).size());
        assertEquals(12, Data.mTerms.get(3).size());
        assertEquals("Gift card 5", Data.mTerms.get(3).get(0).name);
        assertEquals("Gift card 5", ((Term) items(grid).getItem(0)).name);

        // a cell that showed a running term shows no count for a finished one
        TermGridItemAdapter cells = new TermGridItemAdapter(main, 0, Arrays.asList(Data.mTerms.get(3).get(0), Data.mAnnouncedTerms.get(0)));
        View cell = cells.getView(0, null, grid);
        cells.getView(1, cell, grid);
        assertEquals("", text(cell, R.id.left));
    }

    @Test
    public void pullToRefreshReloadsTheHomeScreen() throws Exception {
        MainActivity main = mainScreen();
        int sold = termId("Smartphone X", false);
        // Ordering the 10 coins that remain as user 1002 sells the term out. After the refresh it
        // is the newest announced term and is gone from Hot.
        assertEquals(0, order(1002, "token-bob", sold, 10).getInt("code"));
        HomeFragment home = shown(main);
        // onRefresh is the pull-to-refresh callback, called directly here.
        home.onRefresh();
        settle();
        assertEquals("Smartphone X", text(main.findViewById(R.id.frament_revealed_1), R.id.name));
        // the sold-out term, first in Hot before, left the grid
        for (Term term : Data.mTerms.get(1)) {
            assertNotEquals(sold, term.id);
        }
        assertEquals("Coffee machine", Data.mTerms.get(1).get(0).name);
    }

    @Test
    public void forAllOpensTheLatestWinnersAndHelpOpensHelp() throws Exception {
        MainActivity main = mainScreen();
        main.findViewById(R.id.home_for_all).performClick();
        LastestTermActivity latest = next(main, LastestTermActivity.class);
        GridView grid = latest.findViewById(R.id.gridview);
        // Three finished terms, each with status 4, as the finished JSON constant also carries.
        assertEquals(3, items(grid).getCount());
        Term first = (Term) items(grid).getItem(0);
        assertEquals(4, first.status);
        // a term whose winner has no avatar is shown, in a cell used again
        LatestGridItemAdapter cells = new LatestGridItemAdapter(latest, 0, Arrays.asList(first, new Term(new JSONObject(FINISHED_WITHOUT_AVATAR))));
        View cell = cells.getView(0, null, grid);
        cells.getView(1, cell, grid);
        assertFalse(image(cell, R.id.latest_winner_avator).contains(first.winner_avatar));
        // A tapped cell opens TermActivity with the term's id under termid.
        row(grid, 0).performClick();
        Intent opened = shadowOf(latest).getNextStartedActivity();
        assertEquals(TermActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(first.id, opened.getIntExtra("termid", -1));

        // a first page that failed is asked for again from the footer
        String prefix = Data.urlPrefix;
        // Started while the server is unreachable, the screen's first page fails. Tapping the
        // footer after the address is restored loads the three items.
        Data.urlPrefix = UNREACHABLE;
        LastestTermActivity failed = start(LastestTermActivity.class, new Intent());
        Data.urlPrefix = prefix;
        GridView again = failed.findViewById(R.id.gridview);
        tapLoadMore(again);
        assertEquals(3, items(again).getCount());

        main.findViewById(R.id.help).performClick();
        HelpActivity help = next(main, HelpActivity.class);
        assertEquals(Data.urlPrefix + "help.html", shadowOf((WebView) help.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void categoryShowsTheGoodsOfTheChosenCategoryAndRefreshes() throws Exception {
        MainActivity main = mainScreen();
        main.findViewById(R.id.main_activity_bottom_news_page).performClick();
        settle();
        CategoryFragment category = shown(main);
        ListView categories = main.findViewById(R.id.cateList);
        ListView goods = main.findViewById(R.id.goodsList);
        // Three categories, with five goods for the first; picking the second category shows
        // three.
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals(5, goods.getAdapter().getCount());
        row(categories, 1).performClick();
        settle();
        assertEquals(3, goods.getAdapter().getCount());

        int giftCard = termId("Gift card 5", false);
        // Another user's order of 5 makes the server put a new term with the same name and a
        // different id first. Tapping that row passes the new id.
        order(1002, "token-bob", giftCard, 5);
        category.onRefresh();
        settle();
        Term next = (Term) goods.getAdapter().getItem(0);
        assertEquals("Gift card 5", next.name);
        assertNotEquals(giftCard, next.id);
        row(goods, 0).performClick();
        assertEquals(next.id, shadowOf(main).getNextStartedActivity().getIntExtra("termid", -1));
    }

    @Test
    public void runningTermShowsProgressAndBuyersAndItsButtonOpensTheBuyDialog() throws Exception {
        TermActivity term = term(TermActivity.class, "termid", termId("Smartphone X", false));
        // 20 coins are required and half are sold; the finished section stays gone for a running
        // term.
        assertEquals("Total Required: 20", text(term.getWindow().getDecorView(), R.id.total_required_label));
        assertEquals(" 50%", text(term.getWindow().getDecorView(), R.id.total_percent));
        assertEquals(View.GONE, term.findViewById(R.id.finish_term).getVisibility());
        ListView buyers = term.findViewById(R.id.buyTermsList);
        assertEquals(2, items(buyers).getCount());
        // With two buyers, the second participant marker shows and the third is invisible, not
        // gone, so it still takes up layout room.
        assertEquals(View.VISIBLE, term.findViewById(R.id.participate2).getVisibility());
        assertEquals(View.INVISIBLE, term.findViewById(R.id.participate3).getVisibility());

        // a buyer without an icon shows the placeholder
        ((ArrayAdapter<TermBuy>) items(buyers)).add(new TermBuy(new JSONObject("{\"id\":1002,\"createtime\":1,\"num\":1}")));
        // The added buyer is the third item; the header count is added because the list's
        // positions include header views.
        assertEquals(" X 1", text(row(buyers, buyers.getHeaderViewsCount() + 2), R.id.spent));

        assertNotNull(buyDialog(term));
        // The left action image closes the screen.
        assertTrue(term.findViewById(R.id.cai_action_image_left).isShown());
        term.findViewById(R.id.cai_action_image_left).performClick();
        assertTrue(term.isFinishing());

        // a pull before the term has come asks for it again
        TermActivity missing = term(TermActivity.class, "termid", 999);
        missing.onRefresh();
        settle();
        assertEquals("No such draw", toast());
    }

    @Test
    public void aTermWithANullWinnerSpentKeepsTheFieldsAfterIt() throws Exception {
        // Parsed directly: a null winner_spent must become 0 without stopping the fields that
        // follow it from being read.
        Term term = new Term(new JSONObject("{\"id\":1,\"goodsid\":1,\"cateid\":1,\"planid\":1,\"name\":\"A\",\"status\":0,"
                + "\"remains\":1,\"finishtime\":0,\"winner_userid\":0,\"winner_number\":0,\"seq\":1,\"winner_spent\":null,"
                + "\"join_members\":2,\"des\":\"black\",\"isvirtual\":true}"));
        assertEquals(0, term.winner_spent);
        assertEquals(2, term.join_members);
        assertEquals("black", term.des);
        assertTrue(term.isvirtual);
    }

    @Test
    public void finishedTermShowsItsWinnerItsCalculationAndOpensTheNextTerm() throws Exception {
        TermActivity term = term(TermActivity.class, "termid", termId("Wireless earbuds", true));
        View header = term.getWindow().getDecorView();
        assertEquals(View.VISIBLE, term.findViewById(R.id.finish_term).getVisibility());
        assertEquals("Alice", text(header, R.id.winning_name));
        // For a finished term the buy button invites the next draw and opens the running term with
        // the same name.
        assertEquals(term.getString(R.string.join_next_draw), ((Button) term.findViewById(R.id.buy)).getText().toString());

        term.findViewById(R.id.buy).performClick();
        assertEquals(termId("Wireless earbuds", false), shadowOf(term).getNextStartedActivity().getIntExtra("termid", -1));

        term.findViewById(R.id.rela_see_details).performClick();
        WinnerNumberDetailInfoActivity detail = next(term, WinnerNumberDetailInfoActivity.class);
        String url = shadowOf((WebView) detail.findViewById(R.id.web)).getLastLoadedUrl();
        Intent intent = detail.getIntent();
        String hash = intent.getStringExtra("valueB");
        assertTrue(hash.startsWith("0x"));
        // valueB is a 0x-prefixed hex number; the page address shows it in decimal followed by the
        // hex in brackets, for example 0xff gives 255(0xff).
        assertTrue(url, url.contains("valueB=" + new BigInteger(hash.substring(2), 16) + "(" + hash + ")"));
        assertTrue(url, url.contains("winNum=" + intent.getStringExtra("winNum")));
    }

    @Test
    public void buyDialogKeepsTheCountWithinOneAndRemains() throws Exception {
        TermActivity term = term(TermActivity.class, "termid", termId("Smartphone X", false));
        View dialog = buyDialog(term);
        // With 10 coins left: minus at 1 stays at 1 and is disabled; the 100 button changes
        // nothing; 10 sets the maximum, where plus adds nothing; minus then gives 9.
        dialog.findViewById(R.id.minus).performClick();
        assertEquals("1", text(dialog, R.id.number));
        assertFalse(dialog.findViewById(R.id.minus).isClickable());
        dialog.findViewById(R.id.coin100).performClick();
        assertEquals("1", text(dialog, R.id.number));
        assertFalse(dialog.findViewById(R.id.plus).isClickable());
        dialog.findViewById(R.id.coin10).performClick();
        assertEquals("10", text(dialog, R.id.number));
        dialog.findViewById(R.id.plus).performClick();
        assertEquals("10", text(dialog, R.id.number));
        dialog.findViewById(R.id.minus).performClick();
        assertEquals("9", text(dialog, R.id.number));

        // logged out, buying opens the login screen
        dialog.findViewById(R.id.buy).performClick();
        assertEquals(LoginActivity.class.getName(), opened(term));
    }

    @Test
    public void buyingTakesGoldAndSellingOutDrawsTheWinner() throws Exception {
        login("fb-alice");
        int gold = Data.getUser().getGold();
        TermActivity term = term(TermActivity.class, "termid", termId("Smartphone X", false));
        View dialog = buyDialog(term);
        dialog.findViewById(R.id.coin2).performClick();
        // after a network error the same dialog buys
        String prefix = Data.urlPrefix;
        Data.urlPrefix = UNREACHABLE;
        // The first try fails against the unreachable address. Gold drops by only 2 in total, so
        // the failed try took nothing and the same dialog buys on the retry.
        dialog.findViewById(R.id.buy).performClick();
        settle();
        Data.urlPrefix = prefix;
        dialog.findViewById(R.id.buy).performClick();
        settle();
        assertEquals(gold - 2, Data.getUser().getGold());
        assertEquals(term.getString(R.string.text_success), toast());
        // 10 remaining minus 2 leaves 8. Alice's earlier 4 coins plus these 2 make 6.
        assertEquals("Available: 8", text(term.getWindow().getDecorView(), R.id.left_required));
        assertEquals("You played 6 coins", text(term.getWindow().getDecorView(), R.id.bought_number));

        dialog = buyDialog(term);
        // Seven presses from 1 give 8, everything that remains. Buying them sells the term out,
        // gold drops by 10 in total, and the finished section appears.
        for (int i = 1; i < 8; i++) {
            dialog.findViewById(R.id.plus).performClick();
        }
        dialog.findViewById(R.id.buy).performClick();
        settle();
        assertEquals(gold - 10, Data.getUser().getGold());
        assertEquals(View.VISIBLE, term.findViewById(R.id.finish_term).getVisibility());
        assertTrue(text(term.getWindow().getDecorView(), R.id.winning_number).startsWith("WINNING NUMBER: 100000"));
    }

    @Test
    public void tooLittleGoldOpensThePaymentScreen() throws Exception {
        login("fb-newcomer");
        // A user with 0 gold is sent to the payment screen instead of ordering.
        assertEquals(0, Data.getUser().getGold());
        TermActivity term = term(TermActivity.class, "termid", termId("Smartphone X", false));
        buyDialog(term).findViewById(R.id.buy).performClick();
        assertEquals(PaymentActivity.class.getName(), opened(term));
    }

    @Test
    public void boughtNumbersAndPreviousWinnersOpenFromTheTerm() throws Exception {
        login("fb-alice");
        TermActivity term = term(TermActivity.class, "termid", termId("Smartphone X", false));
        term.findViewById(R.id.bought_number_rela).performClick();
        BuyNumbersActivity numbers = next(term, BuyNumbersActivity.class);
        GridView grid = numbers.findViewById(R.id.listview);
        // Alice's 4 bought numbers are listed as Long values, starting with 10000001.
        assertEquals(4, items(grid).getCount());
        assertEquals(10000001L, items(grid).getItem(0));

        TermActivity giftCard = term(TermActivity.class, "termid", termId("Gift card 5", false));
        giftCard.findViewById(R.id.previous_winner_rela).performClick();
        PreviousWinnersActivity winners = next(giftCard, PreviousWinnersActivity.class);
        ListView list = winners.findViewById(R.id.listview);
        assertEquals(2, items(list).getCount());
        assertTrue(text(row(list, 0), R.id.drawnumber).startsWith(winners.getString(R.string.draw_no)));

        // a row used again for a winner without an avatar drops the last one's
        PreviousTerm shown = (PreviousTerm) items(list).getItem(0);
        // The adapter is an inner class, so it is created through the activity instance.
        PreviousTermAdapter rows = winners.new PreviousTermAdapter(winners, 0, Arrays.asList(shown,
                new PreviousTerm(new JSONObject("{\"id\":1,\"finishtime\":1,\"winner_number\":1}"))));
        View reused = rows.getView(0, null, list);
        assertTrue(image(reused, R.id.icon).contains(shown.winner_avatar));
        rows.getView(1, reused, list);
        assertFalse(image(reused, R.id.icon).contains(shown.winner_avatar));

        // a first page that failed is asked for again from the footer
        String prefix = Data.urlPrefix;
        // Same failed first page as before: the screen starts while unreachable, and the footer
        // tap loads the two winners.
        Data.urlPrefix = UNREACHABLE;
        winners = start(PreviousWinnersActivity.class, winners.getIntent());
        Data.urlPrefix = prefix;
        list = winners.findViewById(R.id.listview);
        tapLoadMore(list);
        assertEquals(2, items(list).getCount());
    }
}
