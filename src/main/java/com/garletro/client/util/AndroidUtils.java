/*
 * Holds one application Context in a static field. appCtx returns null until regAppContext has
 * been called.
 */
package com.garletro.client.util;

import android.content.Context;

public class AndroidUtils {

    private static Context context;

    public static Context appCtx() {

        return context;

    }

    public static void regAppContext(Context ctx) {

        context = ctx;

    }

}
