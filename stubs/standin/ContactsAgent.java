// Stand-in for the phone's contacts app on the other end of contact sync: its agent service (in com.android.contacts,
// found by the action com.heytap.cloud.action.SYNC_MODULE with meta-data module=contact) that the cloud app binds and
// calls by Messenger. It keeps the phone's contacts in memory, gives the app its authorization, takes in the records
// that a recovery hands over in the files behind the add, update and delete uris, and answers every call that waits
// for a reply.
package standin;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ContactsAgent extends Handler {
    static final int GET_APP_AUTHORIZATION_STATUS = 29;
    static final int PROCESS_RECOVERY_DATA = 7;

    private final Context context;
    /** the phone's contacts by their cloud id */
    private final Map<String, JsonObject> contacts = new LinkedHashMap<>();

    public ContactsAgent(Context context, Looper looper) {
        super(looper);
        this.context = context;
    }

    public IBinder binder() {
        return new Messenger(this).getBinder();
    }

    /** The display names of the phone's contacts. */
    public synchronized List<String> names() {
        List<String> names = new ArrayList<>();
        for (JsonObject c : contacts.values()) {
            names.add(c.has("displayName") ? c.get("displayName").getAsString() : "");
        }
        return names;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle out = new Bundle();
        if (msg.what == GET_APP_AUTHORIZATION_STATUS) {
            out.putBoolean("key_boolean", true);
        } else if (msg.what == PROCESS_RECOVERY_DATA) {
            Bundle in = msg.getData();
            boolean ok = apply(in.getString("delete_metadata_uri"), false)
                    && apply(in.getString("add_metadata_uri"), true)
                    && apply(in.getString("update_metadata_uri"), true);
            out.putBoolean("handle_msg_result", ok);
        }
        // arg1 is 0 for a call that waits for no reply
        if (msg.arg1 == 0 || msg.replyTo == null) {
            return;
        }
        Message reply = Message.obtain(null, msg.what);
        reply.setData(out);
        try {
            msg.replyTo.send(reply);
        } catch (RemoteException e) {
            // the cloud app is gone
        }
    }

    /** Reads the array of records behind the uri into the contacts (keep) or out of them. */
    private synchronized boolean apply(String uri, boolean keep) {
        if (uri == null) {
            return true;
        }
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
            for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject record = e.getAsJsonObject();
                String id = record.has("globalId") ? record.get("globalId").getAsString() : record.get("itemId").getAsString();
                if (keep) {
                    contacts.put(id, record);
                } else {
                    contacts.remove(id);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
