/*
 * Works out the storage root the file browser starts from and keeps a stack of PathInfo entries
 * seeded with that root. The constructor asks OpEnvironment for the external, internal and OTG
 * paths and writes them into static fields shared by every instance. It then takes the top-level
 * directory of the internal path and chooses the root from which storages exist. The nested
 * PathInfo records a path with a list position and a scroll y, and its equality depends only on
 * the path.
 */
package com.nearme.dalnetia.module.filemanager.common;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

import utils.CloudLog;

/**
 * Path Helper
 */
public class PathHelper {

    private static final String TAG = "PathHelper";
    /**
     * These four fields are static, so each new PathHelper overwrites them for every existing
     * instance.
     */
    private static String sRootPath;
    private static String sRootInternalPath;
    private static String sRootExternalPath;
    private static List<String> sRootOtgPath;
    private String mRootPath;

    /**
     * Weak so the helper does not keep the Context alive; the context is only read in the
     * constructor.
     */
    private WeakReference<Context> mContextRefrence;

    private PathInfo mRootPathInfo;

    private LinkedList<PathInfo> mPathStack = new LinkedList<PathInfo>();


    /**
     * PathHelper
     *
     * @param context context
     */
    public PathHelper(Context context) {
        mContextRefrence = new WeakReference<>(context);
        sRootExternalPath = OpEnvironment.getExternalSdPath(mContextRefrence.get());
        sRootInternalPath = OpEnvironment.getInternalSdPath(mContextRefrence.get());
        sRootOtgPath = OpEnvironment.getOTGPath(mContextRefrence.get());
        if (sRootInternalPath != null) {
            CloudLog.debug(TAG, "ROOT_INTERNAL_PATH = " + sRootInternalPath);
            // Takes the first path segment. For /storage/emulated/0, substring(1) gives
            // storage/emulated/0 and sRootPath becomes /storage. The path needs a second slash, or
            // indexOf returns -1 and substring throws StringIndexOutOfBoundsException. When the
            // internal path is null, sRootPath keeps its previous static value.
            String path = sRootInternalPath.substring(1);
            sRootPath = "/" + path.substring(0, path.indexOf("/"));
        }
        mRootPath = sRootPath;
        // If an external SD card or OTG storage exists, the root is the top-level directory, such
        // as /storage, so every volume sits below it. If there is only internal storage, the root
        // is the internal path itself, such as /storage/emulated/0.
        if (!(TextUtils.isEmpty(sRootExternalPath))) {
            mRootPathInfo = new PathInfo(mRootPath);
            mPathStack.push(mRootPathInfo);
        } else {
            // no external sd card and no otg storage: the internal path is the root
            if (sRootOtgPath == null || sRootOtgPath.size() == 0) {
                mRootPathInfo = new PathInfo(sRootInternalPath);
                mRootPath = sRootInternalPath;
                mPathStack.push(mRootPathInfo);
            } else {
                mRootPathInfo = new PathInfo(mRootPath);
                mPathStack.push(mRootPathInfo);
            }
        }
    }

    /**
     * get External Path
     * @return sRootExternalPath
     */
    public String getExternalPath() {
        return sRootExternalPath;
    }

    /**
     * get Internal Path
     * @return sRootInternalPath
     */
    public String getInternalPath() {
        return sRootInternalPath;
    }

    /**
     * get Root Path
     * @return mRootPath
     */
    public String getRootPath() {
        // Repeats the constructor's choice but reads the static fields. A PathHelper built later
        // with different storage state can therefore change what this instance returns.
        if (TextUtils.isEmpty(sRootExternalPath)) {
            if (sRootOtgPath == null || sRootOtgPath.size() == 0) {
                return sRootInternalPath;
            } else {
                return mRootPath;
            }
        } else {
            return mRootPath;
        }
    }

    /**
     * hashCode and equals use only the path and ignore position, y and name. Two entries for the
     * same directory with different scroll state are therefore equal.
     */
    public static class PathInfo {
        private String mPath;
        private int mPosition;
        private int y = 0;
        private String mName;

        public PathInfo(String path) {
            mPath = path;
            // FilenameUtils.getName keeps the text after the last separator, so
            // /storage/emulated/0 gives 0. setPath recomputes the name so it stays in step with
            // the path.
            mName = FilenameUtils.getName(mPath);

        }

        public PathInfo(String path, int position, int y) {
            this(path);
            mPosition = position;
            this.y = y;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public String getName() {
            return mName;
        }

        public String getPath() {
            return mPath;
        }

        public void setPath(String path) {
            mPath = path;
            mName = FilenameUtils.getName(mPath);
        }

        public int getPosition() {
            return mPosition;
        }

        public void setPosition(int position) {
            this.mPosition = position;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Gives 31 plus the path's hash, or 31 for a null path. It agrees with equals because
            // both use only mPath.
            result =
                    prime * result
                            + ((mPath == null) ? 0 : mPath.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            PathInfo other = (PathInfo) obj;
            if (mPath == null) {
                if (other.mPath != null) {
                    return false;
                }
            } else if (!mPath.equals(other.mPath)) {
                return false;
            }
            return true;
        }
    }
}
