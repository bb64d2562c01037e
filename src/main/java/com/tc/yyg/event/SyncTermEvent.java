/*
 * An event naming a term id; BuyConfirmDialog posts it after ordering that term.
 */
package com.tc.yyg.event;

public class SyncTermEvent {

    public int termid;

    public SyncTermEvent(int tid) {
        this.termid = tid;
    }

}
