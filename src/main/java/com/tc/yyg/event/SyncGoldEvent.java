/*
 * An event holding an amount in a package-private field set at construction.
 */
package com.tc.yyg.event;

public class SyncGoldEvent {

    int amount;

    public SyncGoldEvent(int amount) {
        this.amount = amount;
    }
}
