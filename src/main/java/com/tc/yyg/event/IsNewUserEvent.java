/*
 * An event carrying one boolean flag, set by its constructor.
 */
package com.tc.yyg.event;

public class IsNewUserEvent {

    public boolean isNew;

    public IsNewUserEvent(boolean n) {
        this.isNew = n;
    }

}
