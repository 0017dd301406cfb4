/*
 * Migrates sync switch settings from an XML state file into the key-value store. readData opens
 * the file through the content resolver and reads every tag whose name is a supported type,
 * turning its name and value attributes into cells held in writeList. writeData then writes those
 * cells to the com.heytap.cloudstatus store and deletes the source file. writeData depends on the
 * list built by the most recent readData, and a missing file or URI counts as success with nothing
 * to write.
 */
package cloud.zalrelin;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

import kv.store.CachedKvStore;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import utils.CloudLog;

public class SyncSpMigrate extends BaseMigrate {
    /**
     * Null until readData first runs; each readData replaces it with a fresh list.
     */
    private ArrayList<CellWriter> writeList;

    public SyncSpMigrate(SdkMigrateUtil sdkMigrateUtil) {
        super(sdkMigrateUtil);
    }

    /**
     * When the parser itself is Closeable it is closed in place of the reader; the file stream is
     * closed last either way, and close errors are only printed.
     */
    private void closeQuietly(InputStreamReader inputStreamReader, XmlPullParser xmlPullParser, FileInputStream fileInputStream) {
        try {
            if (xmlPullParser == null || !(xmlPullParser instanceof Closeable)) {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } else {
                ((Closeable) xmlPullParser).close();
            }
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void readItem(XmlPullParser xmlPullParser, String str) {
        String attributeValue = xmlPullParser.getAttributeValue(null, "name");
        String attributeValue2 = xmlPullParser.getAttributeValue(null, "value");
        CloudLog.debug("SyncSPMigrate", "readData() key: " + attributeValue + ", value: " + attributeValue2);
        // Entries missing either attribute, or with an empty one, are dropped without a cell.
        if (TextUtils.isEmpty(attributeValue) || TextUtils.isEmpty(attributeValue2)) {
            return;
        }
        // 同步项名称 -> 同步开关key
        attributeValue = SyncKeyCompat.transformKey(attributeValue);
        // For example a boolean entry named auto_sync_contacts with value true becomes key
        // contacts_key_sync_switch_state, the SWITCH_ON number as text, and type int.
        if (SyncValueCompat.isSwitchStateKey(attributeValue)) {
            // 同步开关类型, true/false -> 开/关数值
            attributeValue2 = String.valueOf(SyncValueCompat.toSwitchValue(attributeValue2));
            CloudLog.debug("SyncSPMigrate", "readData() transfer key: " + attributeValue + " value: " + attributeValue2);
            //值已转换为数值，类型随之改为int
            str = "int";
        }
        MigrateCell migrateCell = new MigrateCell(attributeValue, attributeValue2, str);
        this.writeList.add(migrateCell);
    }

    @Override
    protected void onMigrateEnd() {
        CloudLog.info("SyncSPMigrate", "onMigrateEnd()");
    }

    @Override
    protected void onMigrateStart() {
        CloudLog.info("SyncSPMigrate", "onMigrateStart()");
    }

    @Override
    protected boolean readData(Context context) {
        this.writeList = new ArrayList<>();
        String str = MigrateTaskList.stateFileName;
        // No state file means nothing to migrate, which is reported as success.
        if (!isFileExist(str)) {
            CloudLog.debug("SyncSPMigrate", "readData() File is not exist.");
            return true;
        }
        Uri fileUri = getFileUri(str);
        CloudLog.debug("SyncSPMigrate", "readData() sourceUri: " + fileUri);
        if (fileUri == null) {
            CloudLog.info("SyncSPMigrate", "readData() Uri is null.");
            return true;
        }
        XmlPullParser xmlPullParser = null;
        InputStreamReader inputStreamReader = null;
        FileInputStream fileInputStream = null;
        try {
            try (ParcelFileDescriptor openFileDescriptor = context.getContentResolver().openFileDescriptor(fileUri, "r")) {
                if (openFileDescriptor != null) {
                    FileDescriptor fileDescriptor = openFileDescriptor.getFileDescriptor();
                    fileInputStream = new FileInputStream(fileDescriptor);
                    inputStreamReader = new InputStreamReader(fileInputStream, Charset.defaultCharset());
                    xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
                    xmlPullParser.setInput(inputStreamReader);
                    // Skips to the root start tag so the root element itself is never read as an
                    // item.
                    xmlPullParser.nextTag();
                    int next;
                    do {
                        next = xmlPullParser.next();
                        if (next == XmlPullParser.START_TAG) {
                            String name = xmlPullParser.getName();
                            // Only start tags whose name is a supported type become cells; all
                            // other events are skipped.
                            if (MigrateTypes.SUPPORTED_TYPES.contains(name)) {
                                readItem(xmlPullParser, name);
                            }
                        }
                    } while (next != XmlPullParser.END_DOCUMENT);
                }
            }
            // Also reached when the resolver returns no descriptor, leaving the list empty.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CloudLog.warn("SyncSPMigrate", "readData() e: " + e);
        } finally {
            closeQuietly(inputStreamReader, xmlPullParser, fileInputStream);
        }
        CloudLog.debug("SyncSPMigrate", "readData() writeList size = " + this.writeList.size());
        return false;
    }

    @Override
    protected boolean writeData(Context context) {
        // An empty or absent list returns true without deleting the state file.
        ArrayList<CellWriter> arrayList = this.writeList;
        if (arrayList == null || arrayList.isEmpty()) {
            return true;
        }
        try {
            CachedKvStore cachedKvStore = CachedKvStore.getInstance(context, "com.heytap.cloudstatus");
            Iterator<CellWriter> it = this.writeList.iterator();
            while (it.hasNext()) {
                it.next().write(cachedKvStore, true);
            }
            // The state file is deleted only after every cell has been written; an exception from
            // any write leaves it in place and returns false.
            deleteFile(MigrateTaskList.stateFileName);
            return true;
        } catch (Exception e) {
            CloudLog.warn("SyncSPMigrate", "writeData() e " + e);
            return false;
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    protected String getMigrateKey() {
        return "cloud_dalvetec_info";
    }
}
