/*
 * Holds the home page menu state as LiveData: which menu items are visible, the data for the
 * welfare or lucky center button, and a discount exchange URL. The load methods hand their work to
 * ThreadUtils.execute and publish results with postValue, which may be called from any thread.
 * Menu visibility is posted only when it differs from the value already held. The shortcut
 * receiver reads and changes that same held array, so it has nothing to hide until a visibility
 * refresh has stored a value.
 */
package com.heytap.cloud.homepage.menu;

import android.app.Application;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.heytap.cloud.R;
import com.heytap.cloud.operation.inspirit.InspiritButtonData;
import com.heytap.cloud.operation.inspirit.InspiritStarData;
import com.heytap.cloud.server.config.module.url.WebUrlConstants;
import com.heytap.cloud.ui.utils.ToastUtils;

import app.config4.ModuleConfigManager;
import utils.CloudLog;
import app.home.menu.HomePageMenuEntryRepository;
import app.operation.OperationFacade;
import app.shortcut.ShortcutUtils;
import kv.store.CachedKvStore;
import thread.ThreadUtils;

import java.util.Map;
import java.util.Objects;

public class HomePageMenuEntryViewModel extends AndroidViewModel {
    private final HomePageMenuEntryRepository menuRepository;
    /**
     * Visibility flags keyed by menu item id. It has no value until the first refresh, and the
     * shortcut receiver changes the held array in place.
     */
    private final MutableLiveData<SparseBooleanArray> menuVisibility = new MutableLiveData<>();
    private final MutableLiveData<InspiritButtonData> luckyCenterButtonData;

    public HomePageMenuEntryViewModel(Application application) {
        super(application);
        menuRepository = new HomePageMenuEntryRepository(application);
        luckyCenterButtonData = new MutableLiveData<>();
    }

    public LiveData<InspiritButtonData> getLuckyCenterButtonData() {
        return luckyCenterButtonData;
    }

    public LiveData<SparseBooleanArray> getMenuVisibility() {
        return menuVisibility;
    }

    /**
     * Each call creates a new LiveData, so callers must observe the instance returned here. It
     * receives the configured URL, or an empty string if the lookup throws.
     */
    public LiveData<String> getDiscountExchangeUrl() {
        MutableLiveData<String> previewUrl = new MutableLiveData<>();
        ThreadUtils.execute(() -> loadDiscountExchangeUrl(previewUrl));
        return previewUrl;
    }

    public void refreshLuckyCenterButton() {
        ThreadUtils.execute(this::loadLuckyCenterButtonData);
    }

    private void loadLuckyCenterButtonData() {
        // The button uses the named entry from this star data only when that entry exists and its
        // show data has a non-empty URL.
        Map<String, InspiritStarData> inspiritStarDataMap = OperationFacade.INSTANCE.getInspiritStars("10");
        InspiritStarData virtuaCenterButtonData = null;
        if (inspiritStarDataMap != null) {
            virtuaCenterButtonData = inspiritStarDataMap.get("keHuDuanFuLiZhongXinRuKouText");
        }
        CloudLog.debug("HomePageMenuEntryViewModel", "loadLuckyCenterButtonData " + virtuaCenterButtonData);
        InspiritButtonData butonData;
        // This is the fallback case, used when the map or the entry is missing or the URL is
        // empty. A fresh button object then carries only the welfare center URL from module
        // config.
        if (virtuaCenterButtonData == null || TextUtils.isEmpty(virtuaCenterButtonData.getShowData().getUrl())) {
            butonData = new InspiritButtonData();
            butonData.setUrl(ModuleConfigManager.INSTANCE.getWebUrl(WebUrlConstants.UrlType.WELFARE_CENTER));
        } else {
            butonData = virtuaCenterButtonData.getShowData();
        }
        luckyCenterButtonData.postValue(butonData);
    }

    private static void loadDiscountExchangeUrl(MutableLiveData<String> discountExchangeUrl) {
        try {
            String json = ModuleConfigManager.INSTANCE.getWebUrl(WebUrlConstants.UrlType.DISCOUNT_EXCHANGE);
            discountExchangeUrl.postValue(json);
        } catch (Exception e) {
            CloudLog.error("HomePageMenuEntryViewModel", "loadDiscountExchangeUrl failed: " + e.getMessage());
            discountExchangeUrl.postValue("");
        }
    }

    public void refreshMenuItemVisibility() {
        ThreadUtils.execute(this::updateMenuItemVisibility);
    }

    private void updateMenuItemVisibility() {
        SparseBooleanArray menuVisibilityArray = menuRepository.getMenuItemVisibility();
        // If the repository returns null while nothing is held yet, Objects.equals treats the two
        // as equal and nothing is posted.
        boolean isNeedUpdate = !Objects.equals(menuVisibilityArray, menuVisibility.getValue());
        CloudLog.info("HomePageMenuEntryViewModel", "refreshMenuItemVisibility isNeedUpdate = " + isNeedUpdate);
        if (isNeedUpdate) {
            menuVisibility.postValue(menuVisibilityArray);
        }
    }

    /**
     * Registers a callback under the shortcut type tag. The callback ignores any intent whose
     * shortcut extra carries a different tag.
     */
    public void registerShortcutReceiver() {
        ShortcutUtils.createShortcut(getApplication(), "SHORTCUT_MENU_TYPE", (context, intent) -> {
            if (!"SHORTCUT_MENU_TYPE".equals(intent.getStringExtra(ShortcutUtils.shortcutKey))) {
                return;
            }
            // setValue must run on the main thread. The held array is changed in place to hide
            // the desktop shortcut entry, then set again so that observers are notified.
            SparseBooleanArray value = menuVisibility.getValue();
            if (value != null) {
                value.put(R.id.action_desktop_shortcut, false);
                menuVisibility.setValue(value);
            }

            CachedKvStore store = CachedKvStore.getInstance(getApplication(), "com.heytap.cloud_persist_pref");
            String key = "key_show_menu_create_short_cut";
            // The toast shows only while the flag is still false. The flag is then written as true
            // on every call, so later shortcut intents stay silent.
            if (!store.getBoolean(key, false)) {
                ToastUtils.show(getApplication(), R.string.already_move_to_cloud_service);
            }
            store.putBoolean(key, true);
        });
    }
}
