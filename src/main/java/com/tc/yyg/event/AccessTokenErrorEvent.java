/*
 * A fieldless event type; its class alone is the signal.
 */
package com.tc.yyg.event;

public class AccessTokenErrorEvent {
}
