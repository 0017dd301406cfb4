package com.nearme.dalnetia.module.filemanager.common;

import app.events.DiskDirEvents;
import app.permission.callback.PermissionTrackUtils;
import utils.CloudLog;
import track.CloudTrackManagerV3;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

/**
 * A File that classifies itself once, at construction, through DalneTiaFileUtil.getFileType. The
 * type is not recomputed if the file is later created, renamed or changed.
 */
public class FileWrapper extends File {

    private static final String TAG = "FileWrapper";
    private int mType;
    private byte mViewType;
    private int mViewTypeNum;
    private boolean mRootStoragePath = false;

    public FileWrapper(String path) {
        super(path);
        innerGetType();
    }

    /**
     * 产生新的文件， 使用innerGetType获取type
     *
     * @param file     file
     * @param fileName fileName
     */
    public FileWrapper(File file, String fileName) {
        super(file, fileName);
        innerGetType();
    }

    /**
     * FileWrapper
     *
     * @param parent parent
     * @param child  child
     */
    public FileWrapper(String parent, String child) {
        super(parent, child);
        innerGetType();
    }

    /**
     * 初始化时获取文件类型
     *
     * @param file file
     */
    public FileWrapper(File file) {
        // Goes through the absolute path, so a relative File becomes absolute here. The view type
        // and view type number stay 0.
        this(file.getAbsolutePath());
    }

    private void innerGetType() {
        mType = DalneTiaFileUtil.getFileType(this);
    }

    /**
     * get the file's name without the path, including the ext
     *
     * @return the file's name;
     */
    public String getBaseNameWithExt() {
        return FilenameUtils.getName(getAbsolutePath());
    }

    /**
     * get the root storage path flag.
     *
     * @return the root storage path flag
     */
    public boolean getRootStorageFlag() {
        return mRootStoragePath;
    }

    /**
     * get the file type.
     * @see FileType
     * @return type value @see FileType
     */
    public int getType() {
        return mType;
    }

    /**
     * get the view type.
     *
     * @return the view type.
     */
    public byte getViewType() {
        return mViewType;
    }

    /**
     * get the view type num.
     *
     * @return the view type num.
     */
    public int getViewTypeNum() {
        return mViewTypeNum;
    }

    /**
     * listArrayFiles
     * @param isCategory true to skip hidden files
     * @return ArrayList<FileWrapper>
     */
    public ArrayList<FileWrapper> listArrayFiles(boolean isCategory) {
        // Unlike listFiles, this never returns null. A missing path, a non-directory, an
        // unreadable directory or a failed list() all give an empty list. Only the permission case
        // also uploads a tracking event with the storage permission state.
        if (!exists()) {
            CloudLog.warn(TAG, "listArrayFiles failed: path not exists, path=" + getAbsolutePath());
            return new ArrayList<>();
        }
        if (!isDirectory()) {
            CloudLog.warn(TAG, "listArrayFiles failed: not a directory, path=" + getAbsolutePath());
            return new ArrayList<>();
        }
        if (!canRead()) {
            CloudLog.error(TAG, "listArrayFiles failed: permission denied, path=" + getAbsolutePath());
            CloudTrackManagerV3.getInstance().upload2(DiskDirEvents.readDirDenyArguments(getAbsolutePath(),
                    PermissionTrackUtils.getStoragePermissionCheckResult()));
            return new ArrayList<>();
        }
        final String[] names = list();
        if (names == null) {
            CloudLog.verbose(TAG, "file system can not fetch data");
            return new ArrayList<>();
        } else {
            final int length = names.length;
            ArrayList<FileWrapper> files = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                // Category mode drops dot-prefixed names such as ".nomedia", while plain listing
                // keeps them.
                if (isCategory && names[i].startsWith(".")) {
                    continue;
                }
                FileWrapper file = new FileWrapper(this, names[i]);
                files.add(file);
            }
            return files;
        }
    }

    /**
     * set this file's root storage path flag.
     *
     * @param rootStoragePath true of false
     */
    public void setRootStorageFlag(boolean rootStoragePath) {
        mRootStoragePath = rootStoragePath;
    }

    /* (non-Javadoc)
     * @see File#getAbsoluteFile()
     */
    @Override
    public FileWrapper getAbsoluteFile() {
        // Overridden so that paths derived from a wrapper are wrappers too, each with its own
        // type. The root storage flag and the view fields are not carried over.
        return new FileWrapper(getAbsolutePath());
    }

    /* (non-Javadoc)
     * @see File#getCanonicalFile()
     */
    @Override
    public FileWrapper getCanonicalFile() throws IOException {
        return new FileWrapper(getCanonicalPath());
    }

    /* (non-Javadoc)
     * @see File#getParentFile()
     */
    @Override
    public FileWrapper getParentFile() {
        String parentPath = (getParent());
        if (parentPath == null) {
            return null;
        }
        return new FileWrapper(parentPath);
    }

    /* (non-Javadoc)
     * @see File#listFiles()
     */
    @Override
    public FileWrapper[] listFiles() {
        // Keeps the File contract: null when the directory cannot be listed, so callers must
        // check.
        String[] fileNames = list();
        if (fileNames == null) {
            return null;
        }
        int length = fileNames.length;
        FileWrapper[] fileWrappers = new FileWrapper[length];
        for (int i = 0; i < length; i++) {
            fileWrappers[i] = new FileWrapper(this, fileNames[i]);
        }
        return fileWrappers;
    }

    /* (non-Javadoc)
     * @see File#listFiles(FileFilter)
     */
    @Override
    public FileWrapper[] listFiles(FileFilter filter) {
        String[] names = list();
        if (names == null) {
            return null;
        }
        ArrayList<FileWrapper> files = new ArrayList<FileWrapper>();
        for (int i = 0; i < names.length; i++) {
            // The filter receives a FileWrapper built before the check, so every entry is
            // classified even if it is rejected.
            FileWrapper file = new FileWrapper(this, names[i]);
            if (filter == null || filter.accept(file)) {
                files.add(file);
            }
        }
        FileWrapper[] ret = new FileWrapper[files.size()];
        return files.toArray(ret);
    }

    /* (non-Javadoc)
     * @see File#listFiles(FilenameFilter)
     */
    @Override
    public FileWrapper[] listFiles(FilenameFilter filter) {
        String[] names = list();
        if (names == null) {
            return null;
        }
        ArrayList<FileWrapper> files = new ArrayList<FileWrapper>();
        for (int i = 0; i < names.length; i++) {
            // Filtering on the name first means only accepted entries get a wrapper and a type
            // lookup.
            if (filter == null || filter.accept(this, names[i])) {
                files.add(new FileWrapper(this, names[i]));
            }
        }
        FileWrapper[] ret = new FileWrapper[files.size()];
        return files.toArray(ret);
    }

    /**
     * 初始化值，添加类型和文件存储的位置
     * FileWrapper
     *
     * @param path path
     * @param viewType viewType
     * @param viewTypeNum viewTypeNum
     */
    public FileWrapper(String path, byte viewType, int viewTypeNum) {
        // The only constructor that sets the view type fields; the others leave them at 0.
        super(path);
        mViewType = viewType;
        mViewTypeNum = viewTypeNum;
        innerGetType();
    }
}
