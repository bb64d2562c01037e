/*
 * Resets, in onCreate, everything that would otherwise carry from one test to the next: the
 * server, EventBus, the Tapjoy balance, the Facebook account, the init flag and the Volley queue.
 * The server and Data.urlPrefix are set and the queue is built before super.onCreate, so the app's
 * own start-up already sees them.
 */
package com.tc.yyg;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.facebook.AccessToken;
import com.facebook.soloader.SoLoader;
import com.tapjoy.Tapjoy;
import com.tc.yyg.utils.Data;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.StubServer;

/**
 * Robolectric's application for the tests and the start: a fresh stub server, app state and
 * stand-in state (no current Facebook account, no Tapjoy balance) for each run, Data.urlPrefix
 * pointing at the server, and a Volley queue that sends the checkout to it.
 */
public class TestApplication extends Application {

    /**
     * Replaced on every onCreate; tests call its handle method to read or change data directly.
     */
    public static StubServer server;
    /** Requests queued and not finished yet. */
    public static final AtomicInteger pending = new AtomicInteger();

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            // Stops the previous run's server before a new one is made.
            if (server != null) {
                server.stop();
            }
            // The path is relative, so the tests must run from the folder that holds stubs.
            server = new StubServer(new File("stubs"));
            // Clears the EventBus default instance so that subscribers from an earlier run are not
            // kept; if a field named here does not exist, reset throws, and the error is wrapped
            // below.
            reset(EventBus.class, "defaultInstance", null);
            reset(Tapjoy.class, "balance", 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // No account is current, so a click on LoginButton cancels the login unless the test makes
        // an account current.
        AccessToken.setCurrentAccessToken(null);
        Data.urlPrefix = server.urlPrefix();
        // Makes the app run its init again in this run.
        Data.isApplicationInit = false;
        // Stops the previous queue's threads before a new queue replaces it.
        if (mRequesQueue != null) {
            mRequesQueue.stop();
        }
        final String checkout = server.baseUrl();
        // The URL rewriter replaces the PayPal address with the server's base URL and leaves every
        // other URL unchanged; there is no cache, and two threads send requests.
        mRequesQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(
                url -> url.replace("https://www.paypal.com/", checkout))), 2);
        pending.set(0);
        AppTestSupport.controllers.clear();
        mRequesQueue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pending.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pending.decrementAndGet();
            }
        });
        super.onCreate();
    }

    /** Sets a static field that a library or stand-in keeps from one run to the next. */
    static void reset(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on that class itself, and the null target
        // works because the field is static.
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
