/*
 * Holds settings for one tar entry: name, size, owner, mode and a compression level. Each field
 * keeps its initial value until its setter is called.
 */
package app.restore.options;

public class TarOptions {
    private int compressionLevel = -1;
    private int mode = 255;
    private String name;
    private long size;
    private String user;

    public void setName(String name) {
        this.name = name;
    }

    public void setCompressionLevel(int level) {
        // Only -1 through 9 are accepted; for example, 10 throws.
        if (level < -1 || level > 9) {
            throw new IllegalArgumentException("Invalid gzip compression level: " + level);
        }
        this.compressionLevel = level;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
