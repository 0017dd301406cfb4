package com.heytap.webpro.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads verification codes from incoming SMS for pages that wait for one: each waiting page
 * registers under its key with the code length it expects, and gets the first code of that length.
 */
public final class UwsSmsCodeHelper {

    public interface SmsCodeListener {
        void onSmsCode(int key, String smsCode);
    }

    private static volatile UwsSmsCodeHelper instance;

    private final Context context;
    private final Map<Integer, Integer> codeLengths = new HashMap<>();
    private final Map<Integer, SmsCodeListener> listeners = new HashMap<>();
    private BroadcastReceiver receiver;

    private UwsSmsCodeHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UwsSmsCodeHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (UwsSmsCodeHelper.class) {
                if (instance == null) {
                    instance = new UwsSmsCodeHelper(context);
                }
            }
        }
        return instance;
    }

    public synchronized void registerReceiver(int key, int codeLength, SmsCodeListener listener) {
        codeLengths.put(key, codeLength);
        listeners.put(key, listener);
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onSms(messageBody(intent));
                }
            };
            context.registerReceiver(receiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        }
    }

    public synchronized void unregisterReceiver(int key) {
        codeLengths.remove(key);
        listeners.remove(key);
        if (listeners.isEmpty()) {
            release();
        }
    }

    /** Stops listening for every page. */
    public synchronized void release() {
        codeLengths.clear();
        listeners.clear();
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private static String messageBody(Intent intent) {
        StringBuilder body = new StringBuilder();
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages != null) {
            for (SmsMessage message : messages) {
                if (message != null && message.getMessageBody() != null) {
                    body.append(message.getMessageBody());
                }
            }
        }
        return body.toString();
    }

    /** The first run of exactly codeLength digits in body, or null. */
    static String findCode(String body, int codeLength) {
        Matcher matcher = Pattern.compile("(?<!\\d)\\d{" + codeLength + "}(?!\\d)").matcher(body);
        return matcher.find() ? matcher.group() : null;
    }

    private void onSms(String body) {
        Map<Integer, SmsCodeListener> waiting;
        Map<Integer, Integer> lengths;
        synchronized (this) {
            waiting = new HashMap<>(listeners);
            lengths = new HashMap<>(codeLengths);
        }
        for (Map.Entry<Integer, SmsCodeListener> entry : waiting.entrySet()) {
            Integer length = lengths.get(entry.getKey());
            String code = length == null ? null : findCode(body, length);
            if (code != null) {
                entry.getValue().onSmsCode(entry.getKey(), code);
            }
        }
    }
}
