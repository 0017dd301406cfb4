/*
 * Serializable value holding a file path, its MD5 string, an image direction and an image MIME
 * type for upload. All four fields are set once in the constructor and exposed only through
 * getters, so an instance does not change after it is built.
 */
package com.cloud.base.commonsdk.album.storage;

import java.io.Serializable;

public class UploadFileEntity implements Serializable {

    private String mFilePath;

    private String mFileMd5;

    private String mImageDirection;

    private String mImageMimeType;

    public UploadFileEntity(String filePath, String fileMd5, String mImageDirection, String mImageMimeType) {
        this.mFilePath = filePath;
        this.mFileMd5 = fileMd5;
        this.mImageDirection = mImageDirection;
        this.mImageMimeType = mImageMimeType;
    }

    public String getFileMd5() {
        return mFileMd5;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getImageDirection() {
        return mImageDirection;
    }

    public String getImageMimeType() {
        return mImageMimeType;
    }
}
