/*
 * Declares the four factories a third-party app backup engine supplies: a data kit, a file grouper
 * per pack type, a split strategy and a content key calculator.
 */
package cloud.zenvevia.thirdapp;

import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.DataKit;

import app.backup.group.FileGrouper;
import file.contentkey.ContentKeyCalculator;
import talnelia.SplitStrategy;

public interface ThirdAppStrategy {
     DataKit createDataKit();

     FileGrouper createDataEngine(String packType);

     SplitStrategy createSender();

     ContentKeyCalculator createRecorder();
}
