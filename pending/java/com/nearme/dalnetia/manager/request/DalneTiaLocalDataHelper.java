/*
 * Keeps the local database copy of a cloud-disk folder tree in step with the user's actions:
 * creating folders, deleting items with all their descendants, moving, renaming, listing a page
 * sorted, and replacing a page's contents. The class holds no state of its own, and every read and
 * write goes through the DalneTiaOriginDbHelper singleton. A delete first gathers descendant ids
 * level by level, then counts how many of the ids sit directly in the current page, and only then
 * removes the rows.
 */
package com.nearme.dalnetia.manager.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.baseutils.CollectionUtil;
import com.nearme.dalnetia.data.bean.list.CloudFileEntity;
import com.nearme.dalnetia.data.bean.response.MoveFileDirResp;
import com.nearme.dalnetia.db.DalneTiaOriginDbHelper;
import com.nearme.dalnetia.manager.cdsort.CdSortHelper;
import com.nearme.dalnetia.manager.common.DalneTiaSettingManager;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 云盘本地增删改查
 */
public class DalneTiaLocalDataHelper {
    private static final String TAG = "DalneTiaLocalDataHelpe";


    /**
     * Builds a folder entity with createBaseDirEntity and upserts it. An empty parentId or itemId
     * only logs and writes nothing.
     */
    public static void createDir(String name, String parentId, String itemId, long serverId, long updateTime) {
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(itemId)) {
            Logger.error(TAG, "createDir error: pageId = " + parentId + ", id = " + itemId);
            return;
        }
        CloudFileEntity entity = CloudFileEntity.createBaseDirEntity(name, parentId, itemId, serverId, updateTime);
        DalneTiaOriginDbHelper.getInstance().updateOrInsertEntity(entity);
    }

    /**
     * @param pageId 页面文件ID
     * @param ids    修改文件id，子级文件id会被追加到此列表中
     */
    public static void deleteFileDir(String pageId, List<String> ids) {
        // A null or empty id list logs and returns before any database call.
        if (CollectionUtil.isEmpty(ids)) {
            Logger.error(TAG, "deleteFileDir error: ids = " + JsonUtils.toJson(ids));
            return;
        }
        Logger.error(TAG, "deleteFileDir "
                + " pageId = " + pageId
                + " ids.Size() =" + ids.size());

        // sum and levelDeleteIds are the same list here, so the caller's list grows in place. For
        // example, [A] where folder A holds B and C becomes [A, B, C].
        searchForDeleteIds(ids, ids, 0);
        // This has to run before the delete, because once the rows are gone queryByIds would find
        // none of them.
        int currentLevelEntityNumber = getCurrentLevelEntityNumber(pageId, ids);
        DalneTiaOriginDbHelper.getInstance().deleteEntitiesByIds(ids, pageId, currentLevelEntityNumber);
    }

    /**
     * Among all collected ids, only the rows whose pageId equals the page are counted. In the [A,
     * B, C] example only A counts, so the result is 1. pageId must not be null, because equals is
     * called on it.
     */
    private static int getCurrentLevelEntityNumber(String pageId, List<String> currentLevelDeleteIds) {
        List<CloudFileEntity> currentLevelDeleteEntities = DalneTiaOriginDbHelper.getInstance().queryByIds(currentLevelDeleteIds);
        int currentLevelEntityNumber = 0;
        for (CloudFileEntity entity : currentLevelDeleteEntities) {
            if (pageId.equals(entity.getPageId())) {
                currentLevelEntityNumber++;
            }
        }
        return currentLevelEntityNumber;
    }

    public static void moveFileDir(List<String> ids, String originPageId, String pageId, @NonNull MoveFileDirResp.DataBean data) {
        Logger.debug(TAG, "moveFileDir originPageId = " + originPageId
                + "; pageId = " + pageId
                + "; ids = " + JsonUtils.toJson(ids));
        // An empty target page or an empty id list returns before any query or write.
        if (TextUtils.isEmpty(pageId) || CollectionUtil.isEmpty(ids)) {
            Logger.error(TAG, "moveFileDir error: pageId = " + pageId
                    + ", ids = " + JsonUtils.toJson(ids));
            return;
        }
        long modifyTime = data.getUpdateTime();
        List<MoveFileDirResp.DataBean.DriveOperateVO> driveOperateVOList = data.getShiftList();
        List<CloudFileEntity> entities = DalneTiaOriginDbHelper.getInstance().queryByIds(ids);
        // Each entity is moved under the new page and stamped with the server's update time. If
        // the shift list has an entry with the same global id, that entry's name replaces the
        // title.
        for (CloudFileEntity entity : entities) {
            entity.setPageId(pageId);
            entity.setUpdateTime(modifyTime);
            if (!CollectionUtil.isEmpty(driveOperateVOList)) {
                for (MoveFileDirResp.DataBean.DriveOperateVO driveOperateVO : driveOperateVOList) {
                    if (TextUtils.equals(driveOperateVO.getGlobalId(), entity.getId())) {
                        entity.setTitle(driveOperateVO.getName());
                        // This removes the entry from the response's own list, so later entities
                        // search a shorter list. The break that follows ends the loop before the
                        // iterator advances.
                        driveOperateVOList.remove(driveOperateVO);
                        break;
                    }
                }
            }
        }
        // Both the old parent and the new parent are passed, so the helper can deal with each side
        // of the move.
        DalneTiaOriginDbHelper.getInstance().moveEntities(entities, originPageId, pageId);
    }

    public static void renameFileDir(CloudFileEntity entity, String newName, long modifyTime) {
        if (entity == null) {
            Logger.error(TAG, "renameFileDir error: entity = null");
            return;
        }
        try {
            // The change is written from a clone, so the caller's entity keeps its old title and
            // time. If cloning fails, the stack trace is printed and nothing is written.
            CloudFileEntity newEntity = (CloudFileEntity) entity.clone();
            newEntity.setTitle(newName);
            newEntity.setUpdateTime(modifyTime);
            DalneTiaOriginDbHelper.getInstance().updateOrInsertEntity(newEntity);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    public static List<CloudFileEntity> requestDiskList(String pageId) {
        // An empty pageId yields a fresh empty list rather than null, which keeps the @NonNull
        // contract.
        if (TextUtils.isEmpty(pageId)) {
            Logger.error(TAG, "requestDiskList error: pageId = " + pageId);
            return new ArrayList<>();
        }
        List<CloudFileEntity> list;
        list = DalneTiaOriginDbHelper.getInstance().queryByPageId(pageId);
        // Sorts the queried list in place, using the sort type currently stored in settings.
        CdSortHelper.sortFiles(list, DalneTiaSettingManager.getInstance().getSortType());
        return list;
    }

    /**
     * Walks the tree one level per call: it loads the current level's entities, queries the
     * children of each folder by using the folder id as pageId, appends the children's ids to sum,
     * and recurses on them. The walk stops when a level has no children or when level passes 20,
     * so at most 21 levels are searched.
     */
    private static void searchForDeleteIds(List<String> sum, List<String> levelDeleteIds, int level) {
        Logger.debug(TAG, "searchForDeleteIds level = " + level);
        if (level > 20) {
            Logger.error(TAG, "searchForDeleteIds level to deep");
            return;
        }
        List<CloudFileEntity> levelDeleteEntities = DalneTiaOriginDbHelper.getInstance().queryByIds(levelDeleteIds);
        List<String> nextDeleteIds = new ArrayList<>();
        for (CloudFileEntity entity : levelDeleteEntities) {
            if (entity.isDir()) {
                List<CloudFileEntity> entityList = DalneTiaOriginDbHelper.getInstance().queryByPageId(entity.getId());
                for (CloudFileEntity cloudFileEntity : entityList) {
                    nextDeleteIds.add(String.valueOf(cloudFileEntity.getId()));
                }
            }
        }
        if (!CollectionUtil.isEmpty(nextDeleteIds)) {
            sum.addAll(nextDeleteIds);
            searchForDeleteIds(sum, nextDeleteIds, level + 1);
        }
    }

    public static void updateDiskList(String pageId, List<CloudFileEntity> cloudFileEntityList) {
        if (TextUtils.isEmpty(pageId)) {
            Logger.error(TAG, "updateDiskList error: pageId = " + pageId);
            return;
        }
        // The page id and the caller's list go straight to refreshEntities. Only the page id is
        // checked, not the list.
        DalneTiaOriginDbHelper.getInstance().refreshEntities(pageId, cloudFileEntityList);
    }

}
