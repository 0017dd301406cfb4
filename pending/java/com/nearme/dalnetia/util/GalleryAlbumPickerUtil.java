/*
 * Builds picker lists from database cursors and groups files into album folders. The create
 * methods read every cursor row into file objects. The two media variants also carry an earlier
 * selection over to the new objects by matching original paths: they empty the caller's set and
 * refill it with the matches. createAlbumDirMap buckets a file list by parent directory and moves
 * selections from an older map onto the new folder entries. No method here closes the cursor.
 */
package com.nearme.dalnetia.util;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.baseutils.CollectionUtil;
import com.cloud.base.commonsdk.syncmanager.agent.gallery.db.ImageFile;
import com.nearme.dalnetia.data.bean.list.AlbumDirEntity;
import com.nearme.dalnetia.data.bean.list.MediaFile;

import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Album picker data utility class
 */
public class GalleryAlbumPickerUtil {

    private static final String TAG = "GalleryAlbumPickerUtil";

    private GalleryAlbumPickerUtil() {
    }

    /**
     * Each row is inserted at index 0, so rows A, B, C come back as [C, B, A]; a null or empty
     * cursor gives an empty list.
     */
    public static List<ImageFile> createImageEntities(Cursor query) {
        List<ImageFile> imageFileArrayList = new ArrayList<>();
        int totalNum = 0;
        if (query != null && query.moveToFirst()) {
            do {
                ImageFile imageFile = new ImageFile(query, 1);
                imageFileArrayList.add(0, imageFile);
                totalNum++;
            } while (query.moveToNext());
        }
        Logger.info(TAG, "createImageEntities totalNum = " + totalNum);
        return imageFileArrayList;
    }

    public static List<ImageFile> createMediaAudioEntitiesAndUpdateSelected(Cursor query, @NonNull HashSet<ImageFile> pre_select_audio, int subscene) {
        List<ImageFile> mediaFiles = new ArrayList<>();
        // The selection is copied before the set is cleared, so old entries can be matched while
        // the set is rebuilt with the new objects; entries whose path matches no row drop out of
        // the set.
        ArrayList<ImageFile> preset_audio = new ArrayList<>(pre_select_audio);
        pre_select_audio.clear();
        if (query != null && query.moveToFirst()) {
            do {
                MediaFile mediaFile = new MediaFile(query, 1, subscene);
                // Only rows with positive duration and size enter the returned list, while the
                // selection matching below runs for every row.
                if (mediaFile.mDuration > 0 && mediaFile.mSize > 0) {
                    mediaFiles.add(mediaFile);
                }
                for (ImageFile audio : preset_audio) {
                    // An entry with negative size is skipped; entries after it are still
                    // compared.
                    if (audio.mSize < 0) {
                        continue;
                    }
                    if (TextUtils.equals(mediaFile.mOriginalData, audio.mOriginalData)) {
                        pre_select_audio.add(mediaFile);
                        // The break right after the removal stops the for-each before it advances
                        // past the change; a removed entry cannot match a later row with the same
                        // path.
                        preset_audio.remove(audio);
                        break;
                    }
                }
            } while (query.moveToNext());
        }
        return mediaFiles;
    }

    public static List<MediaFile> createMediaEntitiesAndUpdateSelected(Cursor query, @NonNull HashSet<MediaFile> pre_select_media, int subscene) {
        List<MediaFile> mediaFiles = new ArrayList<>();
        // Same rebuild as the audio variant, except that every row is kept and no entry is skipped
        // for its size.
        ArrayList<MediaFile> preset_media = new ArrayList<>(pre_select_media);
        pre_select_media.clear();
        if (query != null && query.moveToFirst()) {
            do {
                MediaFile mediaFile = new MediaFile(query, 1, subscene);
                mediaFiles.add(mediaFile);
                for (MediaFile video : preset_media) {
                    if (TextUtils.equals(mediaFile.mOriginalData, video.mOriginalData)) {
                        pre_select_media.add(mediaFile);
                        preset_media.remove(video);
                        break;
                    }
                }
            } while (query.moveToNext());
        }
        return mediaFiles;
    }

    public static Map<String, AlbumDirEntity> createAlbumDirMap(List<ImageFile> imageFileArrayList, @NonNull Map<String, AlbumDirEntity> entityMap) {
        // An empty or null list clears the caller's map and returns that same map; any other list
        // returns a new map instead.
        if (CollectionUtil.isEmpty(imageFileArrayList)) {
            entityMap.clear();
            return entityMap;
        }
        Map<String, AlbumDirEntity> map = new HashMap<>();
        for (ImageFile entity : imageFileArrayList) {
            String mData = entity.mOriginalData;
            if (TextUtils.isEmpty(mData)) {
                continue;
            }
            // The key is the parent path: /sdcard/DCIM/a.jpg goes under /sdcard/DCIM with the name
            // DCIM, and a bare name like a.jpg has no parent and is skipped.
            File mDataFile = new File(mData);
            File file = mDataFile.getParentFile();
            if (file == null) {
                continue;
            }
            String dirPath = file.getPath();
            AlbumDirEntity dirEntity;
            if (!map.containsKey(dirPath)) {
                dirEntity = new AlbumDirEntity(file.getName(), dirPath);
                // The first file seen in a folder sets its cover path, and later files in that
                // folder keep it.
                dirEntity.setDirImagePath(mData);
                map.put(dirPath, dirEntity);
            } else {
                dirEntity = map.get(dirPath);
            }
            dirEntity.addImageFile(entity);

            if (entityMap != null && entityMap.size() > 0 && entityMap.containsKey(dirPath)) {
                HashSet<ImageFile> selectedFiles = entityMap.get(dirPath).getSelectedFiles();
                for (ImageFile image : selectedFiles) {
                    // A selection carries over only when both path and md5 match; the matched
                    // entry is also removed from the old folder's selected set, which changes the
                    // passed-in map.
                    if (TextUtils.equals(image.mOriginalData, mData) && TextUtils.equals(entity.mMd5, image.mMd5)) {
                        dirEntity.addSelectedFile(entity);
                        selectedFiles.remove(image);
                        break;
                    }
                }
            }
        }
        return map;
    }

}
