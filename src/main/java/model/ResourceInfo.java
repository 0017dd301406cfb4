/*
 * Mutable holder for a resource's key, count, length and finished flag; key can be set but has no
 * getter here.
 */
package model;

public class ResourceInfo {

    private String key;

    private int count;

    private long length;

    private boolean finished;

    public long getLength() {
        return length;
    }

    public int getCount() {
        return count;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
