/*
 * Settings screen for a single shared atlas, which arrives as a serializable AtlasRes under the
 * intent extra "key_data". The activity puts that atlas into AtlasMainViewModel before it attaches
 * SettingPreferenceFragment. The fragment fetches the same view model through its activity, so the
 * atlas must already be set when its preferences are built. The action button opens a confirm
 * dialog to switch sharing on or off, then reports the outcome with a toast or snackbar. Every
 * view, click and confirm step is sent to analytics through ThreadUtils.
 */
package com.heytap.cloud.atlas.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.base.commonsdk.atlas.AtlasManager;
import com.cloud.base.commonsdk.atlas.SyncHelper;
import com.cloud.base.commonsdk.atlas.callback.AtlasItemCallback;
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.heytap.cloud.R;
import com.heytap.cloud.atlas.viewmodel.AtlasMainViewModel;
import com.heytap.cloud.atlas.widget.AtlasNearJumpPreference;
import com.heytap.cloud.atlas.widget.AtlasNearRecommendedPreference;
import com.heytap.cloud.commonbase.utils.NetworkUtils;
import com.heytap.cloud.netrequest.comm.FetchDocResponse;
import com.heytap.cloud.ui.preference.CloudPreferenceFragment;
import com.heytap.cloud.ui.utils.ToastUtils;

import app.support.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import stat.StatReporter;
import stat.StatEventMapBuilder;

import dialog.DialogUtils2;

import atlasutil.SnackbarUtils;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;

import thread.ThreadUtils;

import router.CloudPageRouter;

/**
 * 相簿设置
 */
@Route(path = "/atlas/AtlasSettingActivity")
public class AtlasSettingActivity extends BaseAtlasActivity {

    private AtlasMainViewModel mViewModel;
    private COUIButton mActionBtn;
    private COUIToolbar mToolbar;

    /**
     * Lists the rename and FAQ preferences. It listens to AtlasManager only between onViewCreated
     * and onDestroyView, and acts only on onAtlasUpdated; the other callbacks are empty.
     */
    public static class SettingPreferenceFragment extends CloudPreferenceFragment implements AtlasItemCallback {

        private AtlasNearJumpPreference mRenameAtlasPref;

        private AtlasNearRecommendedPreference mAlbumFaq;

        private AtlasMainViewModel mViewModel;

        @Override
        public void onAtlasLoaded2(@NonNull AtlasRes atlasRes) {

        }

        @Override
        public void onItemsLoaded(@NonNull String atlasId, @NonNull List<QueryItemRes.Item> list) {

        }

        @Override
        public void onAtlasUpdated(@NonNull AtlasRes atlasRes) {
            // Updates for other atlases are ignored; a match copies the new name into the shared
            // view model and the rename summary together.
            if (!TextUtils.equals(atlasRes.getAtlasId(), mViewModel.getAtlasRes().getAtlasId())) {
                return;
            }
            mViewModel.getAtlasRes().setAtlasName(atlasRes.getAtlasName());
            mRenameAtlasPref.setSummary(atlasRes.getAtlasName());
        }

        @Override
        public void onAlbumRenamed(@NonNull String atlasId, @NonNull String title) {

        }

        @Override
        public void onAtlasRemoved(@NonNull String atlasId) {

        }

        @Override
        public void onItemAdded(@NonNull String atlasId, @NonNull QueryItemRes.Item item) {

        }

        @Override
        public void onInviteResult(@NonNull String hash, @NonNull String errMsg) {

        }

        @Override
        public void onCreatePreferences(Bundle bundle, String s) {
            super.onCreatePreferences(bundle, s);
            // Scoped to requireActivity(), so this is the same view model that the activity filled
            // from the intent.
            mViewModel = new ViewModelProvider(requireActivity()).get(AtlasMainViewModel.class);
            addPreferencesFromResource(R.xml.atlas_setting_preferences);
            mRenameAtlasPref = (AtlasNearJumpPreference) findPreference("rename_atlas_title");
            mAlbumFaq = (AtlasNearRecommendedPreference) findPreference("atlas_faq");
            // Reads the atlas the activity stored before committing this fragment; the summary
            // shows its name.
            mRenameAtlasPref.setSummary(mViewModel.getAtlasRes().getAtlasName());
            observeRecommendedDocs();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Pairs with registerCallback in onViewCreated, so AtlasManager stops calling this
            // fragment once its views are gone.
            AtlasManager.getInstance().unregisterCallback(this);
        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            String key = preference.getKey();
            if ("rename_atlas_title".equals(key)) {
                DialogUtils2.openRenameDialog(getContext(), mViewModel.getAtlasRes());
            }
            // Returning false leaves the click to the default preference handling even after the
            // rename dialog opens.
            return false;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
            super.onViewCreated(view, bundle);
            AtlasManager.getInstance().registerCallback(this);
        }

        private void observeRecommendedDocs() {
            // FAQ docs are fetched only when the default locale's language code is contained in
            // "zh"; otherwise the FAQ preference keeps no items.
            if (!"zh".contains(Locale.getDefault().getLanguage())) {
                return;
            }
            // Observed with the fragment's lifecycle, so the callback stops when the fragment is
            // destroyed.
            mViewModel.fetchFaq().observe(this, this::showRecommendedDocs);
        }

        private void openDocument(FetchDocResponse.DataBean.ChildrenBean doc, View view) {
            CloudPageRouter.openWebPage(getContext(), doc.getUrl(), doc.getContent());
        }

        /**
         * Returns without change on a null response, null data or empty children. Otherwise each
         * child becomes one item labelled with its content; a tap opens that child's URL through
         * CloudPageRouter.
         */
        private void showRecommendedDocs(FetchDocResponse fetchDocResponse) {
            if (fetchDocResponse == null) {
                return;
            }
            FetchDocResponse.DataBean dataBean = fetchDocResponse.getData();
            if (dataBean == null) {
                return;
            }
            List<FetchDocResponse.DataBean.ChildrenBean> childrens = dataBean.getChildren();
            if (childrens.isEmpty()) {
                return;
            }
            List<AtlasNearRecommendedPreference.RecommendedItem> items = new ArrayList<>();
            for (FetchDocResponse.DataBean.ChildrenBean children : childrens) {
                items.add(new AtlasNearRecommendedPreference.RecommendedItem(children.getContent(), view -> openDocument(children, view)));
            }
            mAlbumFaq.setItems(items);
        }
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void onActionClick(View view) {
        showConfirmDialog();
    }

    /**
     * Type "1" means the atlas is closed and will be reopened; "2" means it is open and will be
     * closed. The same type picks the offline snackbar text and tags the analytics events.
     */
    private void showConfirmDialog() {
        String type;
        int messageId;
        if (mViewModel.isAtlasClosed()) {
            type = "1";
            messageId = R.string.cannot_open_shared_album_no_network;
        } else {
            type = "2";
            messageId = R.string.cannot_close_shared_album_no_network;
        }
        // Offline, only a snackbar appears and no dialog or analytics is sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            SnackbarUtils.show(mActionBtn, messageId);
            return;
        }
        String atlasName = mViewModel.getAtlasRes().getAtlasName();
        int messageResId = mViewModel.isAtlasClosed() ? R.string.dialog_open_atlas : R.string.dialog_close_atlas;
        int confirmResId = mViewModel.isAtlasClosed() ? R.string.share : R.string.drop;
        String str = type;
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                AtlasSettingActivity.this.onConfirmClick(str, dialogInterface, i);
            }
        };
        // The message includes the atlas name only in the reopen case. One listener serves both
        // buttons, and onConfirmClick tells them apart by the button value.
        DialogUtils2.showConfirmDialog(this, mViewModel.isAtlasClosed() ? getString(messageResId, atlasName) : getString(messageResId), confirmResId, onClick, onClick);
        trackSettingClickAsync(type);
        trackConfirmViewAsync(type);
    }

    /**
     * -1 is DialogInterface.BUTTON_POSITIVE. A confirm starts the share switch and logs the type
     * as typeId; any other button logs typeId "3". Example: cancelling a close gives page_id "2"
     * and type_id "3".
     */
    private void onConfirmClick(String type, DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        if (which == -1) {
            // Each confirm observes a fresh LiveData from switchShareState; its Integer result
            // feeds onSettingResult.
            mViewModel.switchShareState().observe(this, new Observer() {
                @Override
                public final void onChanged(Object result) {
                    AtlasSettingActivity.this.onSettingResult((Integer) result);
                }
            });
            trackConfirmClickAsync(type, type);
        } else {
            trackConfirmClickAsync(type, "3");
        }
    }

    /**
     * 0 shows a success toast whose wording depends on isAtlasClosed at that moment and starts an
     * atlas sync. -99999 shows a snackbar on the action button, and any other code shows a generic
     * share error toast.
     */
    private void onSettingResult(int request) {
        //进行结果判断
        if (request == 0) {
            String atlasName = mViewModel.getAtlasRes().getAtlasName();
            ToastUtils.showToast(this, mViewModel.isAtlasClosed() ? getString(R.string.open_shared_album_tips, atlasName) : getString(R.string.close_shared_album_tips, atlasName));
            SyncHelper.sync(AppContextHolder.getContext(), "atlas", 0);
        } else if (request == -99999) {
            int textId = mViewModel.isAtlasClosed() ? 2131823031 : 2131823033;
            SnackbarUtils.show(mActionBtn, textId);
        } else {
            ToastUtils.showErrorToast(this, R.string.share_failed);
        }
    }

    /**
     * Empty pageId or typeId values are left out of the event map instead of being sent blank.
     */
    private static void trackConfirmClick(String pageId, String typeId) {
        HashMap<String, String> build = StatEventMapBuilder.build("ocloud_share_set_confirm_dialog_btn", "photos_cloud_dalvetec", "click");
        build.put("enter_id", "app#01photo_album");
        build.put("event_result", "page");
        if (!TextUtils.isEmpty(pageId)) {
            build.put("page_id", pageId);
        }
        if (!TextUtils.isEmpty(typeId)) {
            build.put("type_id", typeId);
        }
        StatReporter.getInstance().report(build);
    }

    /**
     * Hands the report to ThreadUtils.post so building and sending the event stay out of the click
     * handler.
     */
    private void trackConfirmClickAsync(final String pageId, final String typeId) {
        ThreadUtils.post(new Runnable() {
            @Override
            public final void run() {
                AtlasSettingActivity.trackConfirmClick(pageId, typeId);
            }
        });
    }

    /**
     * Reports that the confirm dialog was shown, tagged with its type.
     */
    private static void trackConfirmView(String pageId) {
        HashMap<String, String> build = StatEventMapBuilder.build("ocloud_share_set_confirm_dialog", "photos_cloud_dalvetec", "view");
        build.put("enter_id", "app#01photo_album");
        build.put("event_result", "empty");
        if (!TextUtils.isEmpty(pageId)) {
            build.put("page_id", pageId);
        }
        StatReporter.getInstance().report(build);
    }

    private void trackConfirmViewAsync(final String pageId) {
        ThreadUtils.post(new Runnable() {
            @Override
            public final void run() {
                AtlasSettingActivity.trackConfirmView(pageId);
            }
        });
    }

    /**
     * Reports the action-button tap, with event_result "page" where the view events use "empty".
     */
    private static void trackSettingClick(String typeId) {
        HashMap<String, String> build = StatEventMapBuilder.build("ocloud_share_set_btn", "photos_cloud_dalvetec", "click");
        build.put("enter_id", "app#01photo_album");
        build.put("event_result", "page");
        if (!TextUtils.isEmpty(typeId)) {
            build.put("type_id", typeId);
        }
        StatReporter.getInstance().report(build);
    }

    private void trackSettingClickAsync(final String typeId) {
        ThreadUtils.post(new Runnable() {
            @Override
            public final void run() {
                AtlasSettingActivity.trackSettingClick(typeId);
            }
        });
    }

    /**
     * Logged once per launch from loadAtlasFromIntent, with page_id "1" or "2" for the atlas's
     * current state.
     */
    private static void trackSettingView(String pageId) {
        HashMap<String, String> build = StatEventMapBuilder.build("ocloud_share_set_page", "photos_cloud_dalvetec", "view");
        build.put("enter_id", "app#01photo_album");
        build.put("event_result", "empty");
        if (!TextUtils.isEmpty(pageId)) {
            build.put("page_id", pageId);
        }
        StatReporter.getInstance().report(build);
    }

    private void trackSettingViewAsync(final String pageId) {
        ThreadUtils.post(new Runnable() {
            @Override
            public final void run() {
                AtlasSettingActivity.trackSettingView(pageId);
            }
        });
    }

    @Override
    protected void showTip() {
        findViewById(android.R.id.content).setBackgroundColor(ContextCompat.getColor(this, R.color.atlas_airy_background_color));
        StatusBarUtils.setTransparentStatus(this);
        com.garberex.appcompat.theme.COUIThemeOverlayShortcut.getInstance().applyThemeOverlays(this);
        // Unlike the main screen, this one also runs the base class's showTip after applying the
        // background and theme.
        super.showTip();
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // A recreated instance closes at once instead of rebuilding, so only a fresh launch reads
        // the atlas from the intent.
        if (bundle != null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_atlas_settings);
        showTip();
        initViews();
        setupListeners();
        initViewModel();
        // Must run after initViewModel, because it writes the atlas into the view model and then
        // commits the fragment that reads it.
        loadAtlasFromIntent();
    }

    private void initViews() {
        AppBarLayout appBar = findViewById(R.id.app_bar_layout);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.action_setting);
        mActionBtn = findViewById(R.id.atlas_action);
        View listContainer = findViewById(R.id.setting_list_container);
        // Applies status-bar padding to the app bar and the list container.
        applyStatusBarPadding(appBar, listContainer);
    }

    private void setupListeners() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AtlasSettingActivity.this.onNavigationClick(view);
            }
        });
        mActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AtlasSettingActivity.this.onActionClick(view);
            }
        });
    }

    private void initViewModel() {
        mViewModel = new ViewModelProvider(this).get(AtlasMainViewModel.class);
    }

    private void loadAtlasFromIntent() {
        Intent intent = getIntent();
        // Without "key_data" the screen backs out and the fragment is never attached, so the
        // fragment never reads a missing atlas.
        if (!intent.hasExtra("key_data")) {
            onBackPressed();
            return;
        }
        AtlasRes atlas = (AtlasRes) intent.getSerializableExtra("key_data");
        mViewModel.setAtlasRes(atlas);
        // The button label and the logged page id both follow the atlas's current closed or open
        // state.
        if (mViewModel.isAtlasClosed()) {
            trackSettingViewAsync("1");
            mActionBtn.setText(R.string.open_atlas);
        } else {
            trackSettingViewAsync("2");
            mActionBtn.setText(R.string.close_atlas);
        }
        setupPreferenceFragment();
    }

    private void setupPreferenceFragment() {
        // Reuses an existing fragment with this tag if one is found; either way it is committed
        // into R.id.settings under the same tag.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("SettingPreferenceFragment");
        if (currentFragment == null) {
            currentFragment = new SettingPreferenceFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.settings, currentFragment, "SettingPreferenceFragment").commit();
    }

    @Override
    public void onAtlasDeleted(@NonNull final String atlasId) {
        // Closes the screen only when the deleted atlas is the one being shown.
        if (atlasId.equals(mViewModel.getAtlasRes().getAtlasId())) {
            finish();
        }
    }
}
