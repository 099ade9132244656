/*
 * Hands out one xUtils DbUtils handle that is created on the first request and reused for the rest
 * of the process.
 */
package com.velbeno.alpha.ningxia.utils;

import android.content.Context;

import com.velbeno.alpha.ningxia.sys.MyApplication;
import com.lidroid.xutils.DbUtils;

public class DbHelper {

    static DbUtils dbInstance = null;

    public static synchronized DbUtils getDatabase(Context context) {
        // A null context falls back to the application-wide instance.
        if (context == null)
            context = MyApplication.instance;
        if (dbInstance == null) {
            dbInstance = DbUtils.create(context, "xUtils.db", 1, new DbUtils.DbUpgradeListener() {

                @Override
                public void onUpgrade(DbUtils db, int old_version, int new_version) {
                    // no schema migration is performed
                }
            });

        }
        // This runs on every call, not just when the handle is created.
        dbInstance.configAllowTransaction(true);

        return dbInstance;
    }

}
