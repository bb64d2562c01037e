/* Stand-in for the Tapjoy SDK (an ad and offer-wall service, not served here): only what the app calls. */
package com.tapjoy;

/**
 * A placement of the stand-in has no content: a request succeeds with nothing to show.
 */
public class TJPlacement {
    final String name;
    final TJPlacementListener listener;
    TJPlacementVideoListener videoListener;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void requestContent() {
        // Answers at once on the caller's thread, while Tapjoy's request goes over the network
        // first.
        listener.onRequestSuccess(this);
    }

    public boolean isContentAvailable() {
        return false;
    }

    public void showContent() {
    }
}
