/*
 * An event with an amount set by its constructor, plus success and error fields set separately.
 */
package com.tc.yyg.event;

public class SyncSilverEvent {

    public int amount;

    public boolean isSucceed;
    public String errorText;
    public SyncSilverEvent(int amount) {
        this.amount = amount;
    }

}
