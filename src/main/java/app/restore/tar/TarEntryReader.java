/*
 * Walks an app backup tar stream block by block. readHeader folds any pax extended headers into
 * the ustar header that follows them and splits the path. The caller then reads the body with
 * readManifest or readMetadata, or takes file data itself, and calls skipPadding before the next
 * readHeader. The reader keeps no position of its own, so block alignment depends on the caller
 * consuming each body and its padding. Every byte the reader takes goes through readExactly, which
 * reports it to the listener.
 */
package app.restore.tar;

import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the headers and the manifest/metadata entries of an app backup tar stream (ustar blocks
 * of 512 bytes, with pax extended headers for long paths and sizes). File data is left in the
 * stream for the caller, which then calls skipPadding with the entry size.
 */
public class TarEntryReader {
    private static final String TAG = "TarEntryReader";
    private static final int BLOCK_SIZE = 512;
    private static final String APPS_PREFIX = "apps/";
    private static final String MANIFEST = "_manifest";
    private static final String METADATA = "_meta";

    private final InputStream input;
    private final BytesReadListener listener;

    public TarEntryReader(InputStream input, BytesReadListener listener) {
        this.input = input;
        this.listener = listener;
    }

    /**
     * Returns the next entry's header, or null at the end of the archive (an all-zero block or the
     * end of the stream).
     */
    public TarHeader readHeader() throws IOException {
        byte[] block = new byte[BLOCK_SIZE];
        if (!readBlock(block)) {
            return null;
        }
        TarHeader header = new TarHeader();
        String paxPath = null;
        // -1 means "no pax size", because a pax size of 0 is valid and must still override the
        // header field.
        long paxSize = -1;
        // A pax extended header carries path/size for the entry whose header follows it.
        while (block[156] == 'x' || block[156] == 'g') {
            long extSize = parseOctal(block, 124, 12);
            byte[] data = new byte[(int) extSize];
            readExactly(data, data.length);
            skipPadding(extSize);
            // Global ('g') headers are read and dropped, and only 'x' records are applied; a later
            // 'x' header overrides an earlier one's values.
            if (block[156] == 'x') {
                String[] pax = parsePax(data);
                if (pax[0] != null) {
                    paxPath = pax[0];
                }
                if (pax[1] != null) {
                    paxSize = Long.parseLong(pax[1]);
                }
            }
            // The loop repeats because several pax headers can precede one entry; reaching the
            // archive end here returns null and discards the pax values.
            if (!readBlock(block)) {
                return null;
            }
        }
        header.mode = parseOctal(block, 100, 8);
        header.size = paxSize >= 0 ? paxSize : parseOctal(block, 124, 12);
        header.mtime = parseOctal(block, 136, 12);
        byte typeFlag = block[156];
        // Only directories ('5') and regular files ('0', or NUL as older tars write it) are
        // accepted; any other type flag throws.
        if (typeFlag == '5') {
            header.type = TarHeader.TYPE_DIRECTORY;
        } else if (typeFlag == '0' || typeFlag == 0) {
            header.type = TarHeader.TYPE_FILE;
        } else {
            throw new IOException("Unknown tar entity type: " + typeFlag);
        }
        String fullPath = paxPath;
        if (fullPath == null) {
            fullPath = parseString(block, 0, 100);
            // ustar keeps the start of a long path in the prefix field
            if (new String(block, 257, 5, StandardCharsets.US_ASCII).equals("ustar")) {
                // The prefix field sits at offset 345 and is 155 bytes long. For example, prefix
                // "apps/com.a/f" and name "x.db" join to "apps/com.a/f/x.db".
                String prefix = parseString(block, 345, 155);
                if (!prefix.isEmpty()) {
                    fullPath = prefix + "/" + fullPath;
                }
            }
        }
        splitPath(header, fullPath);
        return header;
    }

    /**
     * Reads the manifest entry's data into the header (package, version code, platform version,
     * installer, whether the APK is in the archive) and returns the signatures it lists.
     */
    public String[] readManifest(TarHeader header) throws IOException {
        // The whole body is read into memory, so header.size is cast to int; padding after the
        // body is still left to skipPadding.
        byte[] data = new byte[(int) header.size];
        readExactly(data, data.length);
        String[] lines = new String(data, StandardCharsets.UTF_8).split("\n", -1);
        int index = 0;
        // Lines come in a fixed order: version, package, version code, platform version, installer
        // (empty means none), APK flag ("1" is true), signature count, then that many signatures.
        int version = Integer.parseInt(lines[index++]);
        if (version != 1) {
            throw new IOException("Unknown manifest version " + version);
        }
        String manifestPackage = lines[index++];
        // A package taken from the path must match the manifest's; a header without one takes the
        // manifest's package.
        if (header.packageName != null && !manifestPackage.equals(header.packageName)) {
            throw new IOException("Manifest package " + manifestPackage + " does not match " + header.packageName);
        }
        header.packageName = manifestPackage;
        header.versionCode = Long.parseLong(lines[index++]);
        header.platformVersion = Integer.parseInt(lines[index++]);
        String installer = lines[index++];
        header.installerPackageName = installer.isEmpty() ? null : installer;
        header.hasApk = lines[index++].equals("1");
        int count = Integer.parseInt(lines[index++]);
        String[] signatures = new String[count];
        for (int i = 0; i < count; i++) {
            signatures[i] = lines[index++];
        }
        return signatures;
    }

    /**
     * Consumes the metadata entry's data; only its version and package are checked and logged.
     */
    public void readMetadata(TarHeader header) throws IOException {
        byte[] data = new byte[(int) header.size];
        readExactly(data, data.length);
        String[] lines = new String(data, StandardCharsets.UTF_8).split("\n", -1);
        BackupRestoreLog.debug(TAG, "metadata version " + lines[0] + (lines.length > 1 ? ", package " + lines[1] : ""));
    }

    /**
     * Skips the padding that fills an entry of the given size up to the next 512-byte block.
     */
    public void skipPadding(long size) throws IOException {
        // Example: size 1000 leaves 1000 % 512 = 488 bytes in its last block, so 24 padding bytes
        // are read. A size of 0 or a multiple of 512 reads nothing.
        long partial = size % BLOCK_SIZE;
        if (partial > 0) {
            int needed = (int) (BLOCK_SIZE - partial);
            readExactly(new byte[needed], needed);
        }
    }

    private boolean readBlock(byte[] block) throws IOException {
        // Zero bytes read means the stream has ended, and a partial block throws. A full block of
        // all zeros is the end-of-archive marker and also gives false.
        int got = readExactly(block, BLOCK_SIZE);
        if (got == 0) {
            return false;
        }
        if (got != BLOCK_SIZE) {
            throw new IOException("Unable to read full block header, got " + got);
        }
        for (byte b : block) {
            if (b != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loops because one read may return fewer bytes than asked. It stops at the end of the stream
     * and returns the count reached, reporting each chunk to the listener as it arrives.
     */
    private int readExactly(byte[] buffer, int size) throws IOException {
        int total = 0;
        while (total < size) {
            int n = input.read(buffer, total, size - total);
            if (n <= 0) {
                break;
            }
            total += n;
            listener.onBytesRead(n);
        }
        return total;
    }

    /**
     * Example: "apps/com.a/f/db/x.db" gives package "com.a", domain "f" and path "db/x.db".
     * "apps/com.a/f" gives domain "f" and path "". "apps/com.a" gives path "com.a" with no
     * package. Paths outside apps/ stay whole.
     */
    private static void splitPath(TarHeader header, String fullPath) {
        header.path = fullPath;
        if (!fullPath.startsWith(APPS_PREFIX)) {
            return;
        }
        String rest = fullPath.substring(APPS_PREFIX.length());
        int slash = rest.indexOf('/');
        if (slash < 0) {
            header.path = rest;
            return;
        }
        header.packageName = rest.substring(0, slash);
        rest = rest.substring(slash + 1);
        if (rest.equals(MANIFEST) || rest.equals(METADATA)) {
            header.path = rest;
            return;
        }
        slash = rest.indexOf('/');
        if (slash < 0) {
            header.domain = rest;
            header.path = "";
        } else {
            header.domain = rest.substring(0, slash);
            header.path = rest.substring(slash + 1);
        }
    }

    /** Returns {path, size} from pax records "<len> <key>=<value>\n"; missing ones are null. */
    private static String[] parsePax(byte[] data) {
        // Each record's length counts from its first digit through the newline. For example, in
        // "12 size=100\n" the length is 12, the text read is 12-2-2 = 8 bytes ("size=100"), and
        // the next record starts 12 bytes on.
        String[] result = new String[2];
        int offset = 0;
        while (offset < data.length) {
            int space = offset;
            while (space < data.length && data[space] != ' ') {
                space++;
            }
            if (space >= data.length) {
                break;
            }
            int length = Integer.parseInt(new String(data, offset, space - offset, StandardCharsets.US_ASCII));
            String record = new String(data, space + 1, offset + length - space - 2, StandardCharsets.UTF_8);
            int eq = record.indexOf('=');
            if (eq > 0) {
                String key = record.substring(0, eq);
                if (key.equals("path")) {
                    result[0] = record.substring(eq + 1);
                } else if (key.equals("size")) {
                    result[1] = record.substring(eq + 1);
                }
            }
            offset += length;
        }
        return result;
    }

    /**
     * Leading NULs and spaces are skipped; after a nonzero value, a NUL, space or non-octal byte
     * ends the number. For example, "0000144 " gives 100, and an all-NUL field gives 0.
     */
    private static long parseOctal(byte[] block, int offset, int length) {
        long value = 0;
        int end = offset + length;
        for (int i = offset; i < end; i++) {
            byte b = block[i];
            if (b == 0 || b == ' ') {
                if (value != 0) {
                    break;
                }
                continue;
            }
            if (b < '0' || b > '7') {
                break;
            }
            value = (value << 3) + (b - '0');
        }
        return value;
    }

    /**
     * Stops at the first NUL or at the field end, since a value that fills the whole field has no
     * terminator.
     */
    private static String parseString(byte[] block, int offset, int length) {
        int end = offset;
        while (end < offset + length && block[end] != 0) {
            end++;
        }
        return new String(block, offset, end - offset, StandardCharsets.UTF_8);
    }
}
