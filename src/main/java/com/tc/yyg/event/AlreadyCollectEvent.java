/*
 * An event carrying a product id and whether that product is collected.
 */
package com.tc.yyg.event;

public class AlreadyCollectEvent {
    public int productid;
    public boolean isCollect;

    public AlreadyCollectEvent(int productid, boolean iscollect) {
        this.productid = productid;
        this.isCollect = iscollect;
    }
}
