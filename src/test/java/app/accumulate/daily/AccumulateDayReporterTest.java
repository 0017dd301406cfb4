/*
 * Sends two reports for the same event key with size marked as summed, then reads the stored row
 * back until its size equals the sum.
 */
package app.accumulate.daily;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.heytap.cloud.storage.db.database.AccumulateReportDatabase;
import com.heytap.cloud.storage.db.entity.ReportRecordsEntity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Accumulated values of one day's report are summed and stored. */
@RunWith(RobolectricTestRunner.class)
public class AccumulateDayReporterTest {

    private static Map<String, Object> params(String size) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "photo");
        params.put("size", size);
        return params;
    }

    /**
     * Runs the DAO lookup on a separate executor and returns the size field of the first object in
     * the row's JSON params, or null while no row exists yet.
     */
    private static String storedSize() throws Exception {
        ReportRecordsEntity entity = Executors.newSingleThreadExecutor()
                .submit(() -> AccumulateReportDatabase.Companion.getDao().selectByEventKey("sync", "upload")).get();
        if (entity == null) {
            return null;
        }
        JsonArray list = JsonParser.parseString(entity.getParams()).getAsJsonArray();
        return list.get(0).getAsJsonObject().get("size").getAsString();
    }

    @Test
    public void wholeNumberAddsToADecimalSum() throws Exception {
        AccumulateReportDatabase.Companion.init(ApplicationProvider.getApplicationContext());
        List<String> summed = Collections.singletonList("size");
        AccumulateDayReporter.INSTANCE.reportAccumulateParams("sync", "upload", params("1.5"), summed);
        AccumulateDayReporter.INSTANCE.reportAccumulateParams("sync", "upload", params("2"), summed);
        // 1.5 plus 2 must be stored as 3.5, not as 3 or as a joined string. The loop rereads up to
        // 100 times 50 ms, about 5 s, because storing is not awaited.
        for (int i = 0; i < 100 && !"3.5".equals(storedSize()); i++) {
            Thread.sleep(50);
        }
        assertEquals("3.5", storedSize());
    }
}
