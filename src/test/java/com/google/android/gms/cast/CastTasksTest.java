/*
 * Checks two cast service helpers under Robolectric. One checks that NotificationSettingsTask
 * stores its settings on the service when run. The other checks that RemoteDisplayStopListener
 * clears the service's display after a task with no exception and after one carrying an exception,
 * logging a different message in each case.
 */
package com.google.android.gms.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.WindowManager;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CastTasksTest {
    private final CastRemoteDisplayLocalService service = new CastRemoteDisplayLocalService();

    @Test
    public void notificationSettingsTaskHandsItsSettingsOn() {
        CastRemoteDisplayLocalService.NotificationSettings settings = new CastRemoteDisplayLocalService.NotificationSettings();
        Runnable task = new NotificationSettingsTask(service, settings);
        // Nothing is stored until the task runs.
        assertNull(service.notificationSettings);
        task.run();
        assertSame(settings, service.notificationSettings);
    }

    @Test
    public void stopListenerEndsDisplayWhetherOrNotStopSucceeded() {
        RemoteDisplayStopListener listener = new RemoteDisplayStopListener(service);
        List<String> logged = new ArrayList<>();
        // The first task carries no exception, the second carries one.
        for (Task<Void> task : new Task[]{new Task<Void>(null, null), new Task<Void>(null, new Exception("no"))}) {
            // The display is set again before each round, so each onComplete call must clear it
            // itself.
            service.display = ((WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            listener.onComplete(task);
            assertNull(service.display);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CastRemoteDisplay")) {
            logged.add(item.msg);
        }
        // One message per completion, in task order.
        assertEquals(List.of("remote display stopped", "Unable to stop the remote display, result unsuccessful"), logged);
    }
}
