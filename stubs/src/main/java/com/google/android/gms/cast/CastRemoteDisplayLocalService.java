/*
 * Stand-in for Play services' cast remote-display service, with the members that
 * NotificationSettingsTask and RemoteDisplayStopListener call: it keeps the notification settings
 * and the display it is handed (null ends the display), and logs.
 */
package com.google.android.gms.cast;

import android.util.Log;
import android.view.Display;

public class CastRemoteDisplayLocalService {
    NotificationSettings notificationSettings;
    Display display;

    public static class NotificationSettings {
    }

    static void access$6500(CastRemoteDisplayLocalService service, NotificationSettings settings) {
        service.notificationSettings = settings;
    }

    static void access$7400(CastRemoteDisplayLocalService service, Display display) {
        service.display = display;
    }

    void zzdo(String message) {
        Log.d("CastRemoteDisplay", message);
    }
}
