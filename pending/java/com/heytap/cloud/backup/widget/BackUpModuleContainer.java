/*
 * Builds one BackUpModuleView row for each module description, adds it to this LinearLayout and
 * keys it by module name in insertion order. Later calls look rows up by that name to push state
 * codes and failure text, hide modules absent from a status map, reset every row to the ready
 * state, collect the names of checked rows and attach a shared click listener. The other methods
 * act only on rows already registered by addModuleViews.
 */
package com.heytap.cloud.backup.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cloud.base.commonsdk.baseutils.DensityUtils;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BackUpModuleContainer extends LinearLayout {
    private Context context;
    /**
     * Maps module name to its row. LinkedHashMap keeps add order, so getCheckModules returns names
     * in the order the rows were added. A repeated name replaces the map entry, while the earlier
     * row stays in the layout.
     */
    private LinkedHashMap<String, BackUpModuleView> moduleViews = new LinkedHashMap<>();

    public BackUpModuleContainer(Context context) {
        super(context);
        this.context = context;
    }

    public BackUpModuleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void addModuleViews(ArrayList<BackUpModuleView.ModuleItemViewData> moduleItemViewDataArrayList) {
        Logger.d("BackUpModuleContainer", "addViews = moduleItemViewDataArrayList  " + moduleItemViewDataArrayList.toString());
        for (int i = 0; i < moduleItemViewDataArrayList.size(); i++) {
            BackUpModuleView.ModuleItemViewData data = moduleItemViewDataArrayList.get(i);
            // Null entries are skipped. Each new row starts checked and in state 0 (ready), which
            // shows its checkbox.
            if (data != null) {
                BackUpModuleView backUpModuleView = new BackUpModuleView(context);
                backUpModuleView.setModuleData(data);
                backUpModuleView.refreshState(0);
                // Rows with a count are 65dp tall to fit the extra count line, and the rest are
                // 52dp. For example, moduleNumber 3 gives 65dp, while the default -1 gives 52dp.
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(data.moduleNumber > 0 ? 65.0F : 52.0F));
                addView(backUpModuleView, params);
                moduleViews.put(data.moduleName, backUpModuleView);
            }
        }
    }

    public void refreshModuleView(String module, int state, String className) {
        Logger.d("BackUpModuleContainer", "reFreshView module =   " + module + " state= " + state);
        BackUpModuleView backUpModuleView = moduleViews.get(module);
        // A module name that was never added is logged and ignored.
        if (backUpModuleView == null) {
            Logger.e("BackUpModuleContainer", "backUpModuleView==null");
            return;
        }
        backUpModuleView.refreshState(state);
        // state 4: module failed
        if (!TextUtils.isEmpty(className) && state == 4) {
            backUpModuleView.setFialedText(className);
        }
    }

    public void refreshViews(HashMap<String, BackUpModuleView.ModuleItemViewData> data) {
        Logger.d("BackUpModuleContainer", "reFreshViews =   " + data.toString());
        // Rows whose name appears in data are updated and shown, and all others are hidden, so the
        // map's keys decide which modules are displayed. A key mapped to null is shown without a
        // state change.
        for (Map.Entry<String, BackUpModuleView> entry : moduleViews.entrySet()) {
            if (data.containsKey(entry.getKey())) {
                BackUpModuleView backUpModuleView = moduleViews.get(entry.getKey());
                BackUpModuleView.ModuleItemViewData moduleItemViewData = data.get(entry.getKey());
                if (moduleItemViewData != null) {
                    // State 4 shows the entry's error text, and any other state clears text left
                    // over from an earlier failure.
                    if (moduleItemViewData.state == 4) {
                        backUpModuleView.setFialedText(moduleItemViewData.error);
                    } else {
                        backUpModuleView.setFialedText("");
                    }
                    backUpModuleView.refreshState(moduleItemViewData.state);
                }
                backUpModuleView.setVisibility(View.VISIBLE);
            } else {
                moduleViews.get(entry.getKey()).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns every row to the ready state with its checkbox and shows again any rows that
     * refreshViews hid.
     */
    public void showStopView() {
        Logger.e("BackUpModuleContainer", "showStopView");
        for (Map.Entry<String, BackUpModuleView> entry : moduleViews.entrySet()) {
            BackUpModuleView backUpModuleView = entry.getValue();
            backUpModuleView.refreshState(0);
            backUpModuleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects the names of rows whose checkbox is ticked, in insertion order. The list is empty
     * when there are no rows or none is checked.
     */
    public ArrayList<String> getCheckModules() {
        ArrayList<String> checkModules = new ArrayList<>();
        for (Map.Entry<String, BackUpModuleView> entry : moduleViews.entrySet()) {
            if (entry.getValue().isModuleChecked()) {
                checkModules.add(entry.getKey());
            }
        }
        Logger.d("BackUpModuleContainer", "getCheckModules =   " + checkModules.toString());
        return checkModules;
    }

    /**
     * Applies one listener to the rows that already exist. Rows added later get no listener until
     * this is called again.
     */
    public void setItemTextOnClickListener(BackUpModuleView.OnTextClickListener onTextClickListener) {
        for (Map.Entry<String, BackUpModuleView> entry : moduleViews.entrySet()) {
            entry.getValue().setOnTextClickListener(onTextClickListener);
        }
    }

}
