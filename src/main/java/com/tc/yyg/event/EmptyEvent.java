/*
 * A fieldless marker event; only its type carries meaning for subscribers.
 */
package com.tc.yyg.event;

public class EmptyEvent {
}
