/*
 * Decides whether to show the home popup and shows it through HomePopupWindowDialogFragment.
 * preparePopupWindow runs on a worker thread: it posts an empty request to the server and checks
 * the first banner. It also checks the stored last show time against the returned interval in
 * days. It then preloads the image to a file and posts showPopupWindow to the UI thread with that
 * file's path. Lifecycle events of the given owner gate the show: ON_STOP blocks pending shows,
 * and ON_DESTROY reports the end of exposure and drops the activity.
 */
package com.heytap.cloud.operation.homepopupwindow;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cloud.base.commonsdk.baseutils.HandlerUtils;
import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.baseutils.PreferenceUtils;
import com.cloud.base.commonsdk.protocol.DefaultURLFactory;
import com.cloud.base.commonsdk.protocol.HttpClientHelper;
import com.cloud.base.commonsdk.protocol.homepopupwindow.GetHomePopupWindowResponse;
import com.cloud.base.commonsdk.syncmanager.RuntimeEnvironment;

import logging.Logger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import app.support.AppContextHolder;
import n1.AppEnvironment;

import imageloader.ImageLoader;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import stats.StatsReporter;

public class HomePopupWindowHelper implements LifecycleEventObserver {
    private static final String TAG = "HomePopupWindowHelper";
    private static final String DIALOG_FRAGMENT_TAG = "HomePopupWindowDialogFragment";
    private LifecycleOwner lifecycleOwner;
    private FragmentActivity activity;
    /**
     * Set true when preparation starts and false on ON_STOP. showPopupWindow refuses to show
     * unless it is true, so a popup whose preparation ends after the screen stopped is dropped.
     */
    private boolean isShowing = false;
    /**
     * Id and track id of the last popup shown, used for the closing exposure report on ON_DESTROY.
     * They stay null when nothing was shown, which skips that report.
     */
    private String popupWindowId;
    private String trackId;

    public HomePopupWindowHelper(@NonNull FragmentActivity activity, @NonNull LifecycleOwner lifecycleOwner) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        // LifecycleRegistry requires observers to be added on the main thread, so registration is
        // posted there; the constructor itself may run on any thread.
        HandlerUtils.runOnUiThread(this::registerLifecycleObserver);
    }

    /**
     * 预拉取数据，预加载图片
     *
     * @return 是否可以显示弹窗
     */
    @WorkerThread
    public boolean preparePopupWindow() {
        // The RuntimeEnvironment.sIsExp flag turns the popup off before any network call and
        // before isShowing is set.
        if (RuntimeEnvironment.sIsExp) {
            return false;
        }
        // Set before the slow network and image work, so the show posted at the end is allowed
        // unless ON_STOP arrives in between.
        isShowing = true;

        // 获取port接口返回数据
        GetHomePopupWindowResponse.GetHomePopupWindowResult data = getPopupWindowInfo();
        // 是否可以显示弹窗
        boolean shouldShow = shouldShowPopupWindow(data);
        if (!shouldShow) {
            return false;
        }
        boolean isShow = false;

        // Only the first banner is used; shouldShowPopupWindow has already checked that it exists
        // and has a non-empty id and image.
        String popupWindowId = data.banners.get(0).coverId;
        // 应用服务器图片地址
        String imgUrl = data.banners.get(0).imageUrl;
        String linkUrl = data.banners.get(0).linkUrl;
        String appType = data.banners.get(0).appType;
        String trackId = data.banners.get(0).trackId;
        try {
            // 预加载图片
            File file = ImageLoader.withContext(AppContextHolder.context).asFile().load(imgUrl).submit().get();
            if (file != null && file.exists()) {
                // 显示弹窗
                HandlerUtils.runOnUiThread(() ->
                        showPopupWindowFromFile(file, popupWindowId, linkUrl, appType, trackId));
                isShow = true;
            } else {
                Logger.error(TAG, "file == null");
            }
        } catch (Exception e) {
            Logger.error(TAG, "load img err:" + e.getMessage());
        }
        return isShow;
    }

    public void showPopupWindow(String popupWindowId, String imgUrl, String linkUrl, String appType, String trackId) {
        // Skips showing after ON_STOP or ON_DESTROY, which clear isShowing and activity.
        if (!isShowing || activity == null) {
            Logger.warn(TAG, "isShowPopupWindow = " + isShowing + ", activity.isNull = " + (activity == null));
            return;
        }
        this.popupWindowId = popupWindowId;
        this.trackId = trackId;

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // A previous popup under the same tag is dismissed before the new one is added.
        Fragment f = fragmentManager.findFragmentByTag(DIALOG_FRAGMENT_TAG);
        if (f instanceof HomePopupWindowDialogFragment && f.isAdded()) {
            Logger.debug(TAG, "dismiss old dialog");
            HomePopupWindowDialogFragment oldFragment = (HomePopupWindowDialogFragment) f;
            oldFragment.dismissAllowingStateLoss();
        }

        HomePopupWindowDialogFragment dialogFragment = HomePopupWindowDialogFragment.newInstance(popupWindowId, imgUrl, linkUrl, appType, trackId);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(dialogFragment, DIALOG_FRAGMENT_TAG);
        // commitAllowingStateLoss lets the add go through even after the activity state was saved,
        // where commit would throw.
        fragmentTransaction.commitAllowingStateLoss();

        // Showing sends the popup id back to the server and reports the start of exposure;
        // ON_DESTROY later reports its end.
        callBackPopupAsync(popupWindowId);
        StatsReporter.reportPopupWindowExposure(popupWindowId, true, this.trackId);
    }

    private void registerLifecycleObserver() {
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch(event) {
            case ON_STOP:
                isShowing = false;
                break;
            case ON_DESTROY:
                // Only a popup that was shown left an id here, so only then is the end of exposure
                // reported.
                if (!TextUtils.isEmpty(popupWindowId)) {
                    StatsReporter.reportPopupWindowExposure(popupWindowId, false, this.trackId);
                }

                // 释放资源
                if (lifecycleOwner != null) {
                    lifecycleOwner.getLifecycle().removeObserver(this);
                }
                // Clearing these drops the hold on the activity; any later showPopupWindow call
                // then returns early.
                lifecycleOwner = null;
                activity = null;
                break;
        }
    }

    /**
     * Posts an empty JSON body with unencrypted headers to the URL the factory returns for key
     * 122. A response that has a body but a status other than 200 is closed, and null is returned.
     * If an exception is thrown, it is logged and the response is returned anyway; that is null
     * when post itself threw. The caller must close a returned response.
     */
    private Response requestHomePopupWindow() {
        Logger.debug(TAG, "requestHomePopupWindow");
        // 端侧请求port接口，获取弹窗信息
        HashMap<String, String> header = HttpClientHelper.buildHttpRequestHeadersNoEncypt(AppEnvironment.getAppContext());
        String url = DefaultURLFactory.getInstance().get(122);
        Response response = null;
        try {
            response = HttpClientHelper.getInstance().post(header, url, "{}");
            if (response != null && response.body() != null && response.code() != 200) {
                Logger.error(TAG, "requestHomePopupWindow failed, code = "
                        + response.code() + ", msg = " + response.message());
                response.close();
                return null;
            }
        } catch (Exception e) {
            Logger.error(TAG, "requestHomePopupWindow failed, error = " + e.getMessage());
        }
        return response;
    }

    private GetHomePopupWindowResponse.GetHomePopupWindowResult getPopupWindowInfo() {
        // 请求port接口获取弹窗数据
        Response response = requestHomePopupWindow();
        if( response == null) {
            Logger.error(TAG, "getPopupWindowInfo: response == null");
            return null;
        }

        ResponseBody body = response.body();
        try {
            // Reads the whole body as UTF-8 text and parses it. A null, unsuccessful or data-less
            // result returns null, and any exception while reading or parsing is logged and also
            // gives null.
            String bodyString = new String(body.bytes(), StandardCharsets.UTF_8);
            Logger.debug(TAG, "body:" + bodyString);
            GetHomePopupWindowResponse popupWindowResponse = JsonUtils.fromJson(bodyString, GetHomePopupWindowResponse.class);
            if (popupWindowResponse == null || !popupWindowResponse.isSuccessful() || popupWindowResponse.getData() == null) {
                Logger.error(TAG, "getPopupWindowInfo failed: popupWindowResponse == null || code != 200 || data == null");
                return null;
            }
            return popupWindowResponse.getData();
        } catch (Exception e) {
            Logger.error(TAG, "getPopupWindowInfo failed:" + e.getMessage());
        } finally {
            // Closes the response on every path once it was received, including the returns inside
            // try.
            response.close();
        }
        return null;
    }

    /**
     * Returns true only when the server allows showing, the first banner has an id and image, and
     * either this id was never shown (stored time -1) or its interval has passed.
     */
    private boolean shouldShowPopupWindow(GetHomePopupWindowResponse.GetHomePopupWindowResult data) {
        // 判断接口返回数据、解析数据
        if (data == null || !data.isShow) {
            return false;
        }
        if (data.banners == null || data.banners.size() == 0 || data.banners.get(0) == null) {
            Logger.error(TAG, "isShowPopupWindow error: banners == null");
            return false;
        }

        // 是否满足显示条件
        // 弹窗id、大图url都不为空
        String popupWindowId = data.banners.get(0).coverId;
        String imgUrl = data.banners.get(0).imageUrl;
        if (TextUtils.isEmpty(popupWindowId) || TextUtils.isEmpty(imgUrl)) {
            Logger.error(TAG, "isShowPopupWindow error: popupWindowId = " + popupWindowId + ", imgUrl = " + imgUrl);
            return false;
        }

        // 判断时间间隔(即本地缓存时间戳 + 接口返回时间间隔(天) < 本地当前时间)
        long lastShowTime = PreferenceUtils.getPopupWindowShowTime(AppContextHolder.context, popupWindowId);
        if (lastShowTime == -1L) {
            return true;
        }

        long curTime = System.currentTimeMillis();
        long interval = data.interval;
        Logger.debug(TAG, "lastShowTime:" + lastShowTime + ", currentTime:" +curTime + ", interval:" + interval);
        // interval is in days and is converted to milliseconds as a long. Example: a last show at
        // 1,000,000,000 ms with interval 3 gives 1,000,000,000 + 259,200,000 = 1,259,200,000, so
        // the popup shows only once the current time passes that value.
        boolean shouldShow = lastShowTime + interval * 1000 * 60 * 60 * 24 < curTime;
        Logger.debug(TAG, shouldShow ? "show" : "interval");
        if (!shouldShow) {
            // A popup held back by the interval still has its id reported to the server, just as
            // when it is shown.
            callBackPopupAsync(popupWindowId);
        }
        return shouldShow;
    }

    /**
     * Runs the network callback on a worker thread; its result is only logged.
     */
    private void callBackPopupAsync(String cloverId) {
        HandlerUtils.runOnWorkThread(() -> sendCallBack(cloverId));
    }

    /**
     * 向port接口回传弹窗id
     */
    private static void sendCallBack(String cloverId) {
        // Posts {"coverId": id} to the URL for key 124. Any response is closed, and failures are
        // only logged.
        Logger.debug(TAG, "callBackPopup");
        HashMap<String, String> headers = HttpClientHelper.buildHttpRequestHeadersNoEncypt(AppEnvironment.getAppContext());
        String url = DefaultURLFactory.getInstance().get(124);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("coverId", cloverId);
            Response response = HttpClientHelper.getInstance().post(headers, url, jsonObject.toString());
            Logger.debug(TAG, "req:" + jsonObject.toString());
            if (response != null && response.body() != null && response.code() != 200) {
                Logger.error(TAG, "callBackPopup failed, code = "
                        + response.code() + ", msg = " + response.message());
                response.close();
            } else {
                Logger.debug(TAG, "callBackPopup success");
                if (response != null) {
                    response.close();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "callBackPopup failed, error = " + e.getMessage());
        }
    }

    /**
     * Hands the cached file's absolute path to showPopupWindow as the image address;
     * preparePopupWindow posts this call to the UI thread.
     */
    private void showPopupWindowFromFile(File file, String popupWindowId, String linkUrl, String appType, String trackId) {
        String absolutePath = file.getAbsolutePath();
        Logger.debug(TAG, "path:" + absolutePath);
        showPopupWindow(popupWindowId, absolutePath, linkUrl, appType, trackId);
    }
}
