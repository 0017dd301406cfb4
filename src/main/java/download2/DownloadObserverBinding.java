/*
 * Binds views to package names under the name "download", using two view tag ids. Download info
 * changes reaching its observer are passed to notifyChanged. When a package is unbound, that same
 * observer is handed to the subclass's registerObserver.
 */
package download2;

import com.heytap.cloud.R;

import android.view.View;

import androidx.annotation.NonNull;

import com.heytap.market.external.download.api.MarketDownloadInfo;

import downloadcallback.DownloadObserver;

import view.binding.BindingRegistry;

public abstract class DownloadObserverBinding extends BindingRegistry<View, String, MarketDownloadInfo> {

    /**
     * A single instance, so every unbind passes the same object.
     */
    private final DownloadObserver callback = (pkgName, info, registered) -> onObserverChanged(pkgName, info, registered);

    public DownloadObserverBinding() {
        super("download");
    }

    protected abstract void registerObserver(String pkgName, @NonNull DownloadObserver observer);

    @Override
    protected int getViewTagKey() {
        return R.id.tag_download_pkg;
    }

    @Override
    protected int getBindingTagKey() {
        return R.id.tag_download_observer;
    }

    @Override
    protected void onUnbind(@NonNull String pkgName) {
        registerObserver(pkgName, callback);
    }

    /**
     * registered is ignored; only the package and the info are passed on.
     */
    private void onObserverChanged(String pkgName, MarketDownloadInfo info, boolean registered) {
        notifyChanged(pkgName, info);
    }
}
