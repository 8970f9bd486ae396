/*
 * Sets up, for each Robolectric test, a fresh ticket server, a real Activity and an AccountCenter
 * whose Handler records every message, and gives helpers that read what the SDK produced.
 * createHost first clears static state that the SDK and its libraries keep between tests,
 * including the JXSDK singleton, before anything builds on it. Results are read afterwards: Unity
 * calls and analytics events from ShadowLog, handler messages from messages, delegate callbacks
 * from delegateCalls, started screens from the shadow activity, and views from a dialog's layout.
 * await bridges to network answers that arrive on other threads.
 */
package com.talrivel.accountkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.BillingClient;
import com.facebook.AccessToken;
import com.talrivel.accountkit.jxsdk.JXSDK;
import com.talrivel.accountkit.jxsdk.game.JXAccountDelegate;
import com.talrivel.accountkit.jxsdk.network.HttpsPostThread;
import com.talrivel.accountkit.jxsdk.network.NetThreadData;
import com.talrivel.accountkit.utils.PermissionUtil;
import com.talrivel.accountkit.view.JXAccountCenterDialog;
import com.twitter.sdk.android.core.TwitterCore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import ticketserver.TicketServer;

/**
 * A host activity that creates AccountCenter with its Handler, as the game does, against the
 * ticket server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    protected TicketServer server;
    protected Activity activity;
    protected AccountCenter accountCenter;
    /**
     * Copies of every message the host handler received, in arrival order; whats gives just their
     * codes.
     */
    protected final List<Message> messages = new ArrayList<>();
    /**
     * "failed" or "canceled" for each delegate login callback, in call order.
     */
    protected final List<String> delegateCalls = new ArrayList<>();

    @Before
    public void createHost() throws Exception {
        // A new server per test, stopped in stopServer, so accounts made by one test are not seen
        // by the next.
        server = new TicketServer(0);
        JXSDK.SDK_HOST = server.getHost();
        // The singleton is cleared through reflection so JXSDK.instance() builds a new one bound
        // to this test's activity and host.
        Field instance = JXSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // These statics outlive a test in the same JVM, so each is reset to the state tests
        // assume: notice shown, no tagid, no permission listener, purchases unpaid, no Facebook
        // token and no Twitter session.
        JXSDK.showNotice = true;
        JXAccountCenterDialog.tagid = null;
        PermissionUtil.initListener(null);
        BillingClient.setPaidForTest(false);
        AccessToken.setCurrentAccessToken(null);
        TwitterCore.getInstance().getSessionManager().setActiveSession(null);

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Message.obtain copies the message because the Looper recycles the original after
        // dispatch; returning add's true marks it handled.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg)));
        accountCenter = new AccountCenter(activity, handler);
        // Set after AccountCenter is built, so it replaces whatever delegate was installed there.
        JXSDK.instance().accountDelegate = new JXAccountDelegate(activity) {
            @Override
            public void onLoginFailed(String error_msg) {
                delegateCalls.add("failed");
            }

            @Override
            public void onLoginCanceled(boolean loginAgain) {
                delegateCalls.add("canceled");
            }
        };
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run until the condition holds; answers come from other threads. */
    protected void await(BooleanSupplier condition) {
        // Five-second deadline; each pass idles the main looper first so that posted callbacks run
        // before the check.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // Sleeping lets the network threads make progress and post their answers before
                // the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Each Unity message as "method message". */
    protected static List<String> unity() {
        List<String> lines = new ArrayList<>();
        for (String line : logs("UnityPlayer")) {
            // Every UnityPlayer line is expected to start with this prefix; a shorter line would
            // make substring throw.
            lines.add(line.substring("XCodeMsgManager ".length()));
        }
        return lines;
    }

    protected List<Integer> whats() {
        List<Integer> whats = new ArrayList<>();
        for (Message message : messages) {
            whats.add(message.what);
        }
        return whats;
    }

    /** The screen the SDK started for result, checked to be for this request code. */
    protected Intent startedForResult(int requestCode) {
        // Takes the next recorded start, so each call consumes one; with none left, started is
        // null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /** Asks the ticket server directly, as another device would. */
    protected static JSONObject post(String... pairs) throws Exception {
        List<NameValuePair> paramslist = new ArrayList<>();
        // Arguments alternate name and value, so "action", "guest" is one parameter; an odd count
        // throws on the last name.
        for (int i = 0; i < pairs.length; i += 2) {
            paramslist.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        NetThreadData threadData = new NetThreadData();
        // run is called on the test thread rather than starting a thread, so resultObj is filled
        // when it returns.
        new HttpsPostThread(new Handler(Looper.getMainLooper()), JXSDK.SDK_HOST + JXSDK.SDK_NET_FUNC, paramslist, threadData).run();
        return new JSONObject((String) threadData.resultObj);
    }

    /** The dialog's views of a type, in layout order. */
    protected static <T extends View> List<T> views(Dialog dialog, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), type, found);
        return found;
    }

    /**
     * Preorder depth-first walk: a parent comes before its children, and siblings come in child
     * index order, which gives the fixed indexes tests use for buttons and fields.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
