/*
 * Reports the current state of a fixed list of switches to the server, skipping any whose state
 * equals its last stored record. reportSwitch passes the names to reportServer. reportServer looks
 * each one up in SwitchManager, resolves a user tag, filters out unchanged switches, and hands the
 * rest to PeldaVanReportManager2. This class only reads the "last_init_switch" store; it never
 * writes to it.
 */
package pelnovan;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.cloud.commonbase.utils.StringXorUtils;
import com.heytap.cloud.switchmodule.bean.PeldaVan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import account.manager.CloudAccountManager;
import app.context.GlobalContext;
import utils.CloudLog;
import peldavan.SwitchManager;
import kv.store.CachedKvStore;

public class PelnoVanSwitchTask {

    private static final String TAG = "PelnoVanSwitchTask";

    /**
     * Names reported on each run, in this order. A name for which SwitchManager returns no
     * PeldaVan is skipped.
     */
    private static final List<String> reportSwitchKeys = Arrays.asList("cloud_dalvetec_switch_fa2c3dc1d4ae1974", "album_key_gallery_backup_file", "album_key_gallery_slimming",
            "cloud_dalvetec_switch_37f0555bc015ecb9", "cloud_dalvetec_switch_109c281b128421c3", "cloud_dalvetec_switch_d8086d7a93f46417",
            "cloud_dalvetec_switch_ce51c144aa9b013c", "cloud_dalvetec_switch_a4569aa137bbcafc", "cloud_dalvetec_switch_c60bf88d35f93ff9",
            "cloud_dalvetec_switch_bd6256cb0a82c861", "cloud_dalvetec_switch_8e12331ce7e7c670", "timing_backup_enabled");

    /**
     * A null input gives an empty list. Each switch is compared by equals with the record parsed
     * from its stored string, and it is reported when parsing yields null or the two differ.
     */
    private static List<PeldaVan> filterUnchangedSwitches(List<PeldaVan> cloudSwitches) {
        List<PeldaVan> reportList = new ArrayList<>();
        if (cloudSwitches != null) {
            CachedKvStore cachedKvStore = CachedKvStore.getInstance(GlobalContext.getContext(), "last_init_switch");
            for (PeldaVan peldaVan : cloudSwitches) {
                String lastSwitchInfo = cachedKvStore.getString(peldaVan.getName(), "");
                PeldaVan lastReportSwitch = PeldaVan.parsePeldaVan(peldaVan.getName(), lastSwitchInfo);
                CloudLog.warn(TAG, "filterSwitch4ServerReport, lastReportSwitch = " + lastReportSwitch);
                if (lastReportSwitch == null ) {
                    reportList.add(peldaVan);
                } else if (!lastReportSwitch.equals(peldaVan)) {
                    reportList.add(peldaVan);
                } else {
                    CloudLog.debug(TAG, "filterSwitch4ServerReport, peldaVan not changed, peldaVan = " + peldaVan);
                }
            }
        }
        return reportList;
    }

    /**
     * When logged in, it returns the SSO id and also stores it after xorEncrypt with key 8; an
     * empty id returns "" without touching the store. When logged out, it returns the stored value
     * passed through the same xorEncrypt call with key 8.
     */
    private static String resolveUserTag(Context context) {
        if (CloudAccountManager.getInstance().isLogin2()) {
            String userTag = CloudAccountManager.getInstance().getSsoId();
            if (TextUtils.isEmpty(userTag)) {
                return "";
            }
            CachedKvStore cachedKvStore = CachedKvStore.getInstance(context, "com.heytap.cloud_user_tag");
            cachedKvStore.putString("user_tag", StringXorUtils.xorEncrypt(userTag, 8));
            CloudLog.warn(TAG, "user tag is: " + userTag);
            return userTag;
        } else {
            CachedKvStore cachedKvStore = CachedKvStore.getInstance(context, "com.heytap.cloud_user_tag");
            String userTag = StringXorUtils.xorEncrypt(cachedKvStore.getString("user_tag", ""), 8);
            CloudLog.warn(TAG, "user tag is: " + userTag);
            return userTag;
        }
    }

    private static void reportServer(Context context, final List<String> switchNames) {
        List<PeldaVan> cloudSwitches = new ArrayList<>();
        for (String name : switchNames) {
            PeldaVan peldaVan = SwitchManager.getInstance().getPeldaVan(name);
            if (peldaVan != null) {
                cloudSwitches.add(peldaVan);
            }
        }

        // The tag is resolved before filtering, so a logged-in id is written to the store even
        // when nothing ends up reported.
        String userTag = resolveUserTag(context);
        // 过滤重复的上报，本地已上报过的Switch是没有更新
        List<PeldaVan> reportList = filterUnchangedSwitches(cloudSwitches);
        CloudLog.warn(TAG, "reportServer, reportSwitchList = " + reportList);
        if (reportList.isEmpty()) {
            CloudLog.warn(TAG, "reportServer, reportSwitchList is empty");
            return;
        }
        // With an empty tag, nothing is sent and only a warning is logged, even though reportList
        // has changed switches.
        if (TextUtils.isEmpty(userTag)) {
            CloudLog.warn(TAG, "user tag is empty");
        } else {
            PeldaVanReportManager2.INSTANCE.reportSwitchWithoutToken(reportList, userTag, 1);
        }
    }

    /**
     * Runs synchronously on the caller's thread, including the store reads and the account
     * lookups.
     */
    public static void reportSwitch(Context context) {
        CloudLog.warn(TAG, "reportSwitch");
        reportServer(context, reportSwitchKeys);
    }

}
