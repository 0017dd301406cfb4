/*
 * Keeps one process-wide list of searchable setting index entries, filled by refresh from the
 * cloud source provider and read through key lookup or as the whole list. Refresh and
 * findIndexByKey both lock on the list, so a lookup sees either the old contents or the new
 * contents, never a mix.
 */
package settings.search;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import utils.CloudLog;
import cloud.ralmeno.RawDataItem;
import search.cloudsource.SearchCloudSourceProvider;

public class SettingSearchIndexRepository {
    private final List<RawDataItem> indexes = new CopyOnWriteArrayList<>();

    public static SettingSearchIndexRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Nullable
    public RawDataItem findIndexByKey(String target) {
        synchronized (indexes) {
            for (RawDataItem item : indexes) {
                // TextUtils.equals treats two nulls as equal, so a null target matches the first
                // item whose key is null.
                if (TextUtils.equals(target, item.key)) {
                    return item;
                }
            }
        }
        return null;
    }

    @NonNull
    public List<RawDataItem> getIndexes() {
        // Returns the live list field itself, so the caller sees the contents of later refreshes.
        return indexes;
    }

    public void refresh(Context context) {
        // The sources are fetched before the lock is taken, so the lock is held only for the swap.
        List<RawDataItem> items = SearchCloudSourceProvider.obtainSources(context);
        // Lookups hold the same lock, so they never see the list between clear and addAll.
        synchronized (indexes) {
            indexes.clear();
            indexes.addAll(items);
        }

        CloudLog.warn("SettingSearchIndexablesRepository", "refreshData " + indexes.size());
    }

    private SettingSearchIndexRepository() {
    }

    private static class InstanceHolder {
        /**
         * The holder class is initialised on first access, so the JVM creates this single instance
         * lazily and only once.
         */
        private static final SettingSearchIndexRepository INSTANCE = new SettingSearchIndexRepository();
    }
}
