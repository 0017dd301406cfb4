// Stand-in for the payment SDK's pre-order entry (f_2.a.a(context, parameters)): no payment app here, so the
// pre-order is answered UNPAID unless a test's own call marked it paid (see PayTask).
package com.oplus.pay.opensdk;

import android.content.Context;

import com.client.platform.opensdk.pay.PayTask;
import com.oplus.pay.opensdk.model.PreOrderParameters;

public final class f_2 {
    private f_2() {
    }

    public static final class a {
        private a() {
        }

        public static void a(Context context, PreOrderParameters parameters) {
            if (context == null || parameters == null) return;
            PayTask.answer(context, null, parameters.prePayToken);
        }
    }
}
