/*
 * Drives HostActivity and its account SDK from standard input, one game call or user action per
 * line, and prints what each line set off. The run starts the ticket server, points JXSDK.SDK_HOST
 * at it, registers MediaProvider and builds the activity. Each input line then goes through the
 * same cycle: dispatch, settle, printControls. settle repeatedly idles the main looper and calls
 * printNew, which uses the seen counters to print only the log lines, toasts, dialogs, started
 * screens and clipboard changes that have not been printed before. printControls numbers the top
 * dialog's buttons and fields in the same order that tap and type use to pick them.
 */
package com.talrivel.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.providers.media.MediaProvider;

import com.talrivel.accountkit.AccountCenterBase;
import com.talrivel.accountkit.jxsdk.JXSDK;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import ticketserver.TicketServer;

/**
 * Runs HostActivity under Robolectric against the ticket server stand-in and takes the game's calls
 * from standard input, a line each:
 *   method arg...                               calls that method of AccountCenterBase.getInstance()
 *   result requestCode resultCode key=value...  hands the activity a screen's result
 *   tap N / type N text                         presses shown button N / fills shown field N
 *                                               of the top dialog
 *   permission requestCode grant|deny           answers the SDK's permission request
 *   broadcast ACTION key=value...               sends a broadcast (numbers go in as longs)
 * After each line it lets things settle, prints what came of it and the top dialog's controls.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleSession {
    /**
     * settle returns only once this many milliseconds pass with nothing new printed, and every
     * printed event restarts the wait, so each input line costs at least two seconds.
     */
    private static final long QUIET_MS = 2000;
    private HostActivity host;
    /**
     * How many items of each Robolectric list have already been printed; printNew prints from
     * these indexes on, so each item prints once as long as the lists only grow.
     */
    private int unitySeen, toastsSeen, dialogsSeen;
    /**
     * Compared by reference, not by content, in printNew.
     */
    private ClipData clipSeen;

    @Test
    public void run() throws Exception {
        // SDK_HOST is set before the activity is built, so everything the SDK does from onCreate
        // onward already uses this server's host.
        TicketServer server = new TicketServer(0);
        JXSDK.SDK_HOST = server.getHost();
        // Registers MediaProvider under the MediaStore authority, so the SDK's MediaStore calls
        // reach a provider under Robolectric.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // setup() runs create, start and resume, so onCreate builds the AccountCenter before any
        // input is read.
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Prints whatever the startup produced before the first line is read.
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            // A blank or all-space line trims to "", which splits to a single empty word, and is
            // skipped.
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                switch (words[0]) {
                    case "result":
                        handResult(words);
                        break;
                    case "tap":
                        // N counts from 1, as printControls prints it; a bad N, or no dialog
                        // (shown then returns an empty list), throws and is reported by the catch
                        // below.
                        shown(topDialog(), Button.class).get(Integer.parseInt(words[1]) - 1).performClick();
                        break;
                    case "type":
                        // The split is limited to three parts, so the text keeps its inner spaces:
                        // "type 1 a  b" fills field 1 with "a  b", and "type 1" empties it.
                        String[] parts = line.trim().split("\\s+", 3);
                        shown(topDialog(), EditText.class).get(Integer.parseInt(words[1]) - 1).setText(parts.length > 2 ? parts[2] : "");
                        break;
                    case "permission":
                        // Any word other than "grant" counts as a denial.
                        answerPermission(Integer.parseInt(words[1]), words[2].equals("grant"));
                        break;
                    case "broadcast":
                        // For example, "broadcast X n=5 s=a" sends action X with extra n as the
                        // long 5 and s as the string "a".
                        host.sendBroadcast(putExtras(new Intent(words[1]), words, 2, true));
                        break;
                    default:
                        call(words);
                }
            } catch (Exception e) {
                // Method.invoke wraps the SDK's own exception in an InvocationTargetException, so
                // the cause is printed when there is one.
                System.out.println("[error] " + (e.getCause() != null ? e.getCause() : e));
            }
            // Settling and printing happen after every line, including one that failed.
            settle();
            printControls();
        }
        // Reached at end of input.
        server.stop();
    }

    /**
     * Takes the first public method, inherited ones included, whose name and parameter count
     * match; int parameters are parsed and every other parameter gets the raw word as a String, so
     * a method with other parameter types fails inside invoke. Which of several same-name,
     * same-count overloads gets picked depends on getMethods order.
     */
    private void call(String[] words) throws Exception {
        AccountCenterBase center = AccountCenterBase.getInstance();
        for (Method method : center.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(words[0]) || types.length != words.length - 1) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Only primitive int is parsed; an Integer or long parameter still receives a
                // String.
                args[i] = types[i] == int.class ? (Object) Integer.parseInt(words[i + 1]) : words[i + 1];
            }
            Object returned = method.invoke(center, args);
            if (method.getReturnType() != void.class) {
                // A void method prints nothing; a method that returns null prints "[returned]
                // null".
                System.out.println("[returned] " + returned);
            }
            return;
        }
        System.out.println("[error] no method " + words[0] + " with " + (words.length - 1) + " arguments");
    }

    private void handResult(String[] words) {
        // Calls onActivityResult directly with every extra as a String, e.g. "result 5 -1
        // token=abc".
        host.onActivityResult(Integer.parseInt(words[1]), Integer.parseInt(words[2]), putExtras(new Intent(), words, 3, false));
    }

    /**
     * Each word is split at its first '=': "a=b=c" gives key a and value "b=c", and a bare "k"
     * gives k with "". A number too long for a long makes Long.parseLong throw, which the read
     * loop reports.
     */
    private static Intent putExtras(Intent intent, String[] words, int from, boolean numbersAsLongs) {
        for (int i = from; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            String value = pair.length > 1 ? pair[1] : "";
            if (numbersAsLongs && value.matches("-?\\d+")) {
                intent.putExtra(pair[0], Long.parseLong(value));
            } else {
                intent.putExtra(pair[0], value);
            }
        }
        return intent;
    }

    /** The application grants or denies what the last request asked for, and the activity hears of it. */
    private void answerPermission(int requestCode, boolean grant) {
        // Only the most recent request is checked, so answering an older request code reports it
        // as missing.
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        if (request == null || request.requestCode != requestCode) {
            System.out.println("[error] no permission request " + requestCode);
            return;
        }
        String[] permissions = request.requestedPermissions;
        if (grant) {
            // Updates the application's grant state first, so later permission checks by the SDK
            // agree with the result passed to the activity below.
            shadowOf(host.getApplication()).grantPermissions(permissions);
        } else {
            shadowOf(host.getApplication()).denyPermissions(permissions);
        }
        int[] results = new int[permissions.length];
        // Every permission in the request gets the same answer.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        host.onRequestPermissionsResult(requestCode, permissions, results);
    }

    /** The last shown dialog that is still showing, or null. */
    private static Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // getShownDialogs lists dialogs in the order they were shown, so walking from the end
        // finds the newest one still showing.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The dialog's visible views of one kind, in layout order; none when no dialog is showing. */
    private static <T extends View> List<T> shown(Dialog dialog, Class<T> kind) {
        List<T> views = new ArrayList<>();
        if (dialog != null) {
            // Starts at the decor view, so every view in the dialog's window is searched.
            collect(dialog.getWindow().getDecorView(), kind, views);
        }
        return views;
    }

    private static <T extends View> void collect(View view, Class<T> kind, List<T> into) {
        // A view that is not VISIBLE is skipped with its whole subtree, so hidden buttons take no
        // number.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Pre-order walk: a matching container is added before its children, which gives layout
        // order.
        if (kind.isInstance(view)) {
            into.add(kind.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), kind, into);
            }
        }
    }

    /** Prints the top dialog's shown texts, its buttons and its fields, numbered as tap and type take them. */
    private void printControls() {
        Dialog dialog = topDialog();
        if (dialog == null) {
            return;
        }
        System.out.println("[showing] " + dialog.getClass().getSimpleName());
        int buttons = 0, fields = 0;
        // Button and EditText both extend TextView, so this one walk meets buttons and fields in
        // the same order as shown(Button) and shown(EditText), and the counters match what tap and
        // type pick.
        for (TextView view : shown(dialog, TextView.class)) {
            // Runs of whitespace, newlines included, collapse to one space so each control prints
            // on one line.
            String text = view.getText().toString().replaceAll("\\s+", " ").trim();
            if (view instanceof Button) {
                // A button with no text is named by the resource entry of its background, when
                // that background was created from a resource id.
                int background = shadowOf(view.getBackground()).getCreatedFromResId();
                System.out.println("[button " + ++buttons + "] " + (text.isEmpty() && background > 0 ? view.getResources().getResourceEntryName(background) : text));
            } else if (view instanceof EditText) {
                // Prints the hint, then " = text" once the field holds something.
                System.out.println("[field " + ++fields + "] " + view.getHint() + (text.isEmpty() ? "" : " = " + text));
            } else if (!text.isEmpty()) {
                System.out.println("[text] " + text);
            }
        }
    }

    /** Runs the main looper until nothing new has come for a while; the SDK's threads post to it. */
    private void settle() throws InterruptedException {
        // For example, if something prints 1.5 s into the wait, the clock restarts and settle
        // returns no earlier than about 3.5 s after it began.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < QUIET_MS) {
            // Runs everything queued on the main looper; the 50 ms sleep below gives the SDK's
            // other threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (printNew()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
    }

    private boolean printNew() {
        boolean printed = false;
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("UnityPlayer");
        for (; unitySeen < unity.size(); unitySeen++, printed = true) {
            System.out.println("[unity] " + unity.get(unitySeen).msg);
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++, printed = true) {
            // The toast's text is read by reflection from the field "text" of its shadow.
            System.out.println("[alert] " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++, printed = true) {
            System.out.println("[dialog] " + dialogs.get(dialogsSeen).getClass().getSimpleName());
        }
        // Each getNextStartedActivity call removes one started intent, so the loop drains all of
        // them.
        for (Intent started; (started = shadowOf(host).getNextStartedActivity()) != null; printed = true) {
            ShadowActivity.IntentForResult forResult = shadowOf(host).peekNextStartedActivityForResult();
            // Shows the explicit component's class name, or the action for an implicit intent.
            String screen = started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
            // The for-result queue is consumed only when its head matches the started intent under
            // filterEquals, which keeps both queues in step; a negative request code gets no
            // "request" label.
            if (forResult != null && forResult.intent.filterEquals(started)) {
                shadowOf(host).getNextStartedActivityForResult();
                screen = forResult.requestCode < 0 ? screen : "request " + forResult.requestCode + " " + screen;
            }
            System.out.println("[screen] " + screen + " " + started.getExtras());
        }
        // The clip's first item is the one printed.
        ClipData clip = host.getSystemService(ClipboardManager.class).getPrimaryClip();
        if (clip != null && clip != clipSeen) {
            clipSeen = clip;
            printed = true;
            System.out.println("[clipboard] " + clip.getItemAt(0).getText());
        }
        return printed;
    }
}
