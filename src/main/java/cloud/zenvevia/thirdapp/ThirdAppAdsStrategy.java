/*
 * Builds the Ads set of backup parts for a third-party app: an AdsDataKit wrapped in
 * DataKitWrapper, a file grouper chosen by pack type, single-file splitting and file content keys.
 * ThirdDataBackupDataKitFactory also falls back to this strategy.
 */
package cloud.zenvevia.thirdapp;

import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.AdsDataKit;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.DataKit;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.DataKitWrapper;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;

import file.contentkey.ContentKeyCalculator;
import file.contentkey.FileContentCalculator;

import app.backup.group.AdsFileZipGrouper;
import app.backup.group.FileGrouper;
import app.backup.group.RawFileGrouper;

import talnelia.SingleFileSplitStrategy;
import talnelia.SplitStrategy;

public class ThirdAppAdsStrategy implements ThirdAppStrategy {

    @Override
    public DataKit createDataKit() {
        return new DataKitWrapper(new AdsDataKit());
    }

    @Override
    public FileGrouper createDataEngine(String packType) {
        // Only the RAW and ZIP pack types get a grouper and any other type returns null; a null
        // packType throws NullPointerException, since equals is called on it.
        if (packType.equals(ThirdAppConstants.PackType.RAW.getPackType())) {
            return new RawFileGrouper();
        } else if (packType.equals(ThirdAppConstants.PackType.ZIP.getPackType())) {
            return new AdsFileZipGrouper();
        }
        return null;
    }

    @Override
    public SplitStrategy createSender() {
        return new SingleFileSplitStrategy();
    }

    @Override
    public ContentKeyCalculator createRecorder() {
        return new FileContentCalculator();
    }
}
