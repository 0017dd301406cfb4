// Stand-in for the contacts picker's result reader (picker.ContactPicker): reads the phone numbers a picker hands back
// as content URIs of the contacts provider (the result's data, or each of its clip items).
package picker;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import app.support.AppContextHolder;
import selection.ContactItem;

public final class ContactPicker {
    private ContactPicker() {
    }

    public static List<ContactItem> parseResult(Intent result) {
        List<Uri> uris = new ArrayList<>();
        if (result.getClipData() != null) {
            for (int i = 0; i < result.getClipData().getItemCount(); i++) {
                uris.add(result.getClipData().getItemAt(i).getUri());
            }
        } else if (result.getData() != null) {
            uris.add(result.getData());
        }
        ContentResolver resolver = AppContextHolder.Companion.getContext().getContentResolver();
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        List<ContactItem> items = new ArrayList<>();
        for (Uri uri : uris) {
            if (uri == null) {
                continue;
            }
            try (Cursor c = resolver.query(uri, columns, null, null, null)) {
                while (c != null && c.moveToNext()) {
                    items.add(new ContactItem(c.getString(0), c.getString(1)));
                }
            }
        }
        return items;
    }
}
