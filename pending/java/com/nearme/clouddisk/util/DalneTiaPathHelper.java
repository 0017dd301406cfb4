/*
 * Builds local download paths for cloud entries under
 * DalneTiaSettingManager.CLOUD_DRIVE_DOWNLOAD_ROOT_PATH. One method takes the folder chain from a
 * navigation list; the others rebuild it by walking parent page ids through
 * DalneTiaOriginDbHelper. Every folder title and file name goes through toPathSegment before it is
 * joined, so a name maps to exactly one path level.
 */
package com.nearme.clouddisk.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.baseutils.CollectionUtil;
import com.nearme.dalnetia.data.bean.list.CloudFileEntity;
import com.nearme.dalnetia.db.DalneTiaOriginDbHelper;
import com.nearme.dalnetia.manager.common.DalneTiaSettingManager;

import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DalneTiaPathHelper {

    private static final String TAG = "DalneTiaPathHelper";

    private DalneTiaPathHelper() {
    }


    /**
     * 根据导航信息拼出下载根目录下的路径+fileName，导航的根节点不计入路径
     */
    public static String getDownloadPathFromNav(LinkedList<CloudFileEntity> navigationInfo, String fileName) {
        // The list is copied before reversing, so the caller's list keeps its order.
        LinkedList<CloudFileEntity> ll = new LinkedList<>(navigationInfo);
        Collections.reverse(ll);
        // An empty list returns null, and no file name is appended.
        if (ll.size() < 1) {
            return null;
        }

        // After the reversal this is the input's last element, the root the Javadoc says to skip.
        // Example: [Docs, Work, Root] with "a.txt" becomes ROOT/Work/Docs/a.txt.
        ll.remove(0);
        StringBuilder needPath = new StringBuilder(DalneTiaSettingManager.CLOUD_DRIVE_DOWNLOAD_ROOT_PATH);
        for (CloudFileEntity t : ll) {
            needPath.append(File.separator);
            // A null title goes through toPathSegment as null, and StringBuilder then appends the
            // text "null".
            needPath.append(toPathSegment(t.getTitle()));
        }
        needPath.append(File.separator).append(toPathSegment(fileName));
        Logger.debug(TAG, String.format("getDownloadPathFromNav = %s", needPath.toString()));
        return needPath.toString();
    }

    public static String searchDirAbsolutePath(String pageId) {
        // A relative part that is empty, with no folders found, leaves just the root path.
        return DalneTiaSettingManager.CLOUD_DRIVE_DOWNLOAD_ROOT_PATH + searchDirRelativePath(pageId);
    }

    public static String searchDirRelativePath(String pageId) {
        DalneTiaOriginDbHelper dalneTiaDbHelper = DalneTiaOriginDbHelper.getInstance();
        CloudFileEntity tempEntity2;
        List<String> tmpDirList = new ArrayList<>();
        String tempPageId = pageId;
        // Walks upward: each lookup gives a title and the next page id to look up. The walk stops
        // at "-1", at an id with no row, or at a row whose next id is its own id, which would
        // otherwise loop forever.
        for (; !tempPageId.equals("-1"); ) {
            tempEntity2 = dalneTiaDbHelper.queryById(tempPageId);
            if (tempEntity2 == null || TextUtils.equals(tempPageId, tempEntity2.getPageId())) {
                break;
            }
            // Inserting at index 0 puts the folders root-first even though they are found
            // leaf-first.
            tmpDirList.add(0, toPathSegment(tempEntity2.getTitle()));
            tempPageId = tempEntity2.getPageId();
        }
        StringBuilder needPath = new StringBuilder();
        // Each segment gets a leading separator, so a non-empty result starts with one and joins
        // straight onto the root path.
        if (!CollectionUtil.isEmpty(tmpDirList)) {
            for (String tmp : tmpDirList) {
                needPath.append(File.separator);
                needPath.append(tmp);
            }
        }
        Logger.debug(TAG, String.format("searchDirRelativePath = %s", needPath.toString()));
        return needPath.toString();
    }

    @NonNull
    public static String searchEntityDownloadPath(@NonNull CloudFileEntity cloudFileEntity) {
        // Example: an entity "a.txt" whose pageId "p2" has title Docs and parent "p1", where "p1"
        // has title Work and parent "-1", gives ROOT/Work/Docs/a.txt.
        String fileName = toPathSegment(cloudFileEntity.getTitle());
        DalneTiaOriginDbHelper dalneTiaDbHelper = DalneTiaOriginDbHelper.getInstance();
        CloudFileEntity tempEntity2;

        List<String> tmpDirList = new ArrayList<>();
        String tempPageId = cloudFileEntity.getPageId();
        // Same upward walk and stop rules as searchDirRelativePath, starting from the entity's own
        // pageId. A null pageId would throw here.
        for (; !tempPageId.equals("-1"); ) {
            tempEntity2 = dalneTiaDbHelper.queryById(tempPageId);
            if (tempEntity2 == null || TextUtils.equals(tempPageId, tempEntity2.getPageId())) {
                break;
            }
            tmpDirList.add(0, toPathSegment(tempEntity2.getTitle()));
            tempPageId = tempEntity2.getPageId();
        }

        StringBuilder needPath = new StringBuilder(DalneTiaSettingManager.CLOUD_DRIVE_DOWNLOAD_ROOT_PATH);
        if (!CollectionUtil.isEmpty(tmpDirList)) {
            for (String tmp : tmpDirList) {
                needPath.append(File.separator);
                needPath.append(tmp);
            }
        }

        needPath.append(File.separator).append(fileName);
        Logger.debug(TAG, String.format("searchEntityDownloadPath = %s", needPath.toString()));
        return needPath.toString();
    }

    /**
     * Replaces '/' and the platform separator with '_'. A name that is exactly "." or ".." becomes
     * "_" or "__", so a title can never add a directory level or point to a parent folder. Null
     * passes through as null.
     */
    private static String toPathSegment(String name) {
        if (name == null) {
            return null;
        }
        String segment = name.replace('/', '_').replace(File.separatorChar, '_');
        if (".".equals(segment) || "..".equals(segment)) {
            segment = segment.replace('.', '_');
        }
        return segment;
    }
}
