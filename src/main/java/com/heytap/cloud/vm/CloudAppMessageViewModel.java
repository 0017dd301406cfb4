/*
 * View model for message notification switches that works on the IO thread in two ways. It loads
 * the system channel state into a shared LiveData. On each toggle it stores the change locally,
 * sends the full set of known switch states to the server and reports the server's result for
 * tracking.
 */
package com.heytap.cloud.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.log.events.EventParamsBuilder;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.netrequest.comm.NotificationSwitchBean;

import java.util.ArrayList;
import java.util.List;

import cloud.teltavo.NotificationPrefs;
import cloud.teltavo.NotificationSwitchManager;
import cloud.teltavo.SwitchState;
import thread.ThreadUtils;
import track.CloudTrackManagerV3;
import utils.CloudLog;

public class CloudAppMessageViewModel extends ViewModel {
    private static final String TAG = "CloudAppMessageViewModel";

    /**
     * Shared by every checkChannelState call, so observers of getChannelState see each refreshed
     * state.
     */
    private final MutableLiveData<SwitchState> channelState = new MutableLiveData<>();

    /**
     * 检查系统渠道状态
     */
    public void checkChannelState() {
        ThreadUtils.runOnIoThread(this::refreshChannelState);
    }

    private void refreshChannelState() {
        SwitchState state = NotificationSwitchManager.Companion.loadSwitchState();
        CloudLog.debug(TAG, "checkChannelState state=" + state);
        channelState.postValue(state);
    }

    public LiveData<SwitchState> getChannelState() {
        return channelState;
    }

    /**
     * 切换开关
     */
    public void changeSwitch(String key, String pageId, boolean checked) {
        ThreadUtils.runOnIoThread(() -> saveSwitchState(key, checked, pageId));
    }

    private static void saveSwitchState(String key, boolean newState, String pageId) {
        NotificationPrefs.setSwitchEnabled(key, newState);
        // The list sent always holds exactly these five keys, each with its stored value read
        // after the local write. For example, switching FEATURES off sends FEATURES=false along
        // with the other four as stored.
        String[] keys = {
                "FEATURE_STATUS_NOTIFY",
                "FEATURES",
                "ASSET_CHANGES",
                "RIGHT_AND_BENEFITS",
                "EXCLUSIVE_DISCOUNT"
        };
        List<NotificationSwitchBean> list = new ArrayList<>();
        for (String s : keys) {
            boolean state = NotificationPrefs.isSwitchEnabled(s);
            list.add(new NotificationSwitchBean(s, state));
        }
        CloudLog.debug(TAG, "onSwitchChanged " + GsonUtil.toJson(list));
        String result = NotificationSwitchManager.Companion.saveSwitchStates(list);
        CloudLog.debug(TAG, "saveSwitchToServer result=" + result);
        // The server's result string and the caller's pageId both go into the tracking event.
        CloudTrackManagerV3.getInstance().upload(EventParamsBuilder.switchDialogClick(pageId, result));
    }
}
