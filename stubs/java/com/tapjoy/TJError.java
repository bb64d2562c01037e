/* Stand-in for the Tapjoy SDK (an ad and offer-wall service, not served here): only what the app calls. */
package com.tapjoy;

public class TJError {
}
