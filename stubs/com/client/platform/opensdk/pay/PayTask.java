// Stand-in for the payment SDK's PayTask and the billing app behind it: there is no payment app here, so every
// purchase is answered UNPAID through the SDK's result broadcast ("nearme.pay.response"). An order counts as
// paid only when a test's own call marked it paid on the stand-in order server (standin.SpaceHandlers.markPaid).
package com.client.platform.opensdk.pay;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import standin.SpaceHandlers;

public class PayTask {
    /** The payment app's code for a payment that was not made. */
    public static final int CODE_UNPAID = 1004;
    public static final int CODE_PAID = 1001;

    private final Context context;
    private final PayRequest request;

    public PayTask(Context context, PayRequest request, int requestCode) {
        this.context = context;
        this.request = request;
    }

    /** Starts the (stand-in) payment: true when the request was taken; its outcome comes by broadcast. */
    public boolean pay() {
        if (context == null || request == null) return false;
        answer(context, request.mPartnerOrder, null);
        return true;
    }

    /** Sends the billing host's answer for an order or a pre-order token. */
    public static void answer(Context context, String order, String prePayToken) {
        String key = order != null && !order.isEmpty() ? order : prePayToken;
        boolean paid = key != null && SpaceHandlers.isPaid(key);
        JSONObject res = new JSONObject();
        try {
            res.put("errCode", paid ? CODE_PAID : CODE_UNPAID);
            res.put("msg", paid ? "paid" : "unpaid");
            if (order != null) res.put("order", order);
            if (prePayToken != null) res.put("prePayToken", prePayToken);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent("nearme.pay.response");
        intent.setPackage(context.getPackageName());
        intent.putExtra("response", res.toString());
        context.sendBroadcast(intent);
    }
}
