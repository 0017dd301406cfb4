/*
 * Restores a tar stream in Android backup layout into a destination directory, one entry per
 * readTar call. readTar reads a header through TarEntryReader and then takes one of three paths:
 * it writes a _manifest file, it consumes _meta, or it passes any other entry to extractEntry.
 * extractEntry checks that the target stays under the destination, and writeFile then copies the
 * bytes and sets permissions and mtime. The running flag gates readTar: it must be set true first,
 * and readTar clears it when no header is left or an IOException occurs, which also records error
 * code -3.
 */
package app.restore.tar;

import android.system.ErrnoException;
import android.system.Os;

import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TarReadEngine {
    /**
     * Starts false, so readTar refuses work until setRunning(true) is called.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Stays 0 unless setErrorCode is called; readTar stores -3 on an IOException. It is public so
     * callers can read it after the loop ends.
     */
    public final AtomicInteger errorCode = new AtomicInteger(0);

    private static void onBytesRead(long bytes) {
    }

    /**
     * Type 2 entries only get their directory created and read no body bytes. Other types copy
     * exactly size bytes from instream into outFile, and a null outFile consumes nothing. A mode
     * below 0 skips both the chmod and the timestamp update.
     */
    private static void writeFile(InputStream instream, long size, int type, long mode, long mCurrentFileTime, File outFile) throws IOException {
        if (type == 2) {
            if (outFile != null) {
                outFile.mkdirs();
            }
            return;
        }
        byte[] data = new byte[32768];
        if (outFile != null) {
            // Declared outside the try so that, if writing fails, discardData skips only the bytes
            // still unread and the stream stays aligned with the next entry.
            long bytesLeftToWrite = size;
            try {
                File outParent = outFile.getParentFile();
                if (!outParent.exists()) {
                    outParent.mkdirs();
                }
                FileOutputStream out = new FileOutputStream(outFile);
                try {
                    while (true) {
                        if (bytesLeftToWrite <= 0) {
                            break;
                        }
                        // Reads the smaller of one buffer or the remaining count, so no bytes past
                        // this entry are consumed; for example, size 40000 reads 32768 and then
                        // 7232.
                        int bytesRead = instream.read(data, 0, bytesLeftToWrite > ((long) data.length) ? data.length : (int) bytesLeftToWrite);
                        // A short stream ends the copy and leaves a partial file; the log shows
                        // the remaining count against the bytes copied.
                        if (bytesRead <= 0) {
                            BackupRestoreLog.debug("TarReadEngine", bytesLeftToWrite + " but got " + (size - bytesLeftToWrite));
                            break;
                        } else {
                            bytesLeftToWrite -= (long) bytesRead;
                            out.write(data, 0, bytesRead);
                        }
                    }
                    if (mode >= 0) {
                        // keep only the owner's rwx bits
                        long perms = 448 & mode;
                        try {
                            Os.chmod(outFile.getPath(), (int) perms);
                        } catch (ErrnoException e) {
                            BackupRestoreLog.error("TarReadEngine", "IOException when chmod " + e);
                        }
                        // The entry time is in seconds and setLastModified takes milliseconds,
                        // hence the factor 1000.
                        boolean result = outFile.setLastModified(mCurrentFileTime * 1000);
                        if (!result) {
                            BackupRestoreLog.error("TarReadEngine", "file path:" + outFile.getPath() + ",set lastModified time fail");
                        }
                    }
                    BackupRestoreLog.warn("TarReadEngine", "writeOutFile and set lastModifyTime success: " + outFile.getCanonicalFile());
                } catch (Throwable t) {
                    try {
                        out.close();
                    } catch (Throwable suppressed) {
                        t.addSuppressed(suppressed);
                    }
                    throw t;
                }
                out.close();
            } catch (IOException ioe) {
                BackupRestoreLog.error("TarReadEngine", "Unable to create/open file " + outFile.getPath() + ", reason:" + ioe);
                // Removes any partial output, then skips the rest of this entry's body so the next
                // header read starts in the right place.
                if (outFile.exists()) {
                    outFile.delete();
                }
                discardData(instream, bytesLeftToWrite);
            }
        }
    }

    /**
     * The target path is destpath/domain/path. An entry that resolves outside destpath is logged
     * and its body skipped; type 2 is the exception, since it carries no body here.
     */
    public static void extractEntry(InputStream inputStream, long size, int type, String domain, String path, long mode, long mCurrentFileTime, String destpath) throws IOException {
        String outpath = destpath + File.separatorChar + domain;
        File outfile = new File(outpath, path);
        if (!isInsideDirectory(new File(destpath + File.separatorChar), outfile)) {
            BackupRestoreLog.error("TarReadEngine", "entry outside restore directory, skipped: " + domain + File.separatorChar + path);
            if (type != 2) {
                discardData(inputStream, size);
            }
            return;
        }
        // Entries in domains ef and er keep default permissions and mtime, because mode -1 makes
        // writeFile skip both chmod and setLastModified.
        if (domain.equals("ef") || domain.equals("er")) {
            mode = -1;
        }
        writeFile(inputStream, size, type, mode, mCurrentFileTime, outfile);
    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved before the check.
     */
    private static boolean isInsideDirectory(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (targetPath.equals(basePath)) {
            return true;
        }
        // Appending the separator stops sibling names from matching; for example, base /data/r
        // does not admit /data/r2/x because the prefix is /data/r/.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    private static void discardData(InputStream instream, long size) throws IOException {
        byte[] data = new byte[32768];
        long bytesLeft = size;
        while (bytesLeft > 0) {
            int bytesRead = instream.read(data, 0, bytesLeft > ((long) data.length) ? data.length : (int) bytesLeft);
            if (bytesRead <= 0) {
                break;
            }
            bytesLeft -= (long) bytesRead;
        }
    }

    /**
     * Writes a _manifest text file in destPath with one value per line: format version 1, package
     * name, version code, platform version, installer (empty if null), 1 or 0 for APK presence,
     * then the signature count followed by each signature. Write failures are logged, not thrown.
     */
    public static void writeManifest(TarHeader hdr, String[] signature, String destPath) {
        File cmpFile = new File(destPath, "_manifest");
        File dir = new File(destPath);
        if (!dir.exists()) {
            boolean success = dir.mkdirs();
            BackupRestoreLog.error("TarReadEngine", "mkdir success?: " + success + ",out path not exist: " + destPath);
        }
        StringBuilder builder = new StringBuilder(2096);
        ManifestWriter writer = new ManifestWriter(builder);
        writer.appendLine(Integer.toString(1));
        writer.appendLine(hdr.packageName);
        writer.appendLine(Long.toString(hdr.versionCode));
        writer.appendLine(Integer.toString(hdr.platformVersion));
        writer.appendLine(hdr.installerPackageName != null ? hdr.installerPackageName : "");
        writer.appendLine(hdr.hasApk ? "1" : "0");
        // An empty array writes only the count 0, with no signature lines after it.
        if (signature.length != 0) {
            writer.appendLine(Integer.toString(signature.length));
            for (String s : signature) {
                writer.appendLine(s);
            }
        } else {
            writer.appendLine("0");
        }
        try {
            FileOutputStream mManifestFile = new FileOutputStream(cmpFile);
            try {
                mManifestFile.write(builder.toString().getBytes());
                mManifestFile.close();
            } catch (Throwable t) {
                try {
                    mManifestFile.close();
                } catch (Throwable suppressed) {
                    t.addSuppressed(suppressed);
                }
                throw t;
            }
        } catch (IOException e) {
            BackupRestoreLog.error("TarReadEngine", "error happened when write manifest,reason: " + e);
        }
    }

    public boolean isRunning() {
        return running.get();
    }

    /**
     * Handles one entry per call and returns true while more may follow, so callers loop until
     * isRunning is false. It returns false at once if the engine is not running.
     */
    public boolean readTar(InputStream instream, String destPath) {
        if (!isRunning()) {
            BackupRestoreLog.debug("TarReadEngine", "Restore engine used after halting");
            return false;
        }
        BytesReadListener listener = bytes -> onBytesRead(bytes);
        TarEntryReader reader = new TarEntryReader(instream, listener);
        TarHeader header;
        try {
            header = reader.readHeader();
            if (header != null) {
                header.dump();
                if (header.path.equals("_manifest")) {
                    String[] signatures = reader.readManifest(header);
                    writeManifest(header, signatures, destPath);
                    reader.skipPadding(header.size);
                    BackupRestoreLog.warn("TarReadEngine", "Signature = " + Arrays.toString(signatures));
                } else if (header.path.equals("_meta")) {
                    reader.readMetadata(header);
                    reader.skipPadding(header.size);
                    BackupRestoreLog.warn("TarReadEngine", "readMetadata");
                } else {
                    // The entry body is read straight from instream rather than through reader,
                    // and skipPadding is then called with the entry size.
                    extractEntry(instream, header.size, header.type, header.domain, header.path, header.mode, header.mtime, destPath);
                    reader.skipPadding(header.size);
                    return true;
                }
            }
        } catch (IOException e) {
            BackupRestoreLog.error("TarReadEngine", "readTar error: IOException, " + e);
            header = null;
            setErrorCode(-3);
        }
        // no further entry: stop the engine
        if (header == null) {
            setRunning(false);
        }
        // Manifest and metadata entries also return true and leave the engine running for the next
        // call.
        return header != null;
    }

    public void setErrorCode(int code) {
        this.errorCode.set(code);
    }

    /**
     * Sets the flag under the flag's own monitor and wakes any thread waiting on that monitor.
     */
    public void setRunning(boolean running) {
        synchronized (this.running) {
            this.running.set(running);
            this.running.notifyAll();
        }
    }

    /**
     * Builds the manifest text line by line into the StringBuilder it is given.
     */
    static class ManifestWriter {
        private final StringBuilder mBuilder;

        public ManifestWriter(StringBuilder builder) {
            this.mBuilder = builder;
        }

        public void appendLine(String line) {
            this.mBuilder.append(line);
            // Adds a newline only when the line does not already end with one, so a value ending
            // in a newline is not doubled. An empty string yields a blank line.
            if (line.length() > 0) {
                char lastChar = line.charAt(line.length() - 1);
                if (lastChar == '\n') {
                    return;
                }
            }
            this.mBuilder.append('\n');
        }
    }
}
