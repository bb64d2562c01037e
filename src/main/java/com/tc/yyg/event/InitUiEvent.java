/*
 * An event with success and network-error flags; the constructor takes success first.
 */
package com.tc.yyg.event;

public class InitUiEvent {

    public boolean isNetWorkError;
    public boolean isSucced;

    public InitUiEvent(boolean isSucced, boolean isNetWorkError) {
        this.isNetWorkError = isNetWorkError;
        this.isSucced = isSucced;
    }

}
