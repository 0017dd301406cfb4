/*
 * Loads "unknown file" entries from an XML blacklist and caches them both in a static array and in
 * a key-value store. initializeBlacklist asks a content provider for a version and XML. When that
 * version is newer than the stored one, it parses the XML, or the bundled asset if none came back,
 * then saves the version and writes the list to the store. getUnknownFiles returns a copy of the
 * array, refilling it from the store when the array is empty. The list picked from the XML depends
 * on DalneTiaFileUtil.isExpROM().
 */
package com.nearme.dalnetia.module.filemanager.fliter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.nearme.dalnetia.module.filemanager.common.DalneTiaFileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import utils.CloudLog;
import app.proxy.ContextInfoProxy;
import kv.store.CachedKvStore;

public class BlacklistParser {
    private static final String BLACKLIST_NAME = "filemanager-blacklist";
    private static final String BLACKLIST_ROMUPDATE_PROVIDER_URI =
              "content://" + ContextInfoProxy.INSTANCE.getRomUpdateAuthority();
    private static final String DEFAULT_UNKNOWN_FILE_EXP_LIST = "default_unknown_file_exp";
    private static final String DEFAULT_UNKNOWN_FILE_LIST = "default_unknown_file";
    private static final String TAG = "BlacklistParser";
    /**
     * Shared cache: filled by parserBlackListXml or reloaded from the store, and copied out by
     * getUnknownFiles.
     */
    private static String[] sUnknownFileList;

    private BlacklistParser() {
    }

    /**
     * For "string-array" and "integer" tags returns their first attribute value; any other tag
     * keeps the previous value, so an item inherits its enclosing array's name, e.g. items under
     * name="default_unknown_file" carry that type. The name must therefore be the first attribute.
     */
    private static String getTypeString(XmlPullParser pullParser, String name, String excludeType) {
        String typeString = null;
        if ("string-array".equals(name)) {
            typeString = pullParser.getAttributeValue(0);
        } else {
            typeString = excludeType;
        }
        if ("integer".equals(name)) {
            return pullParser.getAttributeValue(0);
        }
        return typeString;
    }

    private static ArrayList<String> getUnknownFileList(XmlPullParser xmlPullParser, String type) throws XmlPullParserException, IOException {
        ArrayList<String> mUnknownFileList = new ArrayList<>();
        String name = null;
        String typeString = null;
        // Moves to the first start tag so the loop begins on the root element.
        xmlPullParser.nextTag();
        for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser.next()) {
            if (XmlPullParser.START_TAG == eventType) {
                name = xmlPullParser.getName();
                typeString = getTypeString(xmlPullParser, name, typeString);
                if (typeString != null && type.equals(typeString)
                        && "item".equals(name)) {
                    // nextText reads the item's text and leaves the parser on its end tag, so the
                    // loop continues after the item.
                    mUnknownFileList.add(xmlPullParser.nextText());
                }
            }
        }
        return mUnknownFileList;
    }

    public static String[] getUnknownFiles(Context context) {
        // Reloads only when the cache is null or empty, e.g. in a fresh process; the stored set is
        // unordered, so entry order may differ from the XML.
        if ((sUnknownFileList == null || sUnknownFileList.length == 0)) {
            if (context != null) {
                Set<String> defaultUnknownFileSet = CachedKvStore.getInstance(
                        context,
                        "com.heytap.cloudDalneTiaSetting").getStringSet(DEFAULT_UNKNOWN_FILE_LIST, null);
                if (defaultUnknownFileSet != null && defaultUnknownFileSet.size() > 0) {
                    sUnknownFileList = defaultUnknownFileSet.toArray(new String[0]);
                }
            } else {
                CloudLog.error(TAG, "context is null when getEightPaths");
            }
        }
        String[] unknownFileList = null;
        if (sUnknownFileList != null) {
            // Returns a copy so callers cannot change the shared cache.
            unknownFileList = sUnknownFileList.clone();
        }
        return unknownFileList;
    }

    public static void initializeBlacklist(Context context) {
        int version = CachedKvStore.getInstance(context,
                "com.heytap.cloudDalneTiaSetting").getInt(
                "blacklist_version", 0);
        // Defaults to the stored version, so a missing provider row or a failed query causes no
        // update.
        int configVersion = version;
        String blacklistXml = null;
        String[] projection = new String[]{"version", "xml"};
        String selection = "filtername=\"" + BLACKLIST_NAME + "\"";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    Uri.parse(BLACKLIST_ROMUPDATE_PROVIDER_URI), projection, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                blacklistXml = cursor.getString(1);
                configVersion = cursor.getInt(0);
            }
            if (cursor != null) {
                    cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            configVersion = version;
        } catch (Throwable throwable)
        {
            if (cursor != null) {
                cursor.close();
            }
            throw throwable;
        }
        CloudLog.debug(TAG, "configVersion = " +  configVersion +", version = " + version);
        // For example, stored 5 and provider 7 parse the provider XML, store 7 and write the list.
        // On a first run with no provider row, the stored 0 falls to the threshold branch and
        // parses the bundled asset.
        if (version < configVersion) {
            if (saveBlackListToDB(context, blacklistXml)) {
                CachedKvStore.getInstance(context,
                        "com.heytap.cloudDalneTiaSetting").putInt("blacklist_version", configVersion);
            }
            saveCategoryPathsToPerf(context);
        } else if (version < 2017082820) {
            saveBlackListToDB(context, null);
            saveCategoryPathsToPerf(context);
        }
    }

    /**
     * A non-empty XML string takes precedence over the stream; the list read is the default list
     * or its alternative when isExpROM() is true.
     */
    private static void parserBlackListXml(String blacklistXml, InputStream is) throws XmlPullParserException, IOException {
        XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
        String type = DEFAULT_UNKNOWN_FILE_LIST;
        if (DalneTiaFileUtil.isExpROM()) {
            type = DEFAULT_UNKNOWN_FILE_EXP_LIST;
        }
        ArrayList arrayList;
        if (TextUtils.isEmpty(blacklistXml)) {
            if (is != null) {
                pullParser.setInput(is, "UTF-8");
            }
        } else {
            pullParser.setInput(new StringReader(blacklistXml));
        }
        arrayList = getUnknownFileList(pullParser, type);
        // An empty parse result leaves the previous cache unchanged.
        if (arrayList != null && arrayList.size() > 0) {
            sUnknownFileList = (String[]) arrayList.toArray(new String[0]);
        }
    }

    /**
     * Parse errors are logged and swallowed; try-with-resources closes the asset stream.
     */
    private static boolean saveBlackListToDB(Context context, String blacklistXml) {
        try {
            if (blacklistXml != null) {
                CloudLog.debug(TAG, "saveBlackListToDB xml != null");
                parserBlackListXml(blacklistXml, null);
            } else {
                CloudLog.debug(TAG, "null == xml");
                try (InputStream is = context.getAssets().open("filemanager-blacklist.xml")) {
                    parserBlackListXml(null, is);
                }
            }
        } catch (Exception e) {
            CloudLog.error(TAG, "parser BlackList Xml fail e = " + e);
        }
        return true;
    }

    /**
     * Writes the cache to the store as a set, collapsing duplicates; a null cache writes an empty
     * set, which getUnknownFiles treats as nothing stored.
     */
    private static void saveCategoryPathsToPerf(Context context) {
        HashSet<String> defaultUnknownFileSet = new HashSet<String>();
        int i;
        if (sUnknownFileList != null) {
            i = sUnknownFileList.length;
            if (i > 0) {
                for (int i2 = 0; i2 < i; i2++) {
                    defaultUnknownFileSet.add(sUnknownFileList[i2]);
                }
            }
        }

        CachedKvStore.getInstance(context,
                "com.heytap.cloudDalneTiaSetting").putStringSet(
                DEFAULT_UNKNOWN_FILE_LIST, defaultUnknownFileSet);
    }
}
