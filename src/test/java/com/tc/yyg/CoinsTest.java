/*
 * Robolectric tests of the screens that handle gold, silver and prizes: buying gold through the
 * PayPal checkout, the free-coin screen and its silver exchange, Tapjoy currency turned into
 * silver, the payment history, and exchanging or claiming won prizes. Each test first calls login
 * with an account name, opens screens with start and next, and calls settle before it reads views
 * that depend on answers from the server. Results are checked in the views, in Data.getUser(),
 * and, through serverGold, directly on the StubServer that TestApplication builds fresh for every
 * run.
 */
package com.tc.yyg;

import static com.tc.yyg.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tapjoy.TJAwardCurrencyListener;
import com.tapjoy.Tapjoy;
import com.tc.yyg.activity.FreeCoinActivity;
import com.tc.yyg.activity.MainActivity;
import com.tc.yyg.activity.PayPalActivity;
import com.tc.yyg.activity.PaymentActivity;
import com.tc.yyg.activity.PaymentHistoryActivity;
import com.tc.yyg.activity.WinningRecordActivity;
import com.tc.yyg.activity.WinningRecordRequestActivity;
import com.tc.yyg.model.PaymentInfo;
import com.tc.yyg.model.WinnerRecord;
import com.tc.yyg.utils.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

    /**
     * Adds to the static balance kept by Tapjoy, which answers at once; a refused award (an amount
     * of zero or less) throws, so the test fails at this point rather than later on a wrong total.
     */
    static void award(int amount) {
        Tapjoy.awardCurrency(amount, new TJAwardCurrencyListener() {
            @Override
            public void onAwardCurrencyResponse(String currencyName, int balance) {
            }

            @Override
            public void onAwardCurrencyResponseFailure(String error) {
                throw new AssertionError(error);
            }
        });
    }

    /**
     * Sends getUserInfo straight to the server without the app's Volley queue, so it reads the
     * server's gold without changing Data; "" + userid turns 1001 into "1001", and Map.of throws
     * on a null token.
     */
    static int serverGold(int userid, String token) throws Exception {
        return TestApplication.server.handle("getUserInfo", Map.of("userid", "" + userid, "token", token)).getJSONObject("user").getInt("gold");
    }

    @Test
    public void paymentPostsTheChosenProductToAnUnpaidCheckout() throws Exception {
        login("fb-alice");
        int gold = Data.getUser().getGold();
        PaymentActivity payment = start(PaymentActivity.class, new Intent());
        GridView grid = payment.findViewById(R.id.payment_choose_grid);
        // The mask marks the chosen product: the first of the 9 is chosen when the screen opens,
        // and clicking the third moves the mask to it.
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.product_mask).getVisibility());
        assertEquals(View.GONE, row(grid, 1).findViewById(R.id.product_mask).getVisibility());
        shadowOf(grid).performItemClick(2);
        // Lets the adapter redraw its rows before the masks are read again.
        settle();
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.product_mask).getVisibility());
        assertEquals(View.VISIBLE, row(grid, 2).findViewById(R.id.product_mask).getVisibility());

        // On this screen the free_coins view is the button that starts the checkout for the chosen
        // product.
        payment.findViewById(R.id.free_coins).performClick();
        PayPalActivity paypal = next(payment, PayPalActivity.class);
        assertEquals("NSGDJETVJPPXG", paypal.getIntent().getStringExtra("id"));
        // The HTML that PayPalActivity passed to loadDataWithBaseURL; TestApplication sends its
        // PayPal requests to the server, so the page shows what the server returned.
        String page = shadowOf((WebView) paypal.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
        // Custom joins the user id and the product id with "@" (1001 and the id above); the page
        // is also passed as the failure message so that it is printed when the check fails.
        assertTrue(page, page.contains("Item: NSGDJETVJPPXG") && page.contains("Custom: 1001@NSGDJETVJPPXG"));
        assertTrue(page.contains("Status: unpaid"));
        // Opening an unpaid checkout must credit nothing, either in the app's user or on the
        // server.
        assertEquals(gold, Data.getUser().getGold());
        assertEquals(gold, serverGold(1001, Data.getUser().getAcesstoken()));
    }

    @Test
    public void freeCoinsShowsBalancesAnEmptyOfferWallAndExchangesSilver() {
        login("fb-alice");
        FreeCoinActivity coins = start(FreeCoinActivity.class, new Intent());
        View screen = coins.getWindow().getDecorView();
        assertEquals("25", text(screen, R.id.silver));
        int gold = Data.getUser().getGold();

        // An offer request in this build succeeds with nothing to show; getLatestDialog would be
        // null if no dialog had opened, so the screen must open a dialog and then close it.
        coins.findViewById(R.id.free_coins).performClick();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        coins.findViewById(R.id.exchange).performClick();
        settle();
        // The first exchange turns 20 of the 25 silver into 2 gold and leaves 5.
        assertEquals("5", text(screen, R.id.silver));
        assertEquals("" + (gold + 2), text(screen, R.id.gold));

        // 5 silver is too little for one gold: the server refuses
        coins.findViewById(R.id.exchange).performClick();
        settle();
        assertEquals(coins.getString(R.string.server_error), toast());
        assertEquals("5", text(screen, R.id.silver));
    }

    @Test
    public void offerCurrencyIsSpentAndCreditedAsSilverAfterAVideoAndOnMainResume() {
        login("fb-bob");
        FreeCoinActivity coins = start(FreeCoinActivity.class, new Intent());
        award(30);
        // The placement from Tapjoy.getPlacement is handed straight to onVideoComplete, so no
        // video plays; the 30 awarded units become silver, which takes this account from 5 to 35.
        coins.onVideoComplete(Tapjoy.getPlacement("video_unit", coins));
        settle();
        assertEquals("35", text(coins.getWindow().getDecorView(), R.id.silver));
        assertEquals(35, Data.getUser().getSilver());

        MainActivity main = mainScreen();
        award(12);
        // Coming back to MainActivity spends the new balance of 12 and credits it, so 35 becomes
        // 47.
        comeBack(main);
        assertEquals(47, Data.getUser().getSilver());
        // all was spent: nothing is credited twice
        comeBack(main);
        assertEquals(47, Data.getUser().getSilver());
    }

    @Test
    public void paymentHistoryListsGoldAndSilverEntriesOrShowsItsEmptyView() throws Exception {
        login("fb-alice");
        // Adds 3 silver on the server before the screen loads, so the history must show the new
        // entry.
        TestApplication.server.handle("addSilver", Map.of("userid", "1001", "token", Data.getUser().getAcesstoken(), "amount", "3", "channel", "tapjoy"));
        PaymentHistoryActivity history = start(PaymentHistoryActivity.class, new Intent());
        ListView list = history.findViewById(R.id.listview);
        assertEquals(4, items(list).getCount());
        // The entry just added comes first; type 1 is a silver entry and type 0, the next one, a
        // gold entry.
        PaymentInfo silver = (PaymentInfo) items(list).getItem(0);
        assertEquals(1, silver.type);
        assertEquals("Offer reward (tapjoy)", text(row(list, 0), R.id.reason_for_use));
        assertEquals("3", text(row(list, 0), R.id.gold));
        // Index 0 of getCompoundDrawables is the left drawable, the icon drawn beside the amount.
        assertNotNull(((TextView) row(list, 0).findViewById(R.id.gold)).getCompoundDrawables()[0]);
        assertEquals(0, ((PaymentInfo) items(list).getItem(1)).type);
        assertEquals(View.GONE, history.findViewById(R.id.empty_view).getVisibility());

        // An account with no payments must show the empty view with its message instead of rows.
        login("fb-newcomer");
        history = start(PaymentHistoryActivity.class, new Intent());
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_view).getVisibility());
        assertEquals(history.getString(R.string.have_not_pay_yet), text(history.findViewById(R.id.empty_view), R.id.empty_message));
    }

    /**
     * Finds a record by name so tests do not depend on the list's order; it returns the first
     * match and fails the test with the name when none matches.
     */
    static int rowOf(ListView list, String name) {
        for (int i = 0; i < items(list).getCount(); i++) {
            if (name.equals(((WinnerRecord) items(list).getItem(i)).name)) {
                return i;
            }
        }
        throw new AssertionError("no record " + name);
    }

    @Test
    public void aPrizeIsExchangedForGoldAfterConfirming() throws Exception {
        login("fb-alice");
        int gold = Data.getUser().getGold();
        WinningRecordActivity records = start(WinningRecordActivity.class, new Intent());
        ListView list = records.findViewById(R.id.listview);
        // a record without an icon is shown
        records.new WinnerRecordTermAdapter(records, 0, Arrays.asList(new WinnerRecord("{\"id\":9,\"name\":\"Lamp\"}"))).getView(0, null, list);
        View row = row(list, rowOf(list, "Wireless earbuds"));
        assertEquals(records.getString(R.string.status_get), text(row, R.id.status));
        row.findViewById(R.id.winner_exchange_btn).performClick();
        // The cast needs the screen to use the support library's AlertDialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming turns this prize into 12 gold in the app's user.
        assertEquals(gold + 12, Data.getUser().getGold());
        // The row is fetched again because the list redraws its rows after the exchange.
        row = row(list, rowOf(list, "Wireless earbuds"));
        assertEquals(records.getString(R.string.status_shipped), text(row, R.id.status));
        assertEquals(View.GONE, row.findViewById(R.id.winner_exchange_btn).getVisibility());
    }

    @Test
    public void claimingAPrizeSendsTheAddressOrEmailAndShowsItsTimeline() throws Exception {
        login("fb-alice");
        // Alice buys a whole virtual draw, so she wins it
        order(1001, Data.getUser().getAcesstoken(), termId("Gift card 10", false), 10);
        WinningRecordActivity records = start(WinningRecordActivity.class, new Intent());
        ListView list = records.findViewById(R.id.listview);
        // Each entry names a prize, whether it is claimed with an address or an email, and the
        // value the claim form must already hold.
        String[][] claims = {{"Wireless earbuds", "address", "1 Main Street"}, {"Gift card 10", "email", "alice@example.com"}};
        for (String[] claim : claims) {
            row(list, rowOf(list, claim[0])).performClick();
            // Peeked before next takes the started activity, so the same intent can be handed back
            // to receiveResult below.
            Intent opened = shadowOf(records).peekNextStartedActivity();
            WinningRecordRequestActivity request = next(records, WinningRecordRequestActivity.class);
            assertEquals(View.GONE, request.findViewById(R.id.progress).getVisibility());
            assertEquals(request.getString(claim[1].equals("email") ? R.string.email : R.string.address), text(request.getWindow().getDecorView(), R.id.label));
            assertEquals(claim[2], text(request.getWindow().getDecorView(), R.id.text));
            request.findViewById(R.id.submit).performClick();
            settle();
            assertTrue(request.isFinishing());
            // The test passes the same result code back to WinningRecordActivity, which reloads
            // and marks the claim as in process.
            assertEquals(10923, shadowOf(request).getResultCode());
            shadowOf(records).receiveResult(opened, 10923, null);
            settle();
            assertEquals(records.getString(R.string.status_process), text(row(list, rowOf(list, claim[0])), R.id.status));
        }

        // Opening a claimed prize again shows its timeline instead of the form, and the record
        // passed in the wr extra carries the address that was sent.
        row(list, rowOf(list, "Wireless earbuds")).performClick();
        WinningRecordRequestActivity timeline = next(records, WinningRecordRequestActivity.class);
        assertEquals(View.GONE, timeline.findViewById(R.id.request).getVisibility());
        assertEquals(View.VISIBLE, timeline.findViewById(R.id.t2_parent).getVisibility());
        assertEquals(View.GONE, timeline.findViewById(R.id.t3_parent).getVisibility());
        assertEquals("1 Main Street", new WinnerRecord(timeline.getIntent().getStringExtra("wr")).request_ship_text);
    }
}
