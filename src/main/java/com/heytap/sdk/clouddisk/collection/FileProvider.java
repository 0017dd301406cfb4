/*
 * Maps a content uri from another app's file provider to a File in that app's storage without
 * querying the provider. getFileForUri finds the provider by authority, loads its paths XML and
 * takes the owning package's Context. It then splits the uri's path into a root name and a
 * remainder and asks findRoot for the folder configured under that name. baseOf turns each XML
 * element into a base folder. The result is canonicalised and must stay inside the canonical root.
 * findRoot closes the parser on every exit, and the earlier error branches close it themselves.
 */
package com.heytap.sdk.clouddisk.collection;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Environment;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;

/**
 * Reads the file behind a content uri of another app's file provider: the provider's
 * "android.support.FILE_PROVIDER_PATHS" roots map the uri's first path segment to a folder.
 */
public final class FileProvider {

    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

    private FileProvider() {
    }

    public static File getFileForUri(Context context, String authority, Uri uri) throws IOException {
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("No provider for authority " + authority);
        }
        XmlResourceParser parser = info.loadXmlMetaData(pm, META_DATA_FILE_PROVIDER_PATHS);
        if (parser == null) {
            throw new IllegalArgumentException("No " + META_DATA_FILE_PROVIDER_PATHS + " for " + authority);
        }
        Context owner;
        try {
            // The provider's XML roots refer to its own app's folders, so files-path and similar
            // roots must resolve against that package's Context. The caller's own Context is used
            // when the caller owns the provider.
            owner = context.getPackageName().equals(info.packageName) ? context : context.createPackageContext(info.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            parser.close();
            throw new IllegalArgumentException("No package " + info.packageName, e);
        }
        String path = uri.getEncodedPath();
        if (path == null) {
            parser.close();
            throw new IllegalArgumentException("No path in " + uri);
        }
        // Splits after the leading slash. For "/images/a%20b.jpg", tag is "images" and rest is "a
        // b.jpg". For "/images" alone, tag is "images" and rest is empty, which gives the root
        // itself.
        int split = path.indexOf('/', 1);
        String tag = Uri.decode(path.substring(1, split < 0 ? path.length() : split));
        String rest = split < 0 ? "" : Uri.decode(path.substring(split + 1));
        File root = findRoot(parser, owner, tag);
        if (root == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        // Canonicalising resolves ".." and symbolic links, so a rest such as "../x" ends up
        // outside root and fails the check below.
        File file = new File(root, rest).getCanonicalFile();
        String rootPath = root.getCanonicalPath();
        // A separator is appended before the prefix test, so a root "/data/f" does not accept
        // "/data/files2/x". The root itself passes by exact match, and a root of "/" is not given
        // a second separator.
        if (!file.getPath().equals(rootPath)
                && !file.getPath().startsWith(rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator)) {
            throw new SecurityException("Resolved path jumped beyond configured root");
        }
        return file;
    }

    private static File findRoot(XmlResourceParser in, Context owner, String tag) throws IOException {
        try {
            int type;
            while ((type = in.next()) != XmlPullParser.END_DOCUMENT) {
                // Only a start tag whose name attribute equals tag is considered, and the first
                // such element with a usable base wins.
                if (type != XmlPullParser.START_TAG || !tag.equals(in.getAttributeValue(null, "name"))) {
                    continue;
                }
                File base = baseOf(in.getName(), owner);
                // Unknown element names, and bases that come back null, are skipped, so a later
                // element with the same name can still match.
                if (base == null) {
                    continue;
                }
                String sub = in.getAttributeValue(null, "path");
                // A missing path attribute means the base folder itself.
                return sub == null ? base : new File(base, sub);
            }
        } catch (org.xmlpull.v1.XmlPullParserException e) {
            // Parse errors surface as IOException, the exception getFileForUri declares.
            throw new IOException(e);
        } finally {
            // Closing here covers both a match and a miss, so getFileForUri does not close the
            // parser again after this call.
            in.close();
        }
        return null;
    }

    private static File baseOf(String element, Context owner) {
        switch (element) {
            case "root-path":
                return new File("/");
            case "files-path":
                return owner.getFilesDir();
            case "cache-path":
                return owner.getCacheDir();
            case "external-path":
                return Environment.getExternalStorageDirectory();
            case "external-files-path":
                return owner.getExternalFilesDir(null);
            case "external-cache-path":
                return owner.getExternalCacheDir();
            case "external-media-path":
                File[] media = owner.getExternalMediaDirs();
                // Only the first external media folder is used; an empty array yields null, and
                // the element is skipped.
                return media.length > 0 ? media[0] : null;
            default:
                return null;
        }
    }
}
