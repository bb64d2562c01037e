/*
 * Static helpers that the tests import to drive screens through Robolectric the way a user would.
 * start builds an activity through its full setup lifecycle, records its controller so comeBack
 * can cycle it later, and waits in settle for the network to go quiet. next and opened take the
 * intent an activity fired, and each call consumes it. Other helpers sign in with a Facebook
 * token, ask the stub server directly for term ids or place orders, and read views, adapters and
 * toasts.
 */
package com.tc.yyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.facebook.AccessToken;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tc.yyg.activity.CaiSplashActivity;
import com.tc.yyg.activity.LoginActivity;
import com.tc.yyg.activity.MainActivity;
import com.tc.yyg.utils.Data;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs the app as a user does: from the launcher, following the screens it starts, waiting for the
 * stub server's answers to arrive through Volley and the main looper.
 */
public class AppTestSupport {

    /** Lets the main looper and the network run until no request is in flight. */
    public static void settle() {
        // The 15-second limit is wall-clock time, unlike idleFor's looper time. If requests never
        // drain, the loop just ends, and the caller's asserts see whatever has arrived.
        long deadline = System.currentTimeMillis() + 15000;
        int quiet = 0;
        // Needs two zero readings in a row, so a short gap between one request ending and a
        // follow-up starting is not taken as the end.
        while (quiet < 2 && System.currentTimeMillis() < deadline) {
            // Advances the main looper's clock by 600 ms and runs the tasks due in that span, such
            // as delivered responses and delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            if (TestApplication.pending.get() == 0) {
                quiet++;
            } else {
                // Any request in flight resets the count, and the short real sleep gives the
                // network threads time to answer.
                quiet = 0;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Maps each activity made by start to its controller. comeBack works only for activities
     * started this way.
     */
    static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume and makes it visible, so its
        // first requests are already sent when settle runs.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** The user comes back to a screen from another one. */
    public static void comeBack(Activity activity) {
        // Takes the activity through leaving and returning, so its restart and resume code runs
        // again, then waits for any requests that code starts.
        controllers.get(activity).pause().stop().restart().resume();
        settle();
    }

    public static CaiSplashActivity launch() {
        // Uses the same action and category that the launcher sends, so the splash screen sees an
        // ordinary start.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return start(CaiSplashActivity.class, intent);
    }

    /** A later start: past the welcome pages, from the launcher to the main screen. */
    public static MainActivity mainScreen() {
        // Marks the first run as done before launching; commit writes synchronously, so the splash
        // screen reads the flag and leads straight to MainActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("caifuture", Context.MODE_PRIVATE)
                .edit().putBoolean(Data.versionFirst, false).commit();
        return next(launch(), MainActivity.class);
    }

    /** Starts the screen that activity opened last, checking that it is of the given type. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity activity, Class<T> type) {
        // Takes the earliest intent still queued for this activity and removes it, so each started
        // screen is followed only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        // Compared by class name because the intent names its target only through its component.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The screen that activity opened last, or null. */
    public static String opened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Consumes the intent as next does, so a later call sees the following one or null.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Clicks LoginActivity's Facebook button with the given account made current. */
    public static LoginActivity signIn(String token, String facebookid) {
        // The token is made current before the screen starts and before the click, so the click
        // acts for this account.
        AccessToken.setCurrentAccessToken(new AccessToken(token, facebookid));
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.facebook_login_button).performClick();
        settle();
        return login;
    }

    /** Signs in through LoginActivity with the Facebook account of a seeded user. */
    public static void login(String facebookid) {
        signIn("fb-token", facebookid);
        // Fails unless the server's answer left the app's user state logged in.
        assertEquals(true, Data.isUserLogin());
    }

    /** The id of the term named so: the running one, or with finished, the newest finished one. */
    public static int termId(String name, boolean finished) throws Exception {
        // Asks the server object directly, bypassing the app and Volley. Finished terms sit under
        // terms.array in getAnnouncedTerms; running terms are in getHomeIndexTerms' top-level
        // array.
        JSONArray array = finished
                ? TestApplication.server.handle("getAnnouncedTerms", new HashMap<>()).getJSONObject("terms").getJSONArray("array")
                : TestApplication.server.handle("getHomeIndexTerms", new HashMap<>()).getJSONArray("array");
        // Returns the first entry whose name matches, in the server's order.
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString("name").equals(name)) {
                return array.getJSONObject(i).getInt("id");
            }
        }
        throw new AssertionError("no term " + name);
    }

    /** Another user's order, straight at the server. */
    public static JSONObject order(int userid, String token, int termid, int num) throws Exception {
        // Each parameter is sent as a string. The answer is the server's JSON, where the tests
        // read code 0 as success.
        return TestApplication.server.handle("orderOneTerm", Map.of("userid", "" + userid, "token", token,
                "termid", "" + termid, "num", "" + num));
    }

    /**
     * Starts a screen with a single int extra, for example term(TermActivity.class, "termid", 5).
     */
    public static <T extends Activity> T term(Class<T> type, String extra, int value) {
        return start(type, new Intent().putExtra(extra, value));
    }

    /** The fragment that MainActivity shows now. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(MainActivity main) {
        // Returns the first fragment that is not hidden. This relies on MainActivity switching
        // screens by hide and show; it returns null if every fragment is hidden.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return (T) fragment;
            }
        }
        return null;
    }

    /** The adapter of a list or grid's own items, without its header and footer views. */
    public static Adapter items(AdapterView<?> view) {
        Adapter adapter = view.getAdapter();
        // A list with header or footer views wraps its adapter; unwrapping makes position 0 the
        // first real item.
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The view that shows an item of a list or grid, scrolled into sight. */
    public static View row(AbsListView view, int position) {
        view.setSelection(position);
        settle();
        // getChildAt counts only on-screen views, so the position is offset by the first visible
        // one. For example, position 7 with 5 first visible is child 2.
        return view.getChildAt(position - view.getFirstVisiblePosition());
    }

    /** Opens the buy dialog from a term's buy button and returns its view. */
    public static View buyDialog(Activity term) {
        term.findViewById(R.id.buy).performClick();
        settle();
        // The dialog lives in the platform fragment manager, not the support one, under the tag
        // BuyConfirmDialog.
        return ((android.app.DialogFragment) term.getFragmentManager().findFragmentByTag("BuyConfirmDialog")).getView();
    }

    /** A finished term whose winner has no avatar. */
    public static final String FINISHED_WITHOUT_AVATAR = "{\"id\":1,\"goodsid\":1,\"cateid\":1,\"planid\":1,\"name\":\"A\",\"status\":4,"
            + "\"remains\":0,\"finishtime\":1,\"winner_userid\":1002,\"winner_number\":1,\"seq\":1}";

    /** An address where no server answers: each request to it fails. */
    public static final String UNREACHABLE = "http://127.0.0.1:1/yygweb/";

    /** Taps the load-more footer of a LoadMoreListView or LoadMoreGridView. */
    public static void tapLoadMore(AbsListView view) {
        ((View) ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mHelper"), "mLoadMoreView")).performClick();
        // The footer is read through the list's private fields mHelper and mLoadMoreView; settle
        // lets the page that the click asks for arrive.
        settle();
    }

    /** What an image view was last asked to show: its controller names the image's address. */
    public static String image(View row, int id) {
        // String.valueOf turns a missing controller into "null", so the callers' contains checks
        // do not throw.
        return String.valueOf(((SimpleDraweeView) row.findViewById(id)).getController());
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** All the texts that a screen shows, in layout order. */
    public static void texts(View view, StringBuilder out) {
        // Views that are invisible or gone are skipped together with their children, so only
        // visible text is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Empty texts are skipped, and each text gets its own line.
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
