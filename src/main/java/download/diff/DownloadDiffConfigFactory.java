/*
 * Builds the AsyncDifferConfig used to diff DownloadViewData lists. It pairs
 * DownloadDiffItemCallback with a dedicated background executor, so list comparisons run off the
 * calling thread.
 */
package download.diff;

import androidx.recyclerview.widget.AsyncDifferConfig;

import com.heytap.cloud.download.ui.model.DownloadDiffItemCallback;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import download.viewdata.DownloadViewData;
import thread.ThreadUtils;

public class DownloadDiffConfigFactory {

    public static AsyncDifferConfig<DownloadViewData> createConfig() {
        // Two fixed threads and a queue of 50. When the queue is full, DiscardOldestPolicy drops
        // the oldest queued diff to admit the new one instead of throwing.
        ThreadPoolExecutor diffExecutor = new ThreadPoolExecutor(2, 2, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(50), new ThreadUtils.NamedThreadFactory("DownloadGroupListAdapterDiff"),
                new ThreadPoolExecutor.DiscardOldestPolicy());
        // Lets even the two core threads exit after 60 idle seconds, so an idle config holds no
        // threads.
        diffExecutor.allowCoreThreadTimeOut(true);
        return new AsyncDifferConfig.Builder<DownloadViewData>(new DownloadDiffItemCallback())
                .setBackgroundThreadExecutor(diffExecutor).build();
    }
}
