/*
 * Completion callback for the Task<Void> that stops the remote display: it reports success or
 * failure through the service's zzdo method, then calls a static accessor on the service with
 * null.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Listener for remote display stop result.
 */
final class RemoteDisplayStopListener implements OnCompleteListener<Void> {
    private CastRemoteDisplayLocalService service;

    RemoteDisplayStopListener(CastRemoteDisplayLocalService castremotedisplaylocalservice) {
        super();
        this.service = castremotedisplaylocalservice;
    }

    public final void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            this.service.zzdo("remote display stopped");
        } else {
            this.service.zzdo("Unable to stop the remote display, result unsuccessful");
        }
        // Runs after either branch, so the null is passed whether or not the stop succeeded.
        CastRemoteDisplayLocalService.access$7400(this.service, null);
        return;
    }
}
