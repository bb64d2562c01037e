/* Stand-in for the Facebook SDK's sign-in (a sign-in service, not rebuilt here): only what the app calls. */
package com.facebook;

import android.content.Intent;

/**
 * The stand-in signs in without another screen, so no result ever comes back through it.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false here; the Facebook SDK hands results to its registered
                    // callbacks.
                    return false;
                }
            };
        }
    }
}
