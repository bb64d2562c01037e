/*
 * A fieldless event; BuyConfirmDialog posts it after a successful order updates gold.
 */
package com.tc.yyg.event;

public class SyncMoneyEvent {

}
