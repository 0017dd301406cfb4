/*
 * Turns the inherited atlas list into a picker whose chosen atlas id is handed back to the hosting
 * activity. When creation is allowed, each query result gets a blank entry prepended before the
 * base class shows it. Clicking that blank entry opens a create dialog, and clicking a real entry
 * selects its id. Both paths pass a permission check on the activity-scoped main view model before
 * doing anything.
 */
package com.heytap.cloud.atlas.ui.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.cloud.base.commonsdk.atlas.model.response.QueryAtlasRes;
import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.heytap.cloud.atlas.ui.activity.AtlasChooseActivity;
import com.heytap.cloud.atlas.widget.AtlasBottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import dialog.DialogUtils2;

public class AtlasChooseFragment extends AtlasListFragment {

    @Override
    protected void refreshMainData() {
        // Nothing to refresh on the choose page
    }

    @Override
    public void onItemClick(View view, int position) {
        // The clicked view's tag carries the bound AtlasRes; a click on a view with any other tag
        // type does nothing.
        Object data = view.getTag();
        if (data instanceof AtlasRes) {
            AtlasRes atlasRes = (AtlasRes) data;
            // An empty id marks the blank entry added in onQueryResult, so this branch creates an
            // atlas instead of selecting one.
            if (TextUtils.isEmpty(atlasRes.getAtlasId())) {
                if (!mainViewModel.checkPermission(getActivity())) {
                    return;
                }
                mainViewModel.reportNewAddClick("2", "3");
                mainViewModel.reportNewAddView("3");
                final String scene = "3";
                // When the sheet confirms, confirmAtlas dismisses it and selects the id of the
                // returned AtlasRes, which goes through the same permission check again.
                DialogUtils2.createBottomSheetDialog(requireActivity(), (dialog, res) -> confirmAtlas(dialog, res), scene)
                        .setOnDismissListener(dialog -> handleDialogDismiss(dialog));
            } else {
                selectAtlas(atlasRes.getAtlasId());
            }
        }
    }

    private static void handleDialogDismiss(DialogInterface dialog) {
        if (dialog instanceof AtlasBottomSheetDialog) {
            AtlasBottomSheetDialog sheetDialog = (AtlasBottomSheetDialog) dialog;
        }
    }

    /**
     * Permission is checked here as well because confirmAtlas reaches this method without going
     * through onItemClick's check.
     */
    private void selectAtlas(String atlasId) {
        if (!mainViewModel.checkPermission(getActivity())) {
            return;
        }
        FragmentActivity activity = getActivity();
        // The id is delivered only when the host is AtlasChooseActivity; under any other host the
        // selection is silently dropped.
        if (activity instanceof AtlasChooseActivity) {
            ((AtlasChooseActivity) activity).returnSharedResult(atlasId);
        }
    }

    private void confirmAtlas(COUIBottomSheetDialog dialog, AtlasRes res) {
        dialog.dismiss();
        selectAtlas(res.getAtlasId());
    }

    /**
     * Adds an entry without atlas id at the top; clicking it opens the create-atlas dialog.
     */
    @Override
    protected void onQueryResult(QueryAtlasRes queryAtlasRes) {
        if (listViewModel.canCreateAtlas()) {
            List<AtlasRes> atlasList = queryAtlasRes.getAtlas();
            // A null list is replaced with a new list that is set back on the response, so the
            // inserted entry reaches the base class.
            if (atlasList == null) {
                atlasList = new ArrayList<>();
                queryAtlasRes.setAtlas(atlasList);
            }
            atlasList.add(0, new AtlasRes("", ""));
        }
        // The base class runs after the insertion, so the list it receives already has the blank
        // entry at index 0.
        super.onQueryResult(queryAtlasRes);
    }
}
