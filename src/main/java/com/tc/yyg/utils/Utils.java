/*
 * Two helpers for network calls. joinParams turns key=value items into a query string.
 * checkAcessToeknError turns the server's token-error code into a logout, an
 * AccessTokenErrorEvent, a toast and a jump to the login screen.
 */
package com.tc.yyg.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tc.yyg.R;
import com.tc.yyg.activity.LoginActivity;
import com.tc.yyg.event.AccessTokenErrorEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class Utils {

    /**
     * The server's answer to a missing or stale access token, the same code that init answers.
     */
    public static final int ACCESS_TOKEN_ERROR = 5;

    /**
     * Makes a query string of "key=value" items: ["a=1", "b=2"] gives "?a=1&b=2", none gives "".
     */
    public static String joinParams(List<String> params) {
        StringBuilder sb = new StringBuilder();
        for (String param : params) {
            // The first item is prefixed with ? and every later one with &; a null list throws
            // NullPointerException in the loop.
            sb.append(sb.length() == 0 ? "?" : "&").append(param);
        }
        return sb.toString();
    }

    /**
     * True when code is the token error: the user is logged out and sent to LoginActivity.
     */
    public static boolean checkAcessToeknError(Context context, int code) {
        if (code != ACCESS_TOKEN_ERROR) {
            return false;
        }
        // The logout comes first, so subscribers to AccessTokenErrorEvent already see no user.
        Data.userLogout();
        EventBus.getDefault().post(new AccessTokenErrorEvent());
        Toast.makeText(context, context.getString(R.string.login_expired), Toast.LENGTH_SHORT).show();
        context.startActivity(new Intent(context, LoginActivity.class));
        return true;
    }
}
