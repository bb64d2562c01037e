/* Stand-in for the Facebook SDK's sign-in (a sign-in service, not rebuilt here): only what the app calls. */
package com.facebook;

public class FacebookException extends RuntimeException {
}
