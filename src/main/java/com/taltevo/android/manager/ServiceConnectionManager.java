package com.taltevo.android.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.util.List;

/**
 * Turns an implicit service intent into an explicit one, as startService requires from API 21.
 */
public class ServiceConnectionManager {

    /**
     * @return the intent aimed at the one service that answers it, or null when none or several do
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        List<ResolveInfo> matches = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        if (matches == null || matches.size() != 1) {
            return null;
        }
        ServiceInfo serviceInfo = matches.get(0).serviceInfo;
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(new ComponentName(serviceInfo.packageName, serviceInfo.name));
        return explicitIntent;
    }
}
