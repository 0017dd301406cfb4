/*
 * Unpacks an Android backup file into a directory. The file must start with the ANDROID BACKUP
 * magic line, a version of at most 5, a compression flag of 0 and the encryption name none.
 * parseHeader checks these and returns the stream positioned just after them. unpackTar can clear
 * the destination first, then calls TarReadEngine.readTar entry by entry until the engine stops
 * itself or the cancel check reports stopped.
 */
package app.restore.tar;

import backup.apkupload.StopCondition;

import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ThirdAppDataUntarUtil {
    /**
     * Deletes children depth first and returns false at the first child that cannot be deleted,
     * leaving the rest in place. A directory that cannot be listed is deleted directly, which only
     * succeeds if it is empty.
     */
    private static boolean deleteRecursively(File f) {
        if (f.isDirectory())   {
            File[] childs = f.listFiles();
            // childs is null if the directory could not be listed
            if (childs != null) {
                for (File child : childs) {
                    if (!deleteRecursively(child)) {
                        return false;
                    }
                }
            } else {
                return f.delete();
            }
        }

        return f.delete();
    }

    /**
     * Returns the same stream advanced past the header, or null when the magic, version,
     * compression or encryption line does not match. A non-numeric version or compression line
     * throws NumberFormatException, which unpackTar catches.
     */
    public static InputStream parseHeader(InputStream in) throws IOException {
        byte[] cdata = new byte[15];
        boolean okay = false;

        readFully(in, cdata);
        byte[] expected = "ANDROID BACKUP\n".getBytes(StandardCharsets.UTF_8);
        boolean streamOkay = Arrays.equals(expected, cdata);

        if (streamOkay) {
            String s = readLine(in);
            final int version = Integer.parseInt(s);

            // Version 5 passes and version 6 is rejected.
            if (version <= 5) {
                // Verify we can handle the compression involved
                s = readLine(in);
                final int compressed = Integer.parseInt(s);
                // Any compressed archive is refused, because the stream is handed on without
                // decompression.
                if (compressed != 0) {
                    BackupRestoreLog.debug("ThirdAppDataUntarUtil", "oplus bms don't compressed return");
                    return null;
                }

                // Verify we can handle the archive encryption involved
                s = readLine(in);
                okay = s.equals("none");
            } else {
                BackupRestoreLog.debug("ThirdAppDataUntarUtil", "Wrong header version: " + s);
            }
        } else {
            BackupRestoreLog.debug("ThirdAppDataUntarUtil", "Didn't read the right header magic");
        }

        if (!okay) {
            BackupRestoreLog.debug("ThirdAppDataUntarUtil", "Invalid restore data; aborting.");
            return null;
        }

        return in;
    }

    // Fills the whole buffer or throws an IOException.
    private static void readFully(InputStream in, byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            int nread = in.read(buffer, offset, buffer.length - offset);
            if (nread <= 0) {
                throw new IOException("Couldn't fully read data");
            }
            offset += nread;
        }
    }

    /**
     * Reads single bytes up to a newline or end of stream and drops the newline. Each byte becomes
     * one char, so only single-byte text reads correctly. At end of stream it returns the text
     * read so far, which may be empty.
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder(80);
        while (true) {
            int c = in.read();
            if (c < 0 || c == '\n') {
                break;
            }
            sb.append((char)c);
        }
        return sb.toString();
    }

    /**
     * Returns false if the file is missing, the header is invalid, cancellation is seen, or an
     * IOException or NumberFormatException occurs. It returns true once the engine stops on its
     * own. needDeleteOrigin clears an existing destination first and ignores the result.
     */
    public static boolean unpackTar(String tarFilePath, String desDirPath, boolean needDeleteOrigin, StopCondition cancelChecker) {
        File tarFile = new File(tarFilePath);
        File desDir = new File(desDirPath);
        BackupRestoreLog.warn("ThirdAppDataUntarUtil", "--- Performing oplus bms tar unpack ---");

        if (!tarFile.exists()) {
            BackupRestoreLog.error("ThirdAppDataUntarUtil", "tar file not exist!!");
            return false;
        }

        if (desDir.exists() && needDeleteOrigin) {
            deleteRecursively(desDir);
        }

        desDir.mkdirs();

        try (FileInputStream backupFileStream = new FileInputStream(tarFile)) {
            InputStream preCompressStream = parseHeader(backupFileStream);
            if (preCompressStream == null) {
                BackupRestoreLog.error("ThirdAppDataUntarUtil", "parse backup file header error");
                return false;
            }
            TarReadEngine engine = new TarReadEngine();
            // The engine starts stopped, so it must be set running before the first readTar.
            engine.setRunning(true);
            while (true) {
                if (!engine.isRunning()) {
                    break;
                }
                // Cancellation is checked only between readTar calls, so the entry being read
                // finishes before the method returns false.
                if (cancelChecker.isStopped()) {
                    return false;
                }
                engine.readTar(preCompressStream, desDir.getCanonicalPath());
            }
        } catch (IOException | NumberFormatException e) {
            BackupRestoreLog.error("ThirdAppDataUntarUtil", "file not found");
            return false;
        }
        return true;
    }
}
