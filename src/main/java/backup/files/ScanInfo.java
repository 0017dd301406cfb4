/*
 * A holder that collects scanned files and paths in the order they are added. The getters return
 * the live lists, so changes made by callers show up here. Nothing is synchronized.
 */
package backup.files;

import com.heytap.cloud.pure.file.FileWrapperCompat;

import java.util.LinkedList;
import java.util.List;

public class ScanInfo {
    private final LinkedList<FileWrapperCompat> files = new LinkedList<>();
    private final LinkedList<String> paths = new LinkedList<>();

    public void addPath(String path) {
        paths.add(path);
    }

    public void addFile(FileWrapperCompat file) {
        files.add(file);
    }

    public int getFileCount() {
        return files.size();
    }

    public List<String> getPaths() {
        return paths;
    }

    public List<FileWrapperCompat> getFiles() {
        return files;
    }

    @Override
    public String toString() {
        return  "ScanInfo{" +
                "file count=" + getFileCount() +
                '}';
    }
}
