/*
 * Describes one file or directory in third-party app backup data by path, a file-or-directory flag
 * and an inner flag. It may be backed by a FileWrapperCompat, whose stored length is then
 * preferred over reading the disk.
 */
package com.cloud.base.commonsdk.backup.module.thirdapp;

import androidx.annotation.Keep;

import com.heytap.cloud.pure.file.FileWrapperCompat;

import java.io.File;

@Keep
public class ThirdAppFile {

    private FileWrapperCompat fileWrapper;
    private String path;
    private boolean isFile;
    private boolean isInner;


    public ThirdAppFile(String path, boolean isFile, boolean isInner) {
        this.path = path;
        this.isFile = isFile;
        this.isInner = isInner;
    }

    /**
     * The wrapper's path and directory check feed the other constructor, so isFile is true exactly
     * when the wrapper is not a directory.
     */
    public ThirdAppFile(FileWrapperCompat fileWrapper, boolean isInner) {
        this(fileWrapper.path, !fileWrapper.isDirectory(), isInner);
        this.fileWrapper = fileWrapper;
    }

    public FileWrapperCompat getFileWrapperCompat() {
        return fileWrapper;
    }

    /**
     * Without a wrapper, the size is read from the file system at call time, and a missing path
     * gives 0. With a wrapper, its stored length is returned without touching the disk.
     */
    public long getLength() {
        if (fileWrapper == null) {
            File file = new File(path);
            if (file.exists()) {
                return file.length();
            }
            return 0;
        }
        return fileWrapper.length;
    }

    public String getPath() {
        return path;
    }

    public boolean isFile() {
        return isFile;
    }

    public boolean isInner() {
        return isInner;
    }

    public void setFile(boolean file) {
        isFile = file;
    }

    public void setPath(String path) {
        this.path = path;
    }


    @Override
    public String toString() {
        return "ThirdAppFile{" +
                "fileWrapper=" + fileWrapper +
                ", path='" + path + '\'' +
                ", isFile=" + isFile +
                ", isInner=" + isInner +
                '}';
    }

}
