/* Stand-in for the Facebook SDK's sign-in (a sign-in service, not rebuilt here): only what the app calls. */
package com.facebook;

/**
 * The signed-in account. Only a test's own call makes one current.
 */
public class AccessToken {
    /**
     * Held only in memory, unlike the Facebook SDK, which also saves the current token.
     */
    static AccessToken currentAccessToken;

    final String token;
    final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + "}";
    }
}
