/*
 * Builds the BMS set of backup parts: a wrapped BmsDataKit, a BmsFileGrouper for every pack type,
 * tar splitting and a content key calculator that computes nothing.
 */
package cloud.zenvevia.thirdapp;

import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.BmsDataKit;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.DataKit;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.DataKitWrapper;

import file.contentkey.ContentKeyCalculator;
import file.contentkey.ContentKeyResult;

import app.backup.group.BmsFileGrouper;
import app.backup.group.FileGrouper;

import talnelia.SplitStrategy;
import talnelia.TarSplitStrategy;

public class ThirdAppBmsStrategy implements ThirdAppStrategy{

    @Override
    public DataKit createDataKit() {
        return new DataKitWrapper(new BmsDataKit());
    }

    @Override
    public FileGrouper createDataEngine(String packType) {
        // packType is ignored, so unlike the Ads strategy this never returns null.
        return new BmsFileGrouper();
    }

    @Override
    public SplitStrategy createSender() {
        return new TarSplitStrategy();
    }

    @Override
    public ContentKeyCalculator createRecorder() {
        return new ContentKeyCalculator() {
            @Override
            public ContentKeyResult calculateKey(String pkgName, String bmsKey, boolean isBms, String moduleTaskId) {
                // Every call returns the same empty result whatever the package, key or task:
                // null, two empty strings and false.
                return new ContentKeyResult(null, "", "", false);
            }
        };
    }
}
