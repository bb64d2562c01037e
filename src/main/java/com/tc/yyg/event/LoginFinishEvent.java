/*
 * An event reporting a login outcome: a success flag and an error text.
 */
package com.tc.yyg.event;

public class LoginFinishEvent {

    public boolean isSucceed;
    public String errorText;
    public LoginFinishEvent(boolean isSucceed, String errorText) {
        this.isSucceed = isSucceed;
        this.errorText = errorText;
    }
}
