/*
 * Describes rows of the wx_upload table for the full_third_wechat submodule of full_backup. Rows
 * are built either from a single APK file or from an a_2 item. The list of source files is kept
 * only in memory, since @Ignore keeps Room from storing it, and addFile fills it.
 */
package com.cloud.base.commonsdk.backup.data.db.bean;

import androidx.room.Entity;
import androidx.room.Ignore;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import k2.a_2;

/**
 * The Wx Upload Table.
 */
@Entity(tableName = "wx_upload")
public class WxUploadBean extends FileMetaBean {

    public static final int UPLOAD_TABLE = 20;

    public static final int DIR_ITEM_ID_BEGIN = 100;

    @Ignore private List<String> mSrcFiles = new LinkedList<>();

    /**
     * Core data counts as done only when fileStatus is exactly 1.
     */
    public boolean isCoreDataSuccess() {
        return fileStatus == 1;
    }

    /**
     * itemId is the model type as text, so 3 becomes "3". fileSize comes from File.length(), which
     * is 0 when the file does not exist.
     */
    public static WxUploadBean buildFromWxFileApk(int modelType, File fileApk, String packageName,
                                                  String fileMD5, int fileMediaType) {
        WxUploadBean wxUploadBean = new WxUploadBean();
        wxUploadBean.itemId = String.valueOf(modelType);
        wxUploadBean.fileMD5 = fileMD5;
        wxUploadBean.fileMediaType = fileMediaType;
        wxUploadBean.filePath = fileApk.getPath();
        wxUploadBean.fileSize = fileApk.length();
        wxUploadBean.uploadTable = UPLOAD_TABLE;
        wxUploadBean.moduleName = MediaFileUploadBean.FULL_BACKUP;
        wxUploadBean.packageId = packageName;
        wxUploadBean.subModule = "full_third_wechat";
        return wxUploadBean;
    }

    public static WxUploadBean buildWxUploadBean(a_2 itemDao, String packageId) {
        WxUploadBean wxUploadBean = new WxUploadBean();
        wxUploadBean.itemId = String.valueOf(itemDao.g());
        wxUploadBean.setPackageId(packageId);
        wxUploadBean.setFilePath(itemDao.j());
        wxUploadBean.setItemCount(itemDao.f());
        wxUploadBean.setFileMediaType(itemDao.k());
        wxUploadBean.setModuleName(MediaFileUploadBean.FULL_BACKUP);
        wxUploadBean.setSubModule("full_third_wechat");
        wxUploadBean.setUploadTable(UPLOAD_TABLE);
        wxUploadBean.addFile(itemDao.h());
        wxUploadBean.setFileSize(itemDao.i());
        return wxUploadBean;
    }

    /**
     * Appends all paths in order and keeps duplicates. The argument must not be null, because
     * addAll would throw.
     */
    public void addFile(List<String> files) {
        mSrcFiles.addAll(files);
    }

    @Override
    public String getFilePath() {
        return super.getFilePath();
    }

    @Override
    public void setFilePath(String filePath) {
        super.setFilePath(filePath);
    }

    @Override
    public void setSourceFilePath(String sourceFilePath) {
        super.setSourceFilePath(sourceFilePath);
    }

    /**
     * Returns the list itself rather than a copy, so changes made by the caller show up in this
     * bean.
     */
    public List<String> getSrcFiles() {
        return mSrcFiles;
    }
}
