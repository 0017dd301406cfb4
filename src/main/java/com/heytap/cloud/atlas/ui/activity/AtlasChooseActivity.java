/*
 * Shows the shared-album chooser screen. onCreate inflates the layout, applies the dark theme and
 * system bar styling, sets up the toolbar, and then seeds an AtlasMainViewModel from the launching
 * intent's extras. returnSharedResult checks the network before sharing. With no connection or on
 * a mobile network it shows a snackbar; otherwise it passes the album id and the original intent
 * to ShareUtils and closes the screen.
 */
package com.heytap.cloud.atlas.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garberex.appcompat.theme.COUIThemeOverlayShortcut;
import com.heytap.cloud.R;
import com.heytap.cloud.atlas.viewmodel.AtlasMainViewModel;
import com.heytap.cloud.atlas.widget.NearAtlasAppToolbar;
import com.heytap.cloud.commonbase.utils.NetworkUtils;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;

import atlasutil.ShareUtils;
import atlasutil.SnackbarUtils;
import atlasutil.SystemBarUtils;

@Route(path = "/atlas/AtlasChooseActivity")
public class AtlasChooseActivity extends BaseAtlasActivity {

    private NearAtlasAppToolbar toolbar;
    private View parent;

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void initViews() {
        parent = findViewById(R.id.fl_choose_parent);

        toolbar = (NearAtlasAppToolbar) findViewById(R.id.nrt_toolbar);
        toolbar.setTitle(R.string.atlas_shared_album);
        toolbar.setNavigationIcon(R.drawable.ic_rt_back);
        toolbar.setSupportActionBar(this);
        // The parent is padded down by the status bar height plus 60 dp so its content starts
        // below the toolbar; for example, a 24 px status bar with 60 dp converting to 180 px gives
        // a top padding of 204 px.
        int top = StatusBarUtils.getStatusBarHeight(getApplicationContext()) + StatusBarUtils.dpToPx(60.0F);
        parent.setPadding(0, top, 0, 0);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    /**
     * The two snackbar branches use parent, so this must only be called after initViews has run.
     */
    public void returnSharedResult(String atlasId) {
        int networkType = NetworkUtils.getNetworkType();
        if (!NetworkUtils.isConnected(networkType)) {
            SnackbarUtils.showSnackbar(parent, R.string.cloudbase_no_network);
        } else if (NetworkUtils.isMobileNetwork(networkType)) {
            SnackbarUtils.showSnackbar(parent, R.string.atlas_clicked_file_is_not_downloaded);
        } else {
            // The launching intent is reused with is_from_shared set to true, so ShareUtils
            // receives the caller's extras plus that flag.
            Intent intent = getIntent();
            intent.putExtra("is_from_shared", true);
            ShareUtils.share(this, atlasId, intent);
            onBackPressed();
        }
    }

    @Override
    protected void showTip() {
        // Runs from onCreate after setContentView, so the content view exists; background, status
        // bar and theme overlay are set before the base class's showTip.
        findViewById(android.R.id.content).setBackgroundColor(ContextCompat.getColor(this, R.color.rt_app_black));
        SystemBarUtils.setStatusBar(this);
        COUIThemeOverlayShortcut.getInstance().applyThemeOverlays(this);
        super.showTip();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rt_activity_choose);
        showTip();
        initViews();
        // The view model is scoped to this activity, and its state is restored from the intent
        // extras only when an intent is present.
        AtlasMainViewModel viewModel = new ViewModelProvider(this).get(AtlasMainViewModel.class);
        Intent i = getIntent();
        if (i != null) {
            viewModel.restoreState(i.getExtras());
        }
    }

}
