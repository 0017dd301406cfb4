/*
 * Loads thumbnails of cloud files into ImageViews through Glide. It uses a verified local download
 * when it can, and otherwise requests a server-side thumbnail with signed headers. For cloud list
 * entries, loadCdImg checks the downloaded file against a path-keyed MD5 cache and then either
 * shows the file through loadLocalImage or goes to loadImgRetry, which waits for host and
 * authorization when needed and hands over to glideLoad; transfer-list items follow the parallel
 * loadManagerThumb to loadManagerThumbInner path. Both remote paths build their request in
 * loadWithNewMethod, and their failure listeners pass the GlideException to dealLoadError, whose
 * callback re-enters the retry entry point while a shared LoadImageTryTimesBean caps the attempts.
 * The view's R.id.tag_thumb_load tag is compared before and after each asynchronous hop so that a
 * rebound view does not get another item's picture, and Glide requests are built and started on
 * the main thread.
 */
package com.nearme.dalnetia.manager.common;

import a0.g_2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.engine.GlideException;
import com.cloud.base.commonsdk.basecore.glide.GlideRequest;
import com.cloud.base.commonsdk.basecore.glide.GlideRequests;
import com.cloud.base.commonsdk.baseutils.DeviceInfoUtils;
import com.cloud.base.commonsdk.baseutils.FileMD5Util;
import com.cloud.base.commonsdk.baseutils.ResourceUtil;
import com.cloud.base.commonsdk.baseutils.ResponseReleaser;
import com.cloud.base.commonsdk.protocol.HttpClientHelper;
import com.cloud.base.commonsdk.protocol.ProtocolTag;
import com.heytap.cloud.R;
import com.nearme.dalnetia.data.bean.RouterMsgBean;
import com.nearme.dalnetia.data.bean.list.CloudFileEntity;
import com.nearme.dalnetia.data.bean.list.CloudFileTransEntity;
import com.nearme.dalnetia.manager.executor.DalneTiaExecutorHelper;
import com.nearme.dalnetia.module.collection.ThumbPicLoader;
import com.nearme.dalnetia.util.DalneTiaUtil;

import com.heytap.cloud.router.bridge.RouterInfo;

import h0.j_2;

import logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import k0.e_2;

import account.LoginManager;

import app.support.AppContextHolder;

import okhttp3.ResponseBody;

import encoding.UrlEncodeUtil;

import imageloader.GlideLoadHelper;
import imageloader.GlideProvider;
import imageloader.HeaderGlideUrl;

import osinfo.OsVersionUtil;

/**
 * 加载缩略图工具类
 */
public class ThumbPictureManager {
    private static final String TAG = "ThumbPictureManager";

    /**
     * Status 433 in a nested HttpException marks the authorization as rejected; dealLoadError then
     * reports onFail(true), so the retry path waits for a fresh authorization before loading
     * again.
     */
    public static final int AUTHORIZATION_FORBIDDEN = 433;
    /**
     * Status 403 makes dealLoadError ask ThumbPicLoader for the account token inline; the callback
     * still gets false unless a 433 was also found among the causes.
     */
    public static final int TOKEN_FORBIDDEN = 403;

    /**
     * 是否使用新的加载方法
     */
    private static final boolean mIsUseNewLoadMethod = true;

    /**
     * Scans only two levels of causes: each direct cause that is itself a GlideException has its
     * own cause list checked, and in each such list only the first HttpException is examined.
     * Example: causes [GlideException[IOException, HttpException(507)]] queue a host refresh and
     * then call onFail(false) on the disk-IO executor. A null exception is only logged, so no
     * callback fires and that retry chain ends there.
     */
    static void dealLoadError(GlideException e, OnFailCallback callback) {
        if (null == e) {
            Logger.error(TAG, "GlideException is null");
        } else {
            // Once any examined HttpException carries 433 this stays true, whatever the other
            // causes hold.
            boolean isAuthForbidden = false;
            List<Throwable> throwables = e.getCauses();
            if (null != throwables && throwables.size() != 0) {
                for (Throwable ex : throwables) {
                    if (ex instanceof GlideException) {
                        List<Throwable> nextThrowables = ((GlideException) ex).getCauses();
                        for (Throwable throwable : nextThrowables) {
                            if (throwable instanceof HttpException) {
                                HttpException httpEx = ((HttpException) throwable);
                                if (httpEx.getStatusCode() == AUTHORIZATION_FORBIDDEN) {
                                    isAuthForbidden = true;
                                }

                                if (httpEx.getStatusCode() == TOKEN_FORBIDDEN) {
                                    // Runs on the caller's thread before the callback is
                                    // dispatched, so the token request is made before any retry is
                                    // scheduled.
                                    ThumbPicLoader.getInstance().getAccountToken();
                                }

                                if (httpEx.getStatusCode() == 507) {
                                    // The host refresh is queued on the disk-IO executor instead
                                    // of running on the caller's thread.
                                    DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
                                        @Override
                                        public void run() {
                                            ThumbPicLoader.getInstance().getHost(true);
                                        }
                                    });
                                }
                                // Stops after the first HttpException in this inner list; later
                                // causes in the same list are skipped, but the outer loop still
                                // moves on to the next direct cause.
                                break;
                            }
                        }
                    }
                }

            }

            // The forbidden case calls back at once on the caller's thread, while every other
            // failure is deferred to the disk-IO executor; the flag tells the retry entry point
            // whether to force re-authorization.
            if (isAuthForbidden) {
                callback.onFail(true);
            } else {
                DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(false);
                    }
                });
            }
        }
    }

    private interface ThumbUrlCallBack {
        void thumbUrlAddress(String address);
    }

    private static void dealThumbUrlCallBack(ThumbUrlCallBack callBack, String address) {
        if (null != callBack) {
            callBack.thumbUrlAddress(address);
        }
    }

    /**
     * Pixel sizes passed as thumbSize. loadLocalImage compares thumbSize exactly against
     * DEAFAULT_LARGE_PICTURE_SIZE, so only that value takes its large-size branch, and
     * loadWithNewMethod sends the same number as both compress-width and compress-height.
     */
    public static final int DEAFAULT_SMALL_PICTURE_SIZE = ResourceUtil.dp2px(25.0F);
    public static final int DEAFAULT_LARGE_PICTURE_SIZE = ResourceUtil.dp2px(180.0F);

    /**
     * 判断当前activity中glide是否处于暂停状态
     *
     * @param activity 当前页面对应的activity；
     * @return glide是否暂停
     */
    public static boolean isGlidePaused(Activity activity) {
        // Gives false for an activity that checkActivityIsAlive rejects without touching Glide, so
        // false does not tell "not paused" apart from "activity gone".
        boolean isPaused = false;
        if (DalneTiaUtil.checkActivityIsAlive(activity)) {
            isPaused = GlideProvider.withActivity(activity).s();
        }

        return isPaused;
    }

    @Nullable
    static GlideRequests getGlideReq(Activity activity, Fragment fragment) {
        GlideRequests glideReq;
        // A non-null fragment wins: the request is tied to the fragment and the activity argument
        // is not checked at all. Null comes back when the chosen host fails the liveness check,
        // and every caller here logs and abandons the load in that case.
        if (fragment == null) {
            if (!DalneTiaUtil.checkActivityIsAlive(activity)) {
                return null;
            }
            WeakReference<Activity> weakReference = new WeakReference<>(activity);
            glideReq = GlideProvider.withActivity(weakReference.get());
        } else {
            if (!DalneTiaUtil.checkActivityIsAlive(fragment)) {
                return null;
            }

            WeakReference<Fragment> weakReference = new WeakReference<>(fragment);
            glideReq = GlideProvider.withFragment(weakReference.get());
        }
        return glideReq;
    }

    /**
     * 暂停activity中的glide请求
     *
     * @param activity 当前页面对应的activity
     */
    public static void pauseGlide(Activity activity) {
        // Does nothing when the activity fails the liveness check, so it can be called from late
        // lifecycle callbacks without reaching Glide.
        if (DalneTiaUtil.checkActivityIsAlive(activity)) {
            com.bumptech.glide.g_2 glide = GlideProvider.withActivity(activity);
            Logger.debug(TAG, "pauseGlide");
            glide.x();
        }
    }

    /**
     * 恢复activity中的glide请求
     *
     * @param activity 当前页面对应的activity
     */
    public static void resumeGlide(Activity activity) {
        if (DalneTiaUtil.checkActivityIsAlive(activity)) {
            com.bumptech.glide.g_2 glide = GlideProvider.withActivity(activity);
            Logger.debug(TAG, "resumeGlide");
            glide.y();
        }
    }

    /**
     * 加载云端图片
     *
     * @param activity            activity；
     * @param cloudFileEntity     云端文件实体
     * @param downLoadFilePath    下载好文件的本地路径
     * @param imageView           要设置加载显示到的控件
     * @param placeholder         占位图
     * @param thumbSize           缩略图尺寸
     * @param isConvert2Bitmap    是否强制转成Bitmap
     * @param maxReTryTime        最大重试加载次数
     * @param requestOptions      图片变换
     * @param loadPicResultCall   加载结果回调
     * @param fragment            当前页面对应的fragment
     */
    public static void loadCdImg(Activity activity, CloudFileEntity cloudFileEntity,
                                 String downLoadFilePath, ImageView imageView, Drawable placeholder,
                                 int thumbSize, boolean isConvert2Bitmap, int maxReTryTime,
                                 g_2[] requestOptions, LoadPicResultCall loadPicResultCall,
                                 Fragment fragment) {
        // Returns before the view is tagged, so a dead activity leaves the view's previous tag and
        // picture in place.
        if (!DalneTiaUtil.checkActivityIsAlive(activity)) {
            return;
        }

        if (null == cloudFileEntity || null == imageView) {
            Logger.error(TAG, "");
            return;
        }

        // Every later asynchronous stage compares against this id. If the view is rebound to
        // another entity before those stages run, the tag no longer matches and they drop their
        // work.
        imageView.setTag(R.id.tag_thumb_load, cloudFileEntity.getId());
        // The activity is held weakly for the remote chain, which can run long after this call
        // returns.
        WeakReference<Activity> weakReference = new WeakReference<>(activity);

        File file = null;
        if (!TextUtils.isEmpty(downLoadFilePath)) {
            file = new File(downLoadFilePath);
        }
        // An empty path or a missing file goes straight to the remote thumbnail.
        if (null != file && file.exists()) {
            /*
             * 先判断缓存中的文件大小和修改时间是否一致，一致时直接比较MD5；不一致或者缓存不存在时，重新计算文件MD5
             */
            LruCache<String, MD5CheckFileManager.FileCacheBean> cache = MD5CheckFileManager.getMD5CheckCache();
            MD5CheckFileManager.FileCacheBean bean = cache.get(downLoadFilePath);
            String fileMD5 = cloudFileEntity.getMd5();

            // The cached digest is reused only while both length and last-modified time still
            // match the file; a change or a missing entry forces a fresh MD5 on the disk-IO
            // executor. Example: the cache says 2048 bytes but the file is now 4096, so the digest
            // is recomputed rather than trusted.
            if (null == bean || bean.mFileSize != file.length() || bean.mLastModifyTime != file.lastModified()) {
                File finalFile2 = file;
                DalneTiaExecutorHelper.getInstance().executeOnDiskIO(new Runnable() {
                    @Override
                    public void run() {
                        // When the size matches, the local file is shown early, before hashing
                        // finishes. If the MD5 then differs, the remote load below runs as well
                        // and may replace that picture.
                        if (cloudFileEntity.getSize() == finalFile2.length()) {
                            // 本地大小一致时，先使用本地文件加载
                            loadLocalImage(activity, cloudFileEntity, downLoadFilePath, imageView,
                                    placeholder, thumbSize, requestOptions, loadPicResultCall, fragment);
                        }
                        // The digest is cached with the length and time read here, so the next
                        // call for an unchanged file takes the branches below without hashing
                        // again.
                        String currentFileMD5 = FileMD5Util.getFileMD5(finalFile2);
                        cache.put(downLoadFilePath,
                                new MD5CheckFileManager.FileCacheBean(finalFile2.length(), finalFile2.lastModified(),
                                        currentFileMD5));
                        // Only a mismatch starts a remote load; a matching digest after the early
                        // local display needs nothing more.
                        if (!TextUtils.equals(currentFileMD5, fileMD5)) {
                            // md5不一致进行重试。
                            loadImgRetry(weakReference, cloudFileEntity, imageView, placeholder, thumbSize,
                                    isConvert2Bitmap, false, new LoadImageTryTimesBean(maxReTryTime), requestOptions,
                                    loadPicResultCall, fragment, downLoadFilePath);
                        }
                    }
                });
            } else if (TextUtils.equals(bean.fileMD5, fileMD5)) {
                // Fast path: the cached digest still describes the file and equals the server's
                // MD5, so the file is shown without hashing.
                loadLocalImage(activity, cloudFileEntity, downLoadFilePath, imageView,
                        placeholder, thumbSize, requestOptions, loadPicResultCall, fragment);
            } else {
                // The file has not changed since it was hashed, but its digest differs from the
                // server's, so the local copy is skipped and the server thumbnail is requested.
                loadImgRetry(weakReference, cloudFileEntity, imageView, placeholder, thumbSize,
                        isConvert2Bitmap, false, new LoadImageTryTimesBean(maxReTryTime), requestOptions,
                        loadPicResultCall, fragment, downLoadFilePath);
            }
        } else {
            loadImgRetry(weakReference, cloudFileEntity, imageView, placeholder, thumbSize,
                    isConvert2Bitmap, false, new LoadImageTryTimesBean(maxReTryTime), requestOptions,
                    loadPicResultCall, fragment, downLoadFilePath);
        }
    }

    /**
     * Entry point for every remote attempt on a cloud entity: the first one from loadCdImg and
     * each retry from a failure listener. A try is spent here before any waiting, so an attempt
     * that stalls waiting for host and authorization still counts. Example: maxReTryTime 2 allows
     * the first request and one retry; the third call finds the counter at 0 and returns.
     */
    static void loadImgRetry(WeakReference<Activity> weakReference,
                             CloudFileEntity cloudFileEntity, ImageView imageView, Drawable placeholder, int thumbSize,
                             boolean isConvert2Bitmap, boolean isAuthForbidden, LoadImageTryTimesBean loadImageTryTimesBean,
                             g_2[] requestOptions, LoadPicResultCall loadPicResultCall,
                             Fragment fragment, String downLoadFilePath) {
        if (!loadImageTryTimesBean.isNeedRetry() || !DalneTiaUtil.checkActivityIsAlive(weakReference.get())) {
            return;
        }

        String authorization = ThumbPicLoader.getInstance().getAuthorization();
        RouterInfo routeMsgBean = ThumbPicLoader.getInstance().getRouter();
        // A missing authorization, a missing router, or a 433 reported by dealLoadError all route
        // through ThumbPicLoader.waitForHostAndAuth with the view's current tag; glideLoad then
        // runs only from its onSuccess.
        boolean needRefresh = TextUtils.isEmpty(authorization) || isAuthForbidden || (routeMsgBean == null);
        if (needRefresh) {
            ThumbPicLoader.getInstance().waitForHostAndAuth(authorization, isAuthForbidden, (String) imageView.getTag(R.id.tag_thumb_load), new ThumbPicLoader.LoadWaitListener() {
                @Override
                public void onSuccess() {
                    glideLoad(weakReference, cloudFileEntity, imageView, placeholder, thumbSize,
                            isConvert2Bitmap, loadImageTryTimesBean, requestOptions, loadPicResultCall, fragment, downLoadFilePath);
                }
            });
        } else {
            glideLoad(weakReference, cloudFileEntity, imageView, placeholder, thumbSize,
                    isConvert2Bitmap, loadImageTryTimesBean, requestOptions, loadPicResultCall, fragment, downLoadFilePath);
        }
    }

    /**
     * Shows the downloaded file itself rather than a server thumbnail. The tag check runs on the
     * calling thread, which may be the disk-IO executor. The activity is checked again on the main
     * thread because it can die in between.
     */
    private static void loadLocalImage(Activity activity, CloudFileEntity cloudFileEntity,
                                       String downLoadFilePath, ImageView imageView, Drawable placeholder,
                                       int thumbSize, g_2[] requestOptions, LoadPicResultCall loadPicResultCall,
                                       Fragment fragment) {
        if (TextUtils.equals(cloudFileEntity.getId(),
                (String) imageView.getTag(R.id.tag_thumb_load))) {
            DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (!DalneTiaUtil.checkActivityIsAlive(activity)) {
                        return;
                    }
                    GlideRequests glideRequest = getGlideReq(activity, fragment);
                    if (null == glideRequest) {
                        Logger.error(TAG, "loadLocalImage return by GlideReq null");
                        return;
                    }
                    // Only the exact large size keeps GIFs on the o0.c_2-typed request. Every
                    // other size, including DEAFAULT_SMALL_PICTURE_SIZE, uses a Bitmap request
                    // with e_2.i() through GlideLoadHelper.loadBitmap.
                    if (thumbSize == DEAFAULT_LARGE_PICTURE_SIZE) {
                        if (cloudFileEntity.isGif()) {
                            GlideRequest<o0.c_2> requestBuilder = glideRequest.H().W(placeholder).f0(false);
                            if (null != requestOptions) {
                                requestBuilder = requestBuilder.m1(requestOptions);
                            }
                            GlideLoadHelper.load(requestBuilder, downLoadFilePath, imageView);
                        } else {
                            GlideRequest<Bitmap> requestBuilder = glideRequest.f().W(placeholder);
                            if (null != requestOptions) {
                                requestBuilder = requestBuilder.m1(requestOptions);
                            }
                            GlideLoadHelper.load(requestBuilder, downLoadFilePath, imageView);
                        }
                    } else {
                        GlideRequest<Bitmap> requestBuilder = glideRequest.f().W(placeholder).n1(e_2.i());
                        if (null != requestOptions) {
                            requestBuilder = requestBuilder.m1(requestOptions);
                        }

                        GlideLoadHelper.loadBitmap(requestBuilder, downLoadFilePath, imageView);
                    }
                    // loadSuccess fires as soon as the request is handed to Glide, not when the
                    // picture is decoded. A failure of this local load never calls loadFail and
                    // never starts a retry.
                    if (loadPicResultCall != null) {
                        loadPicResultCall.loadSuccess();
                    }
                }
            });
        }
    }

    /**
     * 加载传输列表中文件的缩略图
     *
     * @param mActivityWeakReference 当前页面弱引用
     * @param item                   传输文件实体
     * @param imageView              要设置加载显示到的控件
     * @param placeholder            占位图
     * @param size                   缩略图尺寸
     * @param isConvert2Bitmap       是否强制转成Bitmap
     * @param isAuthForbidden        是否鉴权失败，需要重新获取鉴权
     * @param loadImageTryTimesBean  重试次数
     * @param requestOptions         图片变换
     * @param loadPicResultCall      加载结果回调
     * @param fragment               当前页面对应的fragment
     */
    public static void loadManagerThumb(WeakReference<Activity> mActivityWeakReference,
                                        CloudFileTransEntity item, ImageView imageView, Drawable placeholder, int size,
                                        boolean isConvert2Bitmap, boolean isAuthForbidden,
                                        LoadImageTryTimesBean loadImageTryTimesBean, g_2[] requestOptions,
                                        LoadPicResultCall loadPicResultCall, Fragment fragment) {
        // Unlike loadImgRetry, this entry point spends no try. The counter is checked and
        // decremented in loadManagerThumbInner, after any wait for host and authorization.
        if (!DalneTiaUtil.checkActivityIsAlive(mActivityWeakReference.get())) {
            return;
        }

        Logger.debug(TAG, "loadManagerThumb with new method");

        String authorization = ThumbPicLoader.getInstance().getAuthorization();
        RouterInfo routeMsgBean = ThumbPicLoader.getInstance().getRouter();
        // Same refresh rule as loadImgRetry: an empty authorization, no router, or a forbidden
        // flag from a failed attempt makes the load wait on ThumbPicLoader with the view's current
        // tag.
        boolean needRefresh = TextUtils.isEmpty(authorization) || isAuthForbidden || (routeMsgBean == null);
        if (needRefresh) {
            ThumbPicLoader.getInstance().waitForHostAndAuth(authorization, isAuthForbidden, (String) imageView.getTag(R.id.tag_thumb_load), new ThumbPicLoader.LoadWaitListener() {
                @Override
                public void onSuccess() {
                    loadManagerThumbInner(mActivityWeakReference, item, imageView, placeholder, size, isConvert2Bitmap, loadImageTryTimesBean, requestOptions, loadPicResultCall, fragment);
                }
            });
        } else {
            loadManagerThumbInner(mActivityWeakReference, item, imageView, placeholder, size, isConvert2Bitmap, loadImageTryTimesBean, requestOptions, loadPicResultCall, fragment);
        }
    }

    /**
     * Authorization and router are read again here rather than reused from loadManagerThumb, so
     * values obtained during the wait are picked up. They are captured before the main-thread hop,
     * and that snapshot decides between the server thumbnail and the local-path request.
     */
    private static void loadManagerThumbInner(WeakReference<Activity> mActivityWeakReference,
                                              CloudFileTransEntity item,
                                              ImageView imageView,
                                              final Drawable placeholder, int size,
                                              final boolean isConvert2Bitmap,
                                              LoadImageTryTimesBean loadImageTryTimesBean,
                                              final g_2[] requestOptions,
                                              final LoadPicResultCall loadPicResultCall,
                                              final Fragment fragment) {
        final Activity activity = mActivityWeakReference.get();
        // Each pass, including the first, spends one try. With a bean built from 3, three loads
        // are issued and the fourth call returns here.
        if (!loadImageTryTimesBean.isNeedRetry() || !DalneTiaUtil.checkActivityIsAlive(activity)) {
            Logger.debug(TAG, "loadManagerThumbInner retry reach max return");
            return;
        }

        final String authorization = ThumbPicLoader.getInstance().getAuthorization();

        RouterInfo router = ThumbPicLoader.getInstance().getRouter();

        // This class never tags the view on the transfer-list path, so the caller must already
        // have set the tag to String.valueOf(item.get_id()); otherwise nothing is loaded and no
        // callback fires.
        if (TextUtils.equals(String.valueOf(item.get_id()),
                (String) imageView.getTag(R.id.tag_thumb_load))) {
            DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    GlideRequests glideRequest = getGlideReq(activity, fragment);
                    if (null == glideRequest) {
                        Logger.error(TAG, "loadManagerThumbInner return by glideReq null");
                        return;
                    }

                    // All four values are needed to build the signed thumbnail URL. If any is
                    // missing, the item's local path is requested instead with no listener, so
                    // neither loadSuccess nor loadFail is reported.
                    if (!TextUtils.isEmpty(authorization) && null != item
                            && !TextUtils.isEmpty(item.getFileId()) && null != router) {
                        GlideRequest<Bitmap> requestBuilder =
                                glideRequest.f().W(placeholder)
                                        .n1(e_2.i()).T0(new t0.g_2<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e,
                                                                Object model, u0.h_2<Bitmap> target,
                                                                boolean isFirstResource) {
                                        // loadFail is reported for every failed attempt before the
                                        // tag check, so one item can produce several loadFail
                                        // calls, even after its view has been rebound.
                                        if (loadPicResultCall != null) {
                                            loadPicResultCall.loadFail();
                                        }

                                        if (null != e) {
                                            Logger.warn(TAG, "glideLoad bitmap failed: " + e.getMessage());
                                        }

                                        // Retries only while the view still shows this item, and
                                        // goes back through loadManagerThumb so that a 433 can
                                        // force re-authorization before the next pass.
                                        if (TextUtils.equals(String.valueOf(item.get_id()),
                                                (String) imageView.getTag(R.id.tag_thumb_load))) {
                                            dealLoadError(e, new OnFailCallback() {
                                                @Override
                                                public void onFail(boolean isAuthForbidden) {
                                                    loadManagerThumb(mActivityWeakReference,
                                                            item, imageView, placeholder, size,
                                                            isConvert2Bitmap, isAuthForbidden,
                                                            loadImageTryTimesBean, requestOptions);
                                                }
                                            });
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model,
                                                                   u0.h_2<Bitmap> target,
                                                                   DataSource dataSource,
                                                                   boolean isFirstResource) {
                                        // Success is reported without re-checking the view's tag,
                                        // unlike the listeners in glideLoad.
                                        if (loadPicResultCall != null) {
                                            loadPicResultCall.loadSuccess();
                                        }

                                        return false;
                                    }
                                });
                        // mIsUseNewLoadMethod is a compile-time true, so this branch always runs,
                        // and the options are applied after the listener has been attached.
                        if (mIsUseNewLoadMethod) {
                            if (null != requestOptions) {
                                requestBuilder = requestBuilder.m1(requestOptions);
                            }
                            loadWithNewMethod(requestBuilder, item.getFileId(), item.getBucket(), item.isImg(), size,
                                    authorization, imageView, item.isGif(), router, item.getTitle());
                        }
                    } else {
                        if (null != requestOptions) {
                            glideRequest.w(item.getLocalPath()).W(placeholder).m1(requestOptions).x0(imageView);
                        } else {
                            glideRequest.w(item.getLocalPath()).W(placeholder).x0(imageView);
                        }
                    }
                }
            });
        }
    }


    /**
     * 加载传输列表中文件的缩略图，不带加载结果回调
     *
     * @param wr               当前页面弱引用
     * @param item             传输文件实体
     * @param imageView        要设置加载显示到的控件
     * @param placeholder      占位图
     * @param size             缩略图尺寸
     * @param isConvert2Bitmap 是否强制转成Bitmap
     * @param isAuthForbidden  是否鉴权失败，需要重新获取鉴权
     * @param retryBean        重试次数
     * @param requestOptions   图片变换
     * @param fragment         当前页面对应的fragment
     */
    public static void loadManagerThumb(WeakReference wr, CloudFileTransEntity item,
                                        ImageView imageView, final Drawable placeholder, int size,
                                        final boolean isConvert2Bitmap, boolean isAuthForbidden,
                                        LoadImageTryTimesBean retryBean, g_2[] requestOptions,
                                        final Fragment fragment) {
        // Overload for callers that need no result callback; it passes null for LoadPicResultCall.
        loadManagerThumb(wr, item, imageView, placeholder, size, isConvert2Bitmap, isAuthForbidden,
                retryBean, requestOptions, null, fragment);
    }

    public static void loadManagerThumb(WeakReference wr,
                                        CloudFileTransEntity item, ImageView imageView,
                                        final Drawable placeholder, int size,
                                        final boolean isConvert2Bitmap,
                                        boolean isAuthForbidden,
                                        LoadImageTryTimesBean loadImageTryTimesBean,
                                        final g_2[] requestOptions) {
        // Shortest overload: no result callback and no fragment, so getGlideReq later ties the
        // request to the activity.
        loadManagerThumb(wr, item, imageView, placeholder, size, isConvert2Bitmap, isAuthForbidden,
                loadImageTryTimesBean, requestOptions, null);
    }


    /**
     * Builds and starts the remote thumbnail request for one cloud entity. Authorization and
     * router are captured on the calling thread before the main-thread hop, and the decisions made
     * on the main thread use that captured state.
     */
    private static void glideLoad(WeakReference wr, CloudFileEntity entity, final ImageView imageView,
                          final Drawable placeholder, final int thumbSize, final boolean isConvert2Bitmap,
                          final LoadImageTryTimesBean loadImageTryTimesBean,
                          final g_2[] requestOptions,
                          final LoadPicResultCall loadPicResultCall,
                          final Fragment fragment, final String downLoadFilePath) {
        final Activity activity = (Activity) wr.get();
        boolean ret = DalneTiaUtil.checkActivityIsAlive(activity);
        if (!ret) {
            return;
        }
        final String authorization = ThumbPicLoader.getInstance().getAuthorization();
        final RouterInfo router = ThumbPicLoader.getInstance().getRouter();
        Logger.debug(TAG, "glideLoad thumbSize = " + thumbSize);
        // The tag is checked here and again in each listener, because the view can be rebound
        // while the request is queued or in flight.
        if (TextUtils.equals(entity.getId(),
                (String) imageView.getTag(R.id.tag_thumb_load))) {
            DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
                @Override
                public void run() {
                    GlideRequests glideRequest = getGlideReq(activity, fragment);
                    if (null == glideRequest) {
                        Logger.error(TAG, "glideLoad return by glideReq null");
                        return;
                    }
                    if (TextUtils.isEmpty(authorization) || null == entity
                            || TextUtils.isEmpty(entity.getFileId()) || router == null) {
                        // This ends the chain: only the placeholder is shown, no listener is
                        // attached, no retry is scheduled, and neither loadSuccess nor loadFail is
                        // reported.
                        glideRequest.I(placeholder).x0(imageView);
                        return;
                    }
                    File downLoadFile = null;
                    if (!TextUtils.isEmpty(downLoadFilePath)) {
                        downLoadFile = new File(downLoadFilePath);
                    }
                    GlideRequest<?> requestBuilder;
                    // The o0.c_2-typed request is used only for a GIF entity when the caller did
                    // not ask for a Bitmap and the downloaded file exists. The file only decides
                    // the branch; the picture still comes from the server URL built in
                    // loadWithNewMethod. Example: a GIF with an empty download path takes the
                    // Bitmap branch below.
                    if (entity.isGif() && !isConvert2Bitmap && downLoadFile != null && downLoadFile.exists()) {
                        requestBuilder = glideRequest.H().W(placeholder)
                                .f0(false).T0(new t0.g_2<o0.c_2>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e,
                                                                Object model,
                                                                u0.h_2<o0.c_2> target,
                                                                boolean isFirstResource) {
                                        if (null != e) {
                                            Logger.warn(TAG, "glideLoad gif failed: " + e.getMessage());
                                        }

                                        // loadFail is reported before the tag check, so a rebound
                                        // view still produces a failure report even though no
                                        // retry follows.
                                        if (loadPicResultCall != null) {
                                            loadPicResultCall.loadFail();
                                        }

                                        if (TextUtils.equals(entity.getId(), (String) imageView.getTag(R.id.tag_thumb_load))) {
                                            // The retry reuses the same try counter, so the chain
                                            // ends once it is spent. The flag that dealLoadError
                                            // reports decides whether loadImgRetry first waits for
                                            // a fresh authorization.
                                            WeakReference tempWeakReference = wr;
                                            dealLoadError(e, new OnFailCallback() {
                                                @Override
                                                public void onFail(boolean isAuthForbidden) {
                                                    loadImgRetry(tempWeakReference, entity, imageView, placeholder, thumbSize, false, isAuthForbidden, loadImageTryTimesBean, requestOptions, loadPicResultCall, fragment, downLoadFilePath);
                                                }
                                            });
                                        }

                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(o0.c_2 resource, Object model,
                                                                   u0.h_2<o0.c_2> target,
                                                                   DataSource dataSource,
                                                                   boolean isFirstResource) {
                                        Logger.info(TAG, "onResourceReady title = " + entity.getTitle());
                                        // Success counts only if the view still belongs to this
                                        // entity, so a late result for a recycled view is not
                                        // reported.
                                        if (TextUtils.equals(entity.getId(), (String) imageView.getTag(R.id.tag_thumb_load))) {
                                            if (loadPicResultCall != null) {
                                                loadPicResultCall.loadSuccess();
                                            }
                                        }
                                        return false;
                                    }
                                });
                    } else {
                        // Bitmap branch: adds e_2.i() like the small-size local load and the
                        // transfer-list request, and otherwise mirrors the success and failure
                        // handling of the branch above.
                        requestBuilder = glideRequest.f().W(placeholder)
                                .n1(e_2.i()).f0(false).T0(new t0.g_2<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e,
                                                                Object model, u0.h_2<Bitmap> target,
                                                                boolean isFirstResource) {
                                        if (null != e) {
                                            Logger.warn(TAG, "glideLoad bitmap failed: " + e.getMessage());
                                        }
                                        if (loadPicResultCall != null) {
                                            loadPicResultCall.loadFail();
                                        }

                                        // Same retry rule as the GIF listener: only while the tag
                                        // still matches, with each retry spending one try in
                                        // loadImgRetry.
                                        if (TextUtils.equals(entity.getId(), (String) imageView.getTag(R.id.tag_thumb_load))) {
                                            WeakReference tempWeakReference = wr;
                                            dealLoadError(e, new OnFailCallback() {
                                                @Override
                                                public void onFail(boolean isAuthForbidden) {
                                                    loadImgRetry(tempWeakReference, entity, imageView, placeholder, thumbSize, false, isAuthForbidden, loadImageTryTimesBean, requestOptions, loadPicResultCall, fragment, downLoadFilePath);
                                                }
                                            });
                                        }

                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model,
                                                                   u0.h_2<Bitmap> target,
                                                                   DataSource dataSource,
                                                                   boolean isFirstResource) {
                                        Logger.info(TAG, "onResourceReady title = " + entity.getTitle());
                                        if (TextUtils.equals(entity.getId(),
                                                (String) imageView.getTag(R.id.tag_thumb_load))) {
                                            if (loadPicResultCall != null) {
                                                loadPicResultCall.loadSuccess();
                                            }
                                        }
                                        return false;
                                    }
                                });
                    }
                    // In both branches the options are applied after the listener, and
                    // loadWithNewMethod then attaches the URL and starts loading into the view.
                    if (mIsUseNewLoadMethod) {
                        if (null != requestOptions) {
                            requestBuilder = requestBuilder.m1(requestOptions);
                        }
                        loadWithNewMethod(requestBuilder, entity.getFileId(), entity.getBucket(), entity.isImg(), thumbSize,
                                authorization, imageView, entity.isGif(), router, entity.getTitle());
                    }
                }
            });

        }
    }

    /**
     * Across the paths here, loadSuccess can arrive from the local path as soon as the request is
     * issued, loadFail arrives once per failed remote attempt, and no call arrives when only a
     * placeholder or the local-path request is shown.
     */
    public interface LoadPicResultCall {
        /**
         * 缩略图加载成功回调
         */
        void loadSuccess();

        /**
         * 缩略图加载失败回调
         */
        void loadFail();
    }


    /**
     * 测试用：请求缩略图并保存到本地文件
     */
    private static void loadTest(String url, String id, String bucket, boolean isImg, int compressSize,
                                 String authorization,
                                 String token,
                                 RouterMsgBean routerMsgBean,
                                 String title) {
        url = url + UrlEncodeUtil.encode(id);
        okhttp3.Response response = null;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("compress-width", compressSize + "");
        headers.put("compress-height", compressSize + "");
        headers.put("media-type", isImg ? "1" : "3");
        headers.put("Authorization", authorization);
        headers.put("bucket", bucket);
        headers.put("OCLOUD-TOKEN", token);
        headers.put("OCLOUD-IMEI", DeviceInfoUtils.getImei(AppContextHolder.context));
        headers.put("OCLOUD-MODEL", DeviceInfoUtils.getModel());
        headers.put(ProtocolTag.HEADER_OS_VERSION, OsVersionUtil.getOsVersion(AppContextHolder.context));
        headers.put("OCLOUD-VERSION", DeviceInfoUtils.getVersion(AppContextHolder.context));
        headers.put("Content-Type", "application/json");
        headers.put("module", "cloud_belrafen");

        if (routerMsgBean != null) {
            headers.put("ocloud-payload-data", routerMsgBean.getPayloadData());
            headers.put("ocloud-payload-dek", routerMsgBean.getPayloadDek());
        }
        headers.put("photo-type", ThumbPicLoader.getInstance().getPhotoType(title));
        ResponseBody payload = null;
        okhttp3.Response newResponse = null;
        try {
            response = HttpClientHelper.getInstance().get(headers, url, null);
            if (Logger.debugEnabled)
                Logger.debug(TAG, "response" + response.toString());
            newResponse = response.newBuilder().build();
            payload = newResponse.body();
            if (null == payload) {
                Logger.error(TAG, "GET PIC SIZE = null");
            }

            saveBit(payload.byteStream());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ResponseReleaser.release(response);
            ResponseReleaser.release(newResponse);
            ResponseReleaser.release(payload);

        }
    }

    /**
     * Needs a non-null router because its host is read without a check; both callers check the
     * router first. The URL is the router host, then /v6/custom-thumb/, then the encoded file id,
     * so id abc gives <host>/v6/custom-thumb/abc. The same compressSize fills both compress
     * headers, so 540 asks for 540 by 540.
     */
    static void loadWithNewMethod(GlideRequest requestBuilder,
                                  String id, String bucket, boolean isImg, int compressSize,
                                  String authorization,
                                  ImageView imageView,
                                  boolean isGif,
                                  RouterInfo routerMsgBean,
                                  String title) {
        StringBuilder stringBuilder = new StringBuilder(routerMsgBean.getHost());
        stringBuilder.append("/v6/custom-thumb/");
        stringBuilder.append(UrlEncodeUtil.encode(id));
        // Images send media-type 1, and every other file sends 3.
        String mediaType = isImg ? "1" : "3";
        // The token is read from LoginManager on every call rather than passed in, so each retry
        // sends the token held at that moment.
        String token = LoginManager.getInstance().getToken();
        j_2.a_2 _builder = new j_2.a_2();
        _builder.b("compress-width", "" + compressSize)
                .b("compress-height", "" + compressSize)
                .b("media-type", mediaType)
                .b("OCLOUD-TOKEN", token);
        // Authorization and bucket are added only when non-empty, and the two payload headers only
        // when non-null, so a missing value drops its header instead of sending it blank.
        if (!TextUtils.isEmpty(authorization)) {
            _builder.b("Authorization", authorization);
        }
        if (!TextUtils.isEmpty(bucket)) {
            _builder.b("bucket", bucket);
        }
        _builder.b("OCLOUD-IMEI", DeviceInfoUtils.getImei(AppContextHolder.context))
                .b("OCLOUD-MODEL", DeviceInfoUtils.getModel())
                .b(ProtocolTag.HEADER_OS_VERSION,
                        OsVersionUtil.getOsVersion(AppContextHolder.context))
                .b("OCLOUD-VERSION", DeviceInfoUtils.getVersion(AppContextHolder.context))
                .b("Content-Type", "application/json")
                .b("module", "cloud_belrafen");
        if (routerMsgBean.getPayloadData() != null) {
            _builder.b("ocloud-payload-data", routerMsgBean.getPayloadData());
        }
        if (routerMsgBean.getPayloadDek() != null) {
            _builder.b("ocloud-payload-dek", routerMsgBean.getPayloadDek());
        }
        // The photo type comes from the title passed in. glideLoad passes the entity title in that
        // position.
        _builder.b("photo-type", ThumbPicLoader.getInstance().getPhotoType(title));
        // The header set is built fresh for each request, so device and version values are read
        // again on every attempt.
        j_2 headers = _builder.c();
        h0.g_2 glideUrl = new HeaderGlideUrl(stringBuilder.toString(), headers);
        Logger.verbose(TAG, "loadUrl: " + stringBuilder.toString() + " bucket: " + bucket);
        Logger.debug(TAG, "disHeaderGlideUrl" + glideUrl.h());
        // 禁止该控件被强制深色处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // setForceDarkAllowed exists only from API 29 (Q), which is why older devices skip
            // this call.
            imageView.setForceDarkAllowed(false);
        }
        // Binds the URL to the prepared request and starts loading into the view; the outcome is
        // reported through whatever listener the caller attached to requestBuilder.
        requestBuilder.E0(glideUrl).x0(imageView);
    }

    private static void saveBit(InputStream inputStream) throws IOException {
        String sdCardDir = Environment.getExternalStorageDirectory().getPath();
        File file = new File(sdCardDir + "/test11.png");
        Logger.error(TAG, file.getAbsolutePath());
        if (file.exists()) {
            Logger.error(TAG, "file exist");
        } else {
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outSteam.write(buffer, 0, len);
                }

                fileOutputStream.write(outSteam.toByteArray());
            } catch (Exception e) {
                Logger.exception(TAG, "fileOutStream", e);
            } finally {
                ResponseReleaser.release(inputStream);
            }


        }
    }

    /**
     * A mutable attempt budget: one instance travels through a whole retry chain and is captured
     * by every listener in it, so sharing an instance between two loads would split one budget
     * between them.
     */
    public static class LoadImageTryTimesBean {
        private int tryTimes;

        public LoadImageTryTimesBean(int tryTimes) {
            this.tryTimes = tryTimes;
        }

        private void decrement() {
            tryTimes--;
        }

        /**
         * Checks and spends a try in one call, so every call lowers the count, even one that
         * returns false. Example: built from 2, successive calls return true, true, false and
         * leave the count at -1.
         */
        public boolean isNeedRetry() {
            boolean result = tryTimes > 0;
            decrement();
            return result;
        }
    }

    /**
     * 缩略图加载失败回调接口
     */
    interface OnFailCallback {
        /**
         * isAuthForbidden is true only when dealLoadError found a 433. The retry entry points then
         * wait for a fresh authorization even when one is already cached.
         */
        void onFail(boolean isAuthForbidden);
    }
}
