/*
 * Builds the two inputs for the cloud-backup guide dialog: the guide text and the new packet rule
 * to offer. Each public getter creates a fresh LiveData, queues the work on ThreadUtils' serial
 * executor and returns at once, so the value arrives later through postValue and every call starts
 * a separate query. Rule data comes from the BackupPacketRuleConfigMgr singleton.
 * agreeNewRuleAndReport records consent there, either directly or, when called from the main
 * thread, by queuing it on the same serial executor.
 */
package com.heytap.cloud.backup.vm;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import utils.CloudLog;
import app.text.DisplayTextProvider;
import app.text.PacketStrategyFactory;
import backup.api.BackupQueryFacade;
import backup.limit.BackupConditionMonitor;
import com.heytap.cloud.backup.packetrule.BackupPacketRule;
import backup.rule.BackupPacketRuleConfigMgr;
import com.heytap.cloud.commonbase.utils.BootGuideUtil;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import thread.ThreadUtils;

public class CloudBackupGuideDialogViewModel extends AndroidViewModel {
    public CloudBackupGuideDialogViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * True when the manual-backup check list fetched with argument true is non-empty; an empty
     * list selects the no-devices text strategy.
     */
    private boolean hasBackupDevices() {
        BackupConditionMonitor backupConditionMonitor = BackupConditionMonitor.INSTANCE;
        return !backupConditionMonitor.getManualBackupClickCheckList(true).isEmpty();
    }

    private static void reportAgreement() {
        BackupPacketRuleConfigMgr.getInstance().agreeNewRule();
    }

    /**
     * The text depends on two inputs together, the current rule and whether backup devices exist,
     * so the same rule can give different wording. It runs on the serial executor, which is why
     * postValue is used rather than setValue.
     */
    private void postGuideText(MutableLiveData<CharSequence> guidText, Context context) {
        BackupPacketRuleConfigMgr packetRuleConfigMgr = BackupPacketRuleConfigMgr.getInstance();
        BackupPacketRule rule = packetRuleConfigMgr.getCurrentRule();
        PacketStrategyFactory factory = new PacketStrategyFactory();
        boolean hasDevices = hasBackupDevices();
        DisplayTextProvider provider = factory.createStrategy(rule, hasDevices);
        CloudLog.debug("CloudBackupGuideDialogViewModel", "getBackupCurrentRule =" + rule);
        guidText.postValue(provider.describe(context));
    }

    private void postNewRule(MutableLiveData<BackupPacketRule> newRule) {
        boolean isFromBootGuide = BootGuideUtil.isNotProvisioned(this.getApplication());
        CloudLog.debug("CloudBackupGuideDialogViewModel", "isFromBootGuide=" + isFromBootGuide);
        // While the device is not yet provisioned (boot guide), null is posted so no new rule is
        // offered, and the rule manager is never queried.
        if (isFromBootGuide) {
            newRule.postValue(null);
            return;
        }

        BackupPacketRuleConfigMgr packetRuleConfigMgr = BackupPacketRuleConfigMgr.getInstance();
        BackupPacketRule rule = packetRuleConfigMgr.getNewRule();
        CloudLog.debug("CloudBackupGuideDialogViewModel", "getBackupNewRule =" + rule);
        if (rule == null) {
            newRule.postValue(null);
            return;
        }
        // A successful full-packet query with no data means there is no full backup package. In
        // that case the new rule is agreed to at once and null is posted, so the dialog is
        // skipped. A failed query falls through to the else branch and the rule is posted.
        BackupQueryFacade queryFacade = BackupQueryFacade.instance;
        CloudAppBaseResponse cloudAppBaseResponse = queryFacade.getFullPacketDetailResp();
        boolean noFullPackage = cloudAppBaseResponse.isSucceed() && cloudAppBaseResponse.data == null;
        CloudLog.debug("CloudBackupGuideDialogViewModel", "noBackupPackage=" + noFullPackage);
        if (noFullPackage) {
            newRule.postValue(null);
            agreeNewRuleAndReport();
        } else {
            newRule.postValue(rule);
        }
    }

    public void agreeNewRuleAndReport() {
        CloudLog.debug("CloudBackupGuideDialogViewModel", "agreeNewRuleAndReport");
        // From the main thread the agreement is handed to the serial executor; on any other thread
        // it runs in place, so the caller blocks until agreeNewRule returns.
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnSerialExecutor(CloudBackupGuideDialogViewModel::reportAgreement);
        } else {
            BackupPacketRuleConfigMgr packetRuleConfigMgr =
                    BackupPacketRuleConfigMgr.getInstance();
            packetRuleConfigMgr.agreeNewRule();
        }

    }

    public LiveData<CharSequence> getGuideText(Context context) {
        MutableLiveData<CharSequence> guideText = new MutableLiveData<>();
        ThreadUtils.runOnSerialExecutor(() -> postGuideText(guideText, context));
        return guideText;
    }

    public LiveData<BackupPacketRule> getNewRule() {
        MutableLiveData<BackupPacketRule> newRule = new MutableLiveData<>();
        ThreadUtils.runOnSerialExecutor(() -> postNewRule(newRule));
        return newRule;
    }
}
