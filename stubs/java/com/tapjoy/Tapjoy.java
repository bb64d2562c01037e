/* Stand-in for the Tapjoy SDK (an ad and offer-wall service, not served here): only what the app calls. */
package com.tapjoy;

/**
 * Keeps the virtual currency balance on this device: 0 until awardCurrency adds some, and spending
 * takes from it. Listeners are answered at once.
 */
public class Tapjoy {
    public static final String CURRENCY_NAME = "coins";
    static int balance = 0;

    /**
     * Ignores the context, key and flags and always succeeds at once, while Tapjoy connects over
     * the network and can fail.
     */
    public static boolean connect(android.content.Context context, String sdkKey, java.util.Hashtable<String, ?> flags, TJConnectListener listener) {
        listener.onConnectSuccess();
        return true;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static synchronized void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        listener.onGetCurrencyBalanceResponse(CURRENCY_NAME, balance);
    }

    public static synchronized void spendCurrency(int amount, TJSpendCurrencyListener listener) {
        // The balance is kept in this process and checked here, while Tapjoy keeps and checks it
        // on its own servers.
        if (amount <= 0 || amount > balance) {
            listener.onSpendCurrencyResponseFailure("Balance too low");
            return;
        }
        balance -= amount;
        listener.onSpendCurrencyResponse(CURRENCY_NAME, balance);
    }

    public static synchronized void awardCurrency(int amount, TJAwardCurrencyListener listener) {
        if (amount <= 0) {
            listener.onAwardCurrencyResponseFailure("Amount must be positive");
            return;
        }
        balance += amount;
        listener.onAwardCurrencyResponse(CURRENCY_NAME, balance);
    }
}
