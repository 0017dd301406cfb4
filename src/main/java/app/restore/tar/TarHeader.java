package app.restore.tar;

import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

/**
 * One entry of an app backup tar stream as TarEntryReader parsed it. The archive path
 * "apps/<package>/<domain>/<path>" is split into packageName, domain and path; the manifest and
 * metadata entries have no domain and the path "_manifest" / "_meta". The manifest fields are
 * filled by TarEntryReader.readManifest.
 */
public class TarHeader {
    /** Entry types as TarReadEngine reads them: a file or a directory. */
    public static final int TYPE_FILE = 1;
    public static final int TYPE_DIRECTORY = 2;

    public String packageName;
    public String installerPackageName;
    public String domain;
    public String path;
    public long mode;
    public long mtime;
    public long size;
    public int type;
    public long versionCode;
    public int platformVersion;
    public boolean hasApk;

    public void dump() {
        BackupRestoreLog.debug("TarHeader", (type == TYPE_DIRECTORY ? "dir " : "file ")
                + Long.toOctalString(mode) + " " + size + " " + mtime + " "
                + packageName + " : " + domain + " : " + path);
    }
}
