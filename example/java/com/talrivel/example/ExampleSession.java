package com.talrivel.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.talrivel.accountkit.AccountCenterBase;
import com.talrivel.accountkit.jxsdk.JXSDK;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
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
 * After each line it lets things settle and prints what came of it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleSession {
    private static final long QUIET_MS = 2000;
    private HostActivity host;
    private int unitySeen, toastsSeen, dialogsSeen;

    @Test
    public void run() throws Exception {
        TicketServer server = new TicketServer(0);
        JXSDK.SDK_HOST = server.getHost();
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                if (words[0].equals("result")) {
                    handResult(words);
                } else {
                    call(words);
                }
            } catch (Exception e) {
                System.out.println("[error] " + (e.getCause() != null ? e.getCause() : e));
            }
            settle();
        }
        server.stop();
    }

    private void call(String[] words) throws Exception {
        AccountCenterBase center = AccountCenterBase.getInstance();
        for (Method method : center.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(words[0]) || types.length != words.length - 1) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = types[i] == int.class ? (Object) Integer.parseInt(words[i + 1]) : words[i + 1];
            }
            Object returned = method.invoke(center, args);
            if (method.getReturnType() != void.class) {
                System.out.println("[returned] " + returned);
            }
            return;
        }
        System.out.println("[error] no method " + words[0] + " with " + (words.length - 1) + " arguments");
    }

    private void handResult(String[] words) {
        Intent data = new Intent();
        for (int i = 3; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            data.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
        }
        host.onActivityResult(Integer.parseInt(words[1]), Integer.parseInt(words[2]), data);
    }

    /** Runs the main looper until nothing new has come for a while; the SDK's threads post to it. */
    private void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < QUIET_MS) {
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
            System.out.println("[alert] " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++, printed = true) {
            System.out.println("[dialog] " + dialogs.get(dialogsSeen).getClass().getSimpleName());
        }
        for (ShadowActivity.IntentForResult started; (started = shadowOf(host).getNextStartedActivityForResult()) != null; printed = true) {
            System.out.println("[screen] request " + started.requestCode + " " + started.intent.getAction() + " " + started.intent.getExtras());
        }
        return printed;
    }
}
