// Stand-in for the support library's MultiDex.
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    // Does nothing: on API 21+ the runtime loads every dex file of the app itself.
    public static void install(Context context) {
    }
}
