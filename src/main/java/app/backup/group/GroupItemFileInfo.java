/*
 * Mutable holder for one group entry: success and ignore-fail flags, an input stream, the entry
 * name and the file size. toString prints all five fields, including the stream's own string form.
 */
package app.backup.group;

import java.io.FileInputStream;

public class GroupItemFileInfo {
    public boolean success;
    public boolean ignoreFail;
    public FileInputStream inputStream;
    public String entryName;
    public long fileSize;

    @Override
    public String toString() {
        return "GroupItemFileInfo{" +
                "isSuccess=" + success +
                ", isIgnoreFail=" + ignoreFail +
                ", fileInputStream=" + inputStream +
                ", entryName='" + entryName + '\'' +
                ", fileSize=" + fileSize +
                '}';
    }
}
