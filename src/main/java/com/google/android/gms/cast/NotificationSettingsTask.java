/*
 * Bundles a CastRemoteDisplayLocalService with its NotificationSettings so that applying those
 * settings can be run later as a Runnable, for example posted to a handler or executor.
 */
package com.google.android.gms.cast;

/**
 * Runnable that hands notification settings to the service.
 */
final class NotificationSettingsTask implements Runnable {
    private CastRemoteDisplayLocalService service;
    private CastRemoteDisplayLocalService.NotificationSettings settings;

    NotificationSettingsTask(CastRemoteDisplayLocalService castremotedisplaylocalservice, CastRemoteDisplayLocalService.NotificationSettings castremotedisplaylocalservice_notificationsettings) {
        super();
        this.service = castremotedisplaylocalservice;
        this.settings = castremotedisplaylocalservice_notificationsettings;
    }

    public final void run() {
        // Passes both stored references unchanged to the service's static accessor; nothing is
        // checked or copied here.
        CastRemoteDisplayLocalService.access$6500(this.service, this.settings);
        return;
    }
}
