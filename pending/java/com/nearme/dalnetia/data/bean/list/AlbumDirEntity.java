/*
 * Groups local gallery images under one album folder. The display name is resolved once at
 * construction through GallerySpecifiedManager. Files are then added with addImageFile and marked
 * with addSelectedFile. The count and cover Uri are derived from the child list. Both collections
 * are returned live, so changes made through getChildFiles or getSelectedFiles alter this entity.
 */
package com.nearme.dalnetia.data.bean.list;

import android.net.Uri;

import com.cloud.base.commonsdk.baseutils.CollectionUtil;
import com.cloud.base.commonsdk.syncmanager.agent.gallery.db.ImageFile;
import com.nearme.dalnetia.module.gallery3d.GallerySpecifiedManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 相册列表分类实体
 */
public class AlbumDirEntity {
    /**
     * Kept in insertion order, so the first file added is the one getFirstItemUri reports.
     */
    private final List<ImageFile> mChildFiles = new ArrayList<>();
    /**
     * A set, so adding a file equal to one already selected leaves the selection unchanged.
     */
    private final HashSet<ImageFile> mSelectedFiles = new HashSet<>();
    /**
     * 文件夹名
     */
    private String mAlbumDirName;
    /**
     * 文件夹路径
     */
    private String mAlbumDirPath;
    /**
     * Null until setDirImagePath is called; nothing in this class derives it from the child files.
     */
    private String mDirImagePath;

    public AlbumDirEntity(String bucket, String path) {
        // Arguments go to getNoteName as path then bucket, the reverse of this constructor's
        // parameter order.
        this.mAlbumDirName = GallerySpecifiedManager.getInstance().getNoteName(path, bucket);
        this.mAlbumDirPath = path;
    }

    public void addImageFile(ImageFile imageInfo) {
        mChildFiles.add(imageInfo);
    }

    public void addSelectedFile(ImageFile imageInfo) {
        mSelectedFiles.add(imageInfo);
    }

    public String getAlbumDirName() {
        return mAlbumDirName;
    }

    public String getAlbumDirPath() {
        return mAlbumDirPath;
    }

    /**
     * 相册文件夹中文件列表
     */
    public List<ImageFile> getChildFiles() {
        return mChildFiles;
    }

    public String getDirImagePath() {
        return mDirImagePath;
    }

    /**
     * 相册文件夹中文件数量
     */
    public int getDirImgSize() {
        if (CollectionUtil.isEmpty(this.mChildFiles)) {
            return 0;
        }

        return mChildFiles.size();
    }

    /**
     * 获取第一张图的Uri
     */
    public Uri getFirstItemUri() {
        if (CollectionUtil.isEmpty(this.mChildFiles)) {
            return null;
        }

        return mChildFiles.get(0).getUri();
    }

    public HashSet<ImageFile> getSelectedFiles() {
        return mSelectedFiles;
    }

    public void setAlbumDirName(String mAlbumDirName) {
        this.mAlbumDirName = mAlbumDirName;
    }

    public void setAlbumDirPath(String mAlbumDirPath) {
        this.mAlbumDirPath = mAlbumDirPath;
    }

    public void setDirImagePath(String imagePath) {
        this.mDirImagePath = imagePath;
    }
}
