/* Stand-in for the Tapjoy SDK (an ad and offer-wall service, not served here): only what the app calls. */
package com.tapjoy;

public interface TJGetCurrencyBalanceListener {
    void onGetCurrencyBalanceResponse(String currencyName, int balance);

    void onGetCurrencyBalanceResponseFailure(String error);
}
