/*
 * Classifies files into FileType codes and looks up mime types. getTypeByPath first checks the
 * lowercased extension against the static EXT_TYPE table. If that gives UNKNOWN_TYPE, it asks
 * android.media.MediaFile, which yields AUDIO_TYPE, IMAGE_TYPE or VIDEO_TYPE for media files.
 * getTypeFromDrm narrows DRM_TYPE files on internal storage to one of those media codes, using the
 * original mime type from the DRM framework. getMimeTypeFromMimeTypeMap checks MIME_TYPE_MAP_PLUS
 * before MimeTypeMap, while processIntent uses MimeTypeMap alone.
 */
package com.nearme.dalnetia.module.filemanager.common;

import android.content.Context;
import android.content.Intent;
import android.drm.DrmManagerClient;
import android.media.MediaFile;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.nearme.dalnetia.util.DalneTiaUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

import utils.CloudLog;

public class TypeHelper extends FileType {

    private static final String TAG = "TypeHelper";
    /**
     * Keys are lowercase and start with a dot, matching what getTypeByPath builds. The table is
     * filled once in the static block below.
     */
    private static final Map<String, Integer> EXT_TYPE = new HashMap<String, Integer>();

    /**
     * Each of these extensions maps to COMPRESSED_TYPE, not to RAR_TYPE or ZIP_TYPE.
     */
    private static final String[] CATEGORY_COMPRESS = new String[]{".rar"
            , ".zip"
            , ".ozip"
            , ".jar"
            , ".7z"
    };

    private static final String INVALID_MIME_TYPE = "invalid_mime_type";

    /**
     * Keys have no leading dot, unlike EXT_TYPE, because FilenameUtils.getExtension returns the
     * extension without it.
     */
    private static final Map<String, String> MIME_TYPE_MAP_PLUS = new HashMap<String, String>();

    static {
        EXT_TYPE.put(".doc", FileType.DOC_TYPE);
        EXT_TYPE.put(".html", FileType.HTML_TYPE);
        EXT_TYPE.put(".htm", FileType.HTML_TYPE);
        EXT_TYPE.put(".epub", FileType.EPUB_TYPE);
        EXT_TYPE.put(".lrc", FileType.LRC_TYPE);
        EXT_TYPE.put(".csv", FileType.CSV_TYPE);
        EXT_TYPE.put(".vcf", FileType.VCF_TYPE);
        EXT_TYPE.put(".ics", FileType.ICS_TYPE);
        EXT_TYPE.put(".vcs", FileType.VCS_TYPE);
        EXT_TYPE.put(".apk", FileType.APPLICATION_TYPE);
        EXT_TYPE.put(".theme", FileType.THEME_TYPE);
        EXT_TYPE.put(".db", FileType.DB_TYPE);
        EXT_TYPE.put(".dat", FileType.DAT_TYPE);
        EXT_TYPE.put(".docx", FileType.DOCX_TYPE);
        EXT_TYPE.put(".xls", FileType.XLS_TYPE);
        EXT_TYPE.put(".xlsx", FileType.XLSX_TYPE);
        EXT_TYPE.put(".ppt", FileType.PPT_TYPE);
        EXT_TYPE.put(".pptx", FileType.PPTX_TYPE);
        EXT_TYPE.put(".pdf", FileType.PDF_TYPE);
        EXT_TYPE.put(".txt", FileType.TXT_TYPE);
        EXT_TYPE.put(".wav", FileType.WAV_TYPE);
        EXT_TYPE.put(".amr", FileType.AMR_TYPE);
        EXT_TYPE.put(".vmsg", FileType.VMSG_TYPE);
        EXT_TYPE.put(".torrent", FileType.TORRENT_TYPE);
        EXT_TYPE.put(".chm", FileType.CHM_TYPE);
        EXT_TYPE.put(".glb", FileType.GLB_TYPE);
        int cnt = CATEGORY_COMPRESS.length;
        for (int i = 0; i < cnt; i++) {
            EXT_TYPE.put(CATEGORY_COMPRESS[i], FileType.COMPRESSED_TYPE);
        }

        String[] ebkExt = new String[]{".ebk2", ".ebk3"};
        for (int i = 0, size = ebkExt.length; i < size; i++) {
            EXT_TYPE.put(ebkExt[i], FileType.EBK_TYPE);
        }

        // DRM extensions are registered only if DalneTiaUtil.getDrmSupport is true when the class
        // loads. Otherwise .fl, .dm and .dcf fall through to the MediaFile check.
        if (DalneTiaUtil.getDrmSupport()) {
            // DRM 文件
            String[] drmExt = new String[]{".fl", ".dm", ".dcf"};
            for (int i = 0; i < drmExt.length; i++) {
                EXT_TYPE.put(drmExt[i], DRM_TYPE);
            }
        }

        // extra mime types by extension; INVALID_MIME_TYPE marks extensions that get no mime type
        MIME_TYPE_MAP_PLUS.put("7z", "application/x-7z-compressed");
        MIME_TYPE_MAP_PLUS.put("ogg", "audio/ogg");
        MIME_TYPE_MAP_PLUS.put("jar", "application/java-archive");
        MIME_TYPE_MAP_PLUS.put("ape", "audio/ape");
        // The marker forces a null result for .rm even if MimeTypeMap knows that extension.
        MIME_TYPE_MAP_PLUS.put("rm", INVALID_MIME_TYPE);
    }

    /**
     * get drm mime type
     *
     * @param context  context
     * @param filePath filePath
     * @return mimeType
     */
    public static String getDrmMimeType(Context context, String filePath) {
        String mimeType = null;
        // try-with-resources closes the client even when canHandle or getOriginalMimeType throws.
        // Any exception leaves mimeType null.
        try (DrmManagerClient client = new DrmManagerClient(context)) {
            if (client.canHandle(filePath, null)) {
                mimeType = client.getOriginalMimeType(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mimeType;
    }

    /**
     * get media file type
     *
     * @param path path
     * @return type
     */
    public static int getMediaType(String path) {
        if (TextUtils.isEmpty(path)) {
            return UNKNOWN_TYPE;
        }
        MediaFile.MediaFileType mediaType = MediaFile.getFileType(path);
        if (null == mediaType) {
            return UNKNOWN_TYPE;
        }
        // Non-media results return MediaFile's own fileType value unchanged rather than a FileType
        // code.
        int type = mediaType.fileType;
        if (MediaFile.isAudioFileType(mediaType.fileType)) {
            type = AUDIO_TYPE;
        } else if (MediaFile.isImageFileType(mediaType.fileType)) {
            type = IMAGE_TYPE;
        } else if (MediaFile.isVideoFileType(mediaType.fileType)) {
            type = VIDEO_TYPE;
        }
        return type;
    }

    /**
     * get mime type
     *
     * @param url 路径
     * @return type
     */
    public static String getMimeTypeFromMimeTypeMap(String url) {
        if (url == null) {
            return null;
        }
        String fileExtName = FilenameUtils.getExtension(url);
        if (!TextUtils.isEmpty(fileExtName)) {
            // Lowercased with Locale.US so that the device locale cannot change letters. For
            // example, Movie.OGG gives ogg and then audio/ogg from the plus map.
            fileExtName = fileExtName.toLowerCase(Locale.US);
        }
        String type = MIME_TYPE_MAP_PLUS.get(fileExtName);
        // TextUtils.equals accepts null, so an extension missing from the plus map passes through
        // here.
        if (TextUtils.equals(type, INVALID_MIME_TYPE)) {
            return null;
        }

        if (!TextUtils.isEmpty(type)) {
            return type;
        }
        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtName);
        return type;
    }

    /**
     * get type by extra name
     *
     * @param ext
     * @return type
     */
    public static int getTypeByExt(String ext) {
        // ext must be non-null, or this throws NullPointerException, and must include the leading
        // dot. For example, .PDF becomes .pdf and gives PDF_TYPE.
        Integer typeObj = EXT_TYPE.get(ext.toLowerCase(Locale.US));
        if (typeObj == null) {
            return UNKNOWN_TYPE;
        }
        return typeObj;
    }

    /**
     * get type by file path
     *
     * @param path 路径
     * @return 资源类型
     */
    public static int getTypeByPath(String path) {
        if (path == null) {
            return UNKNOWN_TYPE;
        }
        String extName = FilenameUtils.getExtension(path);
        int type = UNKNOWN_TYPE;
        // A path without an extension stays UNKNOWN_TYPE and MediaFile is never asked. Example:
        // /sdcard/a.zip gives COMPRESSED_TYPE from the table, while /sdcard/a.mp3 misses the table
        // and MediaFile classes it as audio, giving AUDIO_TYPE.
        if (!TextUtils.isEmpty(extName)) {
            extName = "." + extName;
            type = getTypeByExt(extName);
            if (type == UNKNOWN_TYPE) {
                type = getMediaType(path);
            }
        }
        return type;
    }

    /**
     * get type from drm file
     *
     * @param context  context
     * @param fileType fileType
     * @param filePath filePath
     * @return type
     */
    public static int getTypeFromDrm(Context context, int fileType, String filePath) {
        String localStorage = OpEnvironment.getInternalSdPath(context);
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(localStorage)) {
            // Only DRM_TYPE files under the internal storage path are inspected; files elsewhere
            // and all other codes come back unchanged. For example, a DRM file whose original mime
            // type is video/mp4 gives VIDEO_TYPE, while text/plain keeps DRM_TYPE.
            if (fileType == FileType.DRM_TYPE && filePath.startsWith(localStorage)) {
                String mtype = getDrmMimeType(context, filePath);
                CloudLog.debug(TAG, "getTypeFromDrm mineType = " + mtype);
                if (!TextUtils.isEmpty(mtype)) {
                    if (mtype.startsWith("image/")) {
                        return IMAGE_TYPE;
                    } else if (mtype.startsWith("video/")) {
                        return VIDEO_TYPE;
                    } else if (mtype.startsWith("audio/")) {
                        return AUDIO_TYPE;
                    }
                }
            }
        }
        return fileType;
    }

    /**
     * 判断文件是否为音频、视频或图片
     *
     * @param fileWrapper fileWrapper
     * @return 是否为媒体文件
     */
    public static boolean isMediaType(FileWrapper fileWrapper) {
        int type = fileWrapper.getType();
        // A known non-media code such as PDF_TYPE is not checked again; only UNKNOWN_TYPE gets a
        // second try through MediaFile.
        if (type == UNKNOWN_TYPE) {
            type = getMediaType(fileWrapper.getAbsolutePath());
        }
        return isMediaType(type);
    }

    /**
     * processIntent
     *
     * @param intent   intent
     * @param data     data
     * @param filePath filePath
     * @param fallback fallback
     */
    public static void processIntent(Intent intent, Uri data, String filePath, String fallback) {
        // Only MimeTypeMap is consulted here, with the extension as written; the plus map is not
        // used. fallback is used when data is null, the path is empty or no mime type is found.
        if (data != null && !TextUtils.isEmpty(filePath)) {
            String extension = FilenameUtils.getExtension(filePath);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (TextUtils.isEmpty(mimeType)) {
                intent.setDataAndType(data, fallback);
            } else {
                CloudLog.debug(TAG, "processIntent mimetype = " + mimeType);
                intent.setDataAndType(data, mimeType);
            }
        } else {
            intent.setDataAndType(data, fallback);
        }
    }

    /**
     * Matches only the three general media codes, so WAV_TYPE and AMR_TYPE return false.
     */
    public static boolean isMediaType(int type) {
        return type == FileType.AUDIO_TYPE
                || type == FileType.VIDEO_TYPE
                || type == FileType.IMAGE_TYPE;
    }

}
