/*
 * Writes three JSON items into a provider file through the writer helper and checks the file's MD5
 * digest against a bundle. It then reads the items back as a batch of two plus one and deletes the
 * file through the same bundle. The bundle's "add_metadata_uri" and "add_metadata_md5" entries are
 * what the digest check and the delete read.
 */
package com.heytap.cloud.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.context.GlobalContext;

/** A sync data file written through the provider reads back in batches and passes its digest check. */
@RunWith(RobolectricTestRunner.class)
public class SyncDataFileTest {

    /**
     * Builds {"itemId": "id<n>"}, so item(3) reads back with itemId "id3".
     */
    private static JsonObject item(int id) {
        JsonObject object = new JsonObject();
        object.addProperty("itemId", "id" + id);
        return object;
    }

    @Test
    public void writtenFileReadsBackAndDigestGuardsIt() {
        Context context = ApplicationProvider.getApplicationContext();
        GlobalContext.init(context);
        Uri uri = FileProviderUtils.makeUri("calendar", "recovery", "add", true);
        assertNotNull(uri);

        JsonWriterHelper writer = new JsonWriterHelper(context);
        assertTrue(writer.open(uri));
        writer.appendJsonObjectToFile(item(1));
        JsonArray more = new JsonArray();
        more.add(item(2));
        more.add(item(3));
        // Single objects and arrays append to one sequence: the file now holds id1, id2 and id3.
        writer.appendJsonArrayToFile(more);
        writer.close();

        Bundle bundle = new Bundle();
        bundle.putString("add_metadata_uri", uri.toString());
        bundle.putString("add_metadata_md5", MD5Utils.getMD5(context, uri));
        assertTrue(FileProviderUtils.checkDataMD5(context, bundle));

        JsonReaderHelper reader = new JsonReaderHelper(context);
        assertTrue(reader.open(uri));
        // A batch of 2 takes id1 and id2, leaving id3 as the last item, after which hasNext is
        // false.
        assertEquals(2, reader.readNextJsonObjects(2).size());
        assertEquals("id3", reader.readNextJsonObject().get("itemId").getAsString());
        assertFalse(reader.hasNext());
        reader.close();

        // A digest other than the file's own must fail the check.
        bundle.putString("add_metadata_md5", "0123456789abcdef0123456789abcdef");
        assertFalse(FileProviderUtils.checkDataMD5(context, bundle));

        FileProviderUtils.deleteBundleFile(context, bundle);
        // open returns false once the file named by the bundle's uri has been deleted.
        assertFalse(new JsonReaderHelper(context).open(uri));
    }
}
