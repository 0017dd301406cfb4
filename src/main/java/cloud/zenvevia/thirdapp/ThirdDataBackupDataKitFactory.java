/*
 * Picks one ThirdAppStrategy for the singleton from a module record's backup_engine_type
 * attachment, falling back to the Ads strategy. getBackupDataKit builds the strategy on first use
 * and caches it in kit, so later records reuse it whatever their own attachment says. Each call
 * then writes the chosen engine type and pack type onto the given record and saves it.
 */
package cloud.zenvevia.thirdapp;

import androidx.annotation.NonNull;

import backup.files.SplitInfo;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.backuprestore.db.ModuleRecordRepository;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleHelper;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.IDataKit;

import java.util.HashMap;
import java.util.Objects;

public class ThirdDataBackupDataKitFactory {
    /**
     * Only BMS and ADS are registered, so any other type string maps to no class.
     */
    private static final HashMap<String, Class<? extends ThirdAppStrategy>> KIT_CLASSES = new HashMap<>();

    static {
        KIT_CLASSES.put(IDataKit.DataType.BMS.getType(), ThirdAppBmsStrategy.class);
        KIT_CLASSES.put(IDataKit.DataType.ADS.getType(), ThirdAppAdsStrategy.class);
    }

    private volatile ThirdAppStrategy kit;
    private static volatile ThirdDataBackupDataKitFactory instance = null;

    private ThirdDataBackupDataKitFactory() {
    }

    /**
     * Synchronized, so concurrent first calls build one strategy; the kit re-check returns the one
     * stored by whichever thread got here first.
     */
    private synchronized ThirdAppStrategy createKit(@NonNull BackupRestoreThirdDataModuleInfo thirdAppModuleInfo) {
        if (kit != null) {
            return kit;
        }

        String dataType = BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(thirdAppModuleInfo,
                "backup_engine_type",
                new TypeToken<String>() {
                }.getType());


        BackupRestoreLog.warn("ThirdDataBackupDataKitFactory", "strategy response dataType result: " + dataType);
        if (dataType == null) {
            BackupRestoreLog.error("ThirdDataBackupDataKitFactory", "createBackupDataKit，rspDataType is null ");
            // A missing attachment is treated as ADS.
            dataType = IDataKit.DataType.ADS.getType();
        }
        Class<? extends ThirdAppStrategy> cl = KIT_CLASSES.get(dataType);
        ThirdAppStrategy rsp = null;
        try {
            // An unregistered type throws here and, like a failed reflection call, is caught,
            // leaving rsp null.
            Objects.requireNonNull(cl);
            rsp = cl.newInstance();
        } catch (Exception e) {
            BackupRestoreLog.error("ThirdDataBackupDataKitFactory", "new ThirdDataBackupKit Object error: " + e);
        }


        BackupRestoreLog.debug("ThirdDataBackupDataKitFactory", "server rsp backup data engine:" + rsp);

        if (rsp != null) {
            IDataKit.DataType startType = rsp.createDataKit().getDataType();
            BackupRestoreLog.error("ThirdDataBackupDataKitFactory", "server rsp backup data engine type:" + startType);
        }

        // A null strategy, or one whose data kit fails checkEnvironment, is replaced by the Ads
        // strategy without checking its environment; for example, a BMS type that fails the check
        // ends up as ADS.
        if (rsp == null || rsp.createDataKit().checkEnvironment() != BackupRestoreCode.CREATOR.success()) {
            BackupRestoreLog.debug("ThirdDataBackupDataKitFactory", "server rsp backup data engine is null or not support use ads engine");
            rsp = new ThirdAppAdsStrategy();
        }

        BackupRestoreLog.debug("ThirdDataBackupDataKitFactory", "createBackupDataKit,result: " + rsp.createDataKit().getDataType().getType());

        kit = rsp;
        return rsp;
    }

    public static ThirdDataBackupDataKitFactory getInstance() {
        if (instance == null) {
            synchronized (ThirdDataBackupDataKitFactory.class) {
                if (instance == null) {
                    instance = new ThirdDataBackupDataKitFactory();
                }
            }
        }
        return instance;
    }

    public ThirdAppStrategy getBackupDataKit(@NonNull BackupRestoreThirdDataModuleInfo thirdAppModuleInfo) {
        if (kit == null) {
            // The outer null check skips the lock once kit is set, and volatile makes the stored
            // strategy visible to other threads.
            kit = createKit(thirdAppModuleInfo);
        }
        String startType = kit.createDataKit().getDataType().getType();
        // pack_type comes from the sender given an empty SplitInfo; both extras are written on
        // every call, before the record is saved.
        thirdAppModuleInfo.setServerExtra("pack_type", kit.createSender().getPackType(new SplitInfo()));
        thirdAppModuleInfo.setServerExtra("backup_engine_type", startType);

        BackupRestoreModuleHelper.INSTANCE.setStatisticValue(thirdAppModuleInfo,
                "backup_engine_type",
                startType);

        ModuleRecordRepository.getInstance().updateRecord(thirdAppModuleInfo);

        return kit;
    }
}
