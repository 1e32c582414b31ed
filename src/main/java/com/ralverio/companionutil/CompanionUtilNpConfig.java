package com.ralverio.companionutil;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The network platform that the web clients talk to, as the app's manifest names it in the
 * meta-data "com.ralverio.companionutil.NpName"
 */
public class CompanionUtilNpConfig {

    public String getNpName(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("com.ralverio.companionutil.NpName");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
