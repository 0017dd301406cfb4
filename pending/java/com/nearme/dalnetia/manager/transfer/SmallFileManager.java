/*
 * Regularly fetches the user's free cloud space and a server flag, then uses them to decide
 * whether a small file can skip applying for space. beginLeftSpaceMonitoring and
 * endLeftSpaceMonitoring only post messages to a handler on the shared work looper. On that
 * looper, a repeat message calls the server and then posts itself again every 20 seconds until the
 * running flag is cleared. hasNoSpace and shouldIgnoreApplySpace read the last values the server
 * returned. The two limits come from stored settings, fall back to fixed defaults, and are cached
 * once a valid value is read.
 */
package com.nearme.dalnetia.manager.transfer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cloud.base.commonsdk.baseutils.ResponseReleaser;
import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.baseutils.HandlerUtils;
import com.cloud.base.commonsdk.baseutils.BackupSpUtils;
import com.cloud.base.commonsdk.protocol.DefaultURLFactory;
import com.cloud.base.commonsdk.protocol.HttpClientHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nearme.dalnetia.data.bean.response.GetLeftSpaceResp;

import logging.Logger;

import java.util.HashMap;

import n1.AppEnvironment;

import okhttp3.Response;

public class SmallFileManager {
    private static final String TAG = "SmallFileManager";

    /**
     * Delay in milliseconds between server polls.
     */
    private static final int REQUEST_TIME_INTERVAL = 20 * 1000;
    private Context mContext;
    /**
     * Stays null until the first successful response, and a null value makes both checks return
     * false.
     */
    private Long mSpaceLeft;
    private boolean mRunning = false;

    /**
     * Server flag from isOpenApplySpeed; it must be true for shouldIgnoreApplySpace to return
     * true.
     */
    private boolean mSmallFileIgnore = false;

    /**
     * Lazily cached setting; it stays null while the stored value is missing, malformed or below
     * MAX_FREE_SPACE.
     */
    private Integer mMaxFreeSpaceToApply;
    private Long mSmallFileSize;
    private static final int MAX_FREE_SPACE = 500;
    /**
     * In megabytes; getSmallFileSize turns it into bytes.
     */
    private static final int SMALL_FILE_SIZE = 30;

    private static final int MSG_START_MONITOR = 1;
    private static final int MSG_STOP_MONITOR = 2;
    private static final int MSG_REPEAT_MONITOR = 3;

    /**
     * Handles every message on the work looper, so the network call in refreshSpaceLeftFromServer
     * never runs on the caller's thread.
     */
    private final Handler mTaskHandler = new Handler(HandlerUtils.getWorkLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_MONITOR:
                    mRunning = true;
                    // Stops repeated begin calls from starting a second polling chain that would
                    // run alongside the first.
                    if (!hasMessages(MSG_REPEAT_MONITOR)) {
                        sendEmptyMessage(MSG_REPEAT_MONITOR);
                    }
                    break;
                case MSG_STOP_MONITOR:
                    // The pending repeat message still arrives, but startMonitorLooper then does
                    // nothing and does not post it again, which ends the chain.
                    mRunning = false;
                    break;
                case MSG_REPEAT_MONITOR:
                    startMonitorLooper();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    private static HashMap<String, String> getCommonHeader() {
        return HttpClientHelper.buildHttpRequestHeadersNoEncypt(AppEnvironment.getInstance());
    }

    public SmallFileManager(Context context) {
        mContext = context;
    }

    private int getMaxFreeSpaceToApply() {
        if (mMaxFreeSpaceToApply == null) {
            try {
                // A parse failure or a value below 500 is not cached, so the setting is read again
                // on every later call. For example, "300" gives 500 and "800" gives 800, which is
                // then cached.
                int value = Integer.parseInt(BackupSpUtils.getMaxFreeSpaceToApply(mContext));
                if (value >= MAX_FREE_SPACE) {
                    mMaxFreeSpaceToApply = value;
                    Logger.debug(TAG, "mMaxFreeSpaceToApply = " + mMaxFreeSpaceToApply);
                }
            } catch (NumberFormatException e) {
                Logger.warn(TAG, "getMaxFreeSpaceToApply NumberFormatException = " + e.getMessage());
            }
        }
        return (mMaxFreeSpaceToApply == null) ? MAX_FREE_SPACE : mMaxFreeSpaceToApply;
    }

    private long getSmallFileSize() {
        if (mSmallFileSize == null) {
            try {
                // Read in megabytes. For example, "50" is cached as 52,428,800 bytes, while "20"
                // falls back to the default of 31,457,280 bytes.
                long value = Long.parseLong(BackupSpUtils.getSmallFileSize(mContext));
                if (value >= SMALL_FILE_SIZE) {
                    mSmallFileSize = value * 1024 * 1024;
                    Logger.debug(TAG, "mSmallFileSize = " + mSmallFileSize);
                }
            } catch (NumberFormatException e) {
                Logger.warn(TAG, "getSmallFileSize NumberFormatException = " + e.getMessage());
            }
        }
        return (mSmallFileSize == null) ? SMALL_FILE_SIZE * 1024 * 1024 : mSmallFileSize;
    }

    private void refreshSpaceLeftFromServer() {
        Logger.debug(TAG, "refreshSpaceLeftFromServer");
        String url = DefaultURLFactory.getInstance().get(89);
        // The request body is an empty JSON object "{}".
        JsonElement jsonElement = new JsonObject();
        Response response = null;
        try {
            response = HttpClientHelper.getInstance()
                    .post(getCommonHeader(), url, jsonElement.toString());

            // A failed HTTP or API response leaves both earlier values in place.
            if (response != null && response.isSuccessful()) {
                GetLeftSpaceResp getLeftSpaceResp = JsonUtils.parseResponse(response, GetLeftSpaceResp.class);
                if (getLeftSpaceResp != null && getLeftSpaceResp.isSuccessful()) {
                    GetLeftSpaceResp.DataBean data = getLeftSpaceResp.getData();
                    Logger.debug(TAG, "data.getFreeSpace() = " + data.getFreeSpace());
                    mSpaceLeft = data.getFreeSpace();

                    Logger.debug(TAG, "data.isOpenApplySpeed() = " + data.isOpenApplySpeed());
                    mSmallFileIgnore = data.isOpenApplySpeed();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "exception = " + e.getMessage());
            // After an exception small files are no longer exempt, though the last free-space
            // value is kept.
            mSmallFileIgnore = false;
        } finally {
            // Releases the response on every path, including failures.
            ResponseReleaser.release(response);
        }
    }

    /**
     * Runs on the handler thread; each pass fetches once and then schedules the next pass.
     */
    private void startMonitorLooper() {
        if (mRunning) {
            refreshSpaceLeftFromServer();
            mTaskHandler.sendEmptyMessageDelayed(MSG_REPEAT_MONITOR, REQUEST_TIME_INTERVAL);
        }
    }

    public void beginLeftSpaceMonitoring() {
        Logger.debug(TAG, "beginLeftSpaceMonitoring");
        mTaskHandler.sendEmptyMessage(MSG_START_MONITOR);
    }

    public void endLeftSpaceMonitoring() {
        Logger.debug(TAG, "endLeftSpaceMonitoring");
        mTaskHandler.sendEmptyMessage(MSG_STOP_MONITOR);
    }

    //服务端返回的空间不足
    public boolean hasNoSpace() {
        Logger.debug(TAG, "mRunning = " + mRunning + " mSpaceLeft == null is  " + (mSpaceLeft == null)
                + " mSpaceLeft = " + mSpaceLeft);
        // Zero or negative means full; an unknown value, still null, is not treated as full.
        return mSpaceLeft != null && mSpaceLeft <= 0;
    }

    public boolean shouldIgnoreApplySpace(long fileSize) {
        // All four conditions must hold. For example, a 10 MB file against the 30 MB default, with
        // the flag on and 600 space left against a limit of 500, returns true.
        if (fileSize < getSmallFileSize() && mSmallFileIgnore && mSpaceLeft != null && mSpaceLeft >= getMaxFreeSpaceToApply()) {
            Logger.debug(TAG, "shouldIgnoreApplySpace mSpaceLeft = " + mSpaceLeft);
            return true;
        }
        return false;
    }

}
