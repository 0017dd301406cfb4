/*
 * Turns a settings-search launch intent into a sync module id. It reads the fragment-args key
 * extra, removes it from the intent, and looks the key up in the SettingSearchIndexRepository
 * singleton. It returns that item's syncModuleId, or an empty string when the intent or the index
 * entry is missing.
 */
package settingsearch;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.heytap.cloud.router.service.SettingSearchProvider;

import utils.CloudLog;

import cloud.ralmeno.RawDataItem;

import settings.search.SettingSearchIndexRepository;

@Route(path = "/settingsearch/SettingSearchProvider")
public class SettingSearchProviderImpl implements SettingSearchProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public String resolveSearchKey(Intent intent) {
        if (intent == null) {
            return "";
        }
        String key = intent.getStringExtra(":settings:fragment_args_key");
        // A missing extra becomes the empty string, which is still passed to the index lookup
        // rather than returning early.
        String finalKey = key == null ? "" : key;
        // Removing the extra means a second call with the same intent finds no key.
        intent.removeExtra(":settings:fragment_args_key");
        CloudLog.info("SettingSearchProviderImpl", "getHighlightModuleKey key : " + finalKey);

        RawDataItem item = SettingSearchIndexRepository.getInstance().findIndexByKey(finalKey);
        if (item == null) {
            return "";
        }
        return item.syncModuleId;
    }
}
