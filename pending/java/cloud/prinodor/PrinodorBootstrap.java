/*
 * Startup entry point: init runs the empty preInit step, then passes the context to c_2.n.
 */
package cloud.prinodor;

import android.content.Context;

import com.oplus.epona.c_2;

public class PrinodorBootstrap {
    private static void preInit(Context context) {
    }

    public static void init(Context context) {
        preInit(context);
        c_2.n(context);
    }
}
