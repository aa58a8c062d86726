// Stand-in for DoraemonKit (com.didichuxing.doraemonkit, a debug overlay not served by any registry
// here): install only logs that it ran.
package com.didichuxing.doraemonkit;

import android.app.Application;
import android.util.Log;

public class DoraemonKit {

    public static void install(Application app) {
        Log.i("DoraemonKit", "installed for " + app.getPackageName());
    }
}
