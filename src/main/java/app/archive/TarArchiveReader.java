/*
 * Reads a tar stream forward only. nextEntry consumes header blocks, folding preceding pax or GNU
 * long-name headers into the entry that follows, and records how many data and padding bytes that
 * entry owns. read hands out those data bytes, and the next nextEntry call skips whatever the
 * caller left unread. The two counters are the only state shared between calls, so entries come
 * strictly in order.
 */
package app.archive;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a plain tar archive (ustar/GNU headers in 512-byte blocks, pax "path"/"size" records)
 * entry by entry: nextEntry moves to the next entry, read returns that entry's data and -1 at its
 * end.
 */
public class TarArchiveReader implements Closeable {
    /**
     * Headers fill one block each, and each entry's data is zero-padded to a whole number of
     * blocks.
     */
    private static final int BLOCK_SIZE = 512;

    private final InputStream input;
    /**
     * Data bytes of the current entry that read has not yet handed out. Together with
     * entryPadding, this is what the next nextEntry call must skip to reach the following header.
     */
    private long entryRemaining;
    private long entryPadding;

    public TarArchiveReader(InputStream input) {
        this.input = input;
    }

    /** The next entry, or null at the end of the archive. */
    public Entry nextEntry() throws IOException {
        // Skip whatever is left of the current entry and its padding.
        skipFully(entryRemaining + entryPadding);
        entryRemaining = 0;
        entryPadding = 0;
        byte[] block = new byte[BLOCK_SIZE];
        // Set by extended headers and applied only to the ordinary header that follows them in
        // this call.
        String longName = null;
        long paxSize = -1;
        while (true) {
            // Stops at a clean end of stream or at the first all-zero block, the archive's end
            // marker.
            if (!readBlock(block)) {
                return null;
            }
            byte type = block[156];
            long size = parseOctal(block, 124, 12);
            // Pax per-file (x) and global (g) headers, and GNU long name (L) and long link (K)
            // headers, carry their payload as data. Only x and L are used; g and K are read and
            // dropped.
            if (type == 'x' || type == 'g' || type == 'L' || type == 'K') {
                byte[] data = new byte[(int) size];
                if (readFully(data) != data.length) {
                    throw new IOException("truncated tar extended header");
                }
                skipFully(padding(size));
                if (type == 'L') {
                    longName = cString(data, 0, data.length);
                } else if (type == 'x') {
                    String[] pax = parsePax(data);
                    if (pax[0] != null) {
                        longName = pax[0];
                    }
                    if (pax[1] != null) {
                        paxSize = Long.parseLong(pax[1]);
                    }
                }
                continue;
            }
            String name = longName;
            if (name == null) {
                name = cString(block, 0, 100);
                // A ustar header may split a long path, with the prefix field at 345 joined in
                // front by a slash.
                if (new String(block, 257, 5, StandardCharsets.US_ASCII).equals("ustar")) {
                    String prefix = cString(block, 345, 155);
                    if (!prefix.isEmpty()) {
                        name = prefix + "/" + name;
                    }
                }
            }
            // A pax size overrides the 12-byte octal field, whose 11 digits top out just below 8
            // GiB.
            long entrySize = paxSize >= 0 ? paxSize : size;
            boolean directory = type == '5' || name.endsWith("/");
            // Only regular files carry data in the stream.
            entryRemaining = (type == '0' || type == 0 || type == '7') ? entrySize : 0;
            // Padding follows only data that is in the stream, so data-less types skip nothing
            // more.
            entryPadding = padding(entryRemaining);
            return new Entry(name, directory, (int) parseOctal(block, 100, 8));
        }
    }

    /** Reads the current entry's data; -1 once it is used up. */
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (entryRemaining <= 0) {
            return -1;
        }
        // Capping at entryRemaining keeps read from running into the padding or the next header.
        int n = input.read(buffer, offset, (int) Math.min(length, entryRemaining));
        // A stream that ends inside an entry is an error rather than a short entry.
        if (n <= 0) {
            throw new IOException("truncated tar entry");
        }
        entryRemaining -= n;
        return n;
    }

    @Override
    public void close() throws IOException {
        input.close();
    }

    private static long padding(long size) {
        // Size 1000 leaves 488 bytes in the last block, so 24 bytes of padding follow; a multiple
        // of 512, including 0, needs none.
        long partial = size % BLOCK_SIZE;
        return partial == 0 ? 0 : BLOCK_SIZE - partial;
    }

    private boolean readBlock(byte[] block) throws IOException {
        int got = readFully(block);
        // Zero bytes is a normal end; a partial block means the archive was cut off.
        if (got == 0) {
            return false;
        }
        if (got != BLOCK_SIZE) {
            throw new IOException("truncated tar header");
        }
        for (byte b : block) {
            if (b != 0) {
                return true;
            }
        }
        return false;
    }

    private int readFully(byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int n = input.read(buffer, total, buffer.length - total);
            if (n <= 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    private void skipFully(long count) throws IOException {
        byte[] scratch = new byte[BLOCK_SIZE];
        while (count > 0) {
            // Reads instead of skipping, so each count is checked and an early end throws.
            int n = input.read(scratch, 0, (int) Math.min(scratch.length, count));
            if (n <= 0) {
                throw new IOException("truncated tar archive");
            }
            count -= n;
        }
    }

    /** {path, size} from pax records "<len> <key>=<value>\n"; missing ones are null. */
    private static String[] parsePax(byte[] data) {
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
            // The length prefix counts the whole record, including its digits, the space and the
            // newline. For the record 21 path=dir/file.txt plus a newline, it is 21, and the
            // record text is the 17 characters between the space and the newline.
            int length = Integer.parseInt(new String(data, offset, space - offset, StandardCharsets.US_ASCII));
            String record = new String(data, space + 1, offset + length - space - 2, StandardCharsets.UTF_8);
            int eq = record.indexOf('=');
            // Keys other than path and size are ignored.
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

    private static long parseOctal(byte[] block, int offset, int length) {
        long value = 0;
        for (int i = offset; i < offset + length; i++) {
            byte b = block[i];
            // Leading NULs and spaces are skipped. One after the digits ends the field, as does
            // any byte outside 0-7: 0000644 followed by a space gives 420.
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

    private static String cString(byte[] data, int offset, int length) {
        int end = offset;
        // The field ends at its first NUL or at its full width, and is decoded as UTF-8.
        while (end < offset + length && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset, StandardCharsets.UTF_8);
    }

    /** One archive entry: its path, whether it is a directory, and its permission bits. */
    public static class Entry {
        private final String name;
        private final boolean directory;
        private final int mode;

        Entry(String name, boolean directory, int mode) {
            this.name = name;
            this.directory = directory;
            this.mode = mode;
        }

        public String name() {
            return name;
        }

        public boolean isDirectory() {
            return directory;
        }

        public int mode() {
            return mode;
        }
    }
}
