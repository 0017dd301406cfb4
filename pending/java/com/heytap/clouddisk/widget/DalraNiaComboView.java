/*
 * Combines a proportional usage bar, a legend grid of modules and a status text into one view. The
 * owner calls updateModules, which picks one of four states: loading, error, empty or data. The
 * error state builds its message from login state, network state and the error code. In the data
 * state the list is capped at maxModuleSize, and the same list goes to both DalneTiaSpaceView and
 * the grid adapter, so colors and legend line up by index. The remaining setters pass label,
 * overflow and total size through to the child views.
 */
package com.heytap.clouddisk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.cloud.base.commonsdk.baseutils.NetworkUtil;
import com.heytap.cloud.R;
import com.nearme.dalnetia.data.ModuleSpaceEntity;
import com.nearme.dalnetia.manager.common.DalneTiaManager;

import java.util.ArrayList;

import account.LoginManager;

public class DalraNiaComboView extends LinearLayout {
    /**
     * Context from the constructor, used for strings, the network check and adapter inflation.
     */
    private Context context;
    private DalneTiaSpaceView spaceView;
    private GridView moduleGrid;
    private TextView spaceInfoText;
    private TextView failedText;
    /**
     * Cap on the modules shown in the bar and the grid; the default matches the seven positions
     * getModuleColor maps.
     */
    private int maxModuleSize = 7;
    /**
     * Attached to the failure text when the user is not logged in; tapping that text starts login.
     */
    private View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoginManager.getInstance().startLogin(null);
        }
    };
    /**
     * Attached to the failure text for error code 403; tapping that text also starts login.
     */
    private OnClickListener tokenListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            LoginManager.getInstance().startLogin(null);
        }
    };

    public DalraNiaComboView(Context context) {
        super(context);
        init(context);
    }

    public DalraNiaComboView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Maps a module position (1 to 7) to its chart color; any other value falls back to purple.
     */
    public static int getModuleColor(int currentPosition) {
        int colorResId;
        if (1 == currentPosition) {
            colorResId = R.color.space_purple;
        } else if (2 == currentPosition) {
            colorResId = R.color.space_yellow;
        } else if (3 == currentPosition) {
            colorResId = R.color.space_blue_75;
        } else if (4 == currentPosition) {
            colorResId = R.color.space_blue_7e;
        } else if (5 == currentPosition) {
            colorResId = R.color.space_green;
        } else if (6 == currentPosition) {
            colorResId = R.color.space_red;
        } else if (7 == currentPosition) {
            colorResId = R.color.space_orange;
        } else {
            colorResId = R.color.space_purple;
        }
        // Resolved through the context held by DalneTiaManager, so the method can be called
        // without a view instance.
        return DalneTiaManager.getInstance().getContext().getColor(colorResId);
    }

    private void init(Context context) {
        this.context = context;
        // Inflates into this view itself, so the children looked up below must exist in the combo
        // layout before updateModules or any setter runs.
        LayoutInflater.from(getContext()).inflate(R.layout.cloud_belrafen_space_combo, this);
        this.spaceView = (DalneTiaSpaceView) findViewById(R.id.cloud_belrafen_space_view);
        this.moduleGrid = (GridView) findViewById(R.id.cloud_belrafen_space_module_grid_view);
        this.spaceInfoText = (TextView) findViewById(R.id.cloud_elrerel_title_right);
        this.failedText = (TextView) findViewById(R.id.cloud_belrafen_space_show_failed_tv);
    }

    /**
     * Precedence: not logged in first, then 403, then the network check. For example, a logged-in
     * user with errorCode 500 and a working network gets the connection-failed text. Each branch
     * sets or clears the text's click listener, so a listener from an earlier state does not
     * linger.
     */
    private void showLoadError(boolean islogin, boolean isHasNetwork, int errorCode) {
        moduleGrid.setVisibility(View.GONE);
        failedText.setVisibility(View.VISIBLE);
        String errorStr = null;
        if (!islogin) {
            errorStr = context.getString(R.string.cd_cloud_setting_space_detail_show_not_login);
            failedText.setOnClickListener(loginListener);
        } else if (errorCode == 403) { //需要云券
            failedText.setOnClickListener(tokenListener);
            errorStr = context.getString(R.string.cd_cloud_token_expire);
        } else if (isHasNetwork) {
            failedText.setOnClickListener(null);
            errorStr = context.getString(R.string.cd_network_connect_failed);
        } else {
            failedText.setOnClickListener(null);
            errorStr = context.getString(R.string.cd_no_network);
        }
        // The chosen reason is wrapped in a shared format string.
        failedText.setText(String.format(context.getString(R.string.cd_cloud_setting_space_detail_show_failed), errorStr));
    }

    public void updateModules(ArrayList<ModuleSpaceEntity> list, int errorCode, boolean pending) {

        // pending means the caller is still loading; a null list signals a failed fetch, and an
        // empty list a fetch with nothing to show.
        if (pending) {
            moduleGrid.setVisibility(View.GONE);
            // Only the loading text is set here; failedText's visibility is left as an earlier
            // call set it.
            failedText.setText(context.getString(R.string.cd_enter_load));
            return;
        }

        if (list == null) {
            // Login and network state are sampled at this moment to pick the message.
            showLoadError(LoginManager.getInstance().isLogin(), NetworkUtil.isNetworkAvailable(context), errorCode);
            return;
        }

        // An empty result hides the grid and blanks the text but does not update the bar.
        if (list.size() <= 0) {
            moduleGrid.setVisibility(View.GONE);
            failedText.setText("");
            return;
        }

        if (list.size() > maxModuleSize) {
            // The sublist is copied, so the result does not share the caller's list; with the
            // default cap, a list of 9 modules keeps items 0 to 6.
            list = new ArrayList<>(list.subList(0, maxModuleSize));
        }
        if (this.spaceView != null) {
            this.spaceView.setEntityList(list);
            failedText.setVisibility(View.GONE);
            this.spaceView.setVisibility(View.VISIBLE);
        }

        if (this.moduleGrid != null) {
            // The grid uses at least 4 columns: 2 modules give 4 columns with two of them empty,
            // while 6 modules give 6 columns.
            int col = list.size();
            if (col <= 4) {
                col = 4;
            }
            moduleGrid.setNumColumns(col);
            SpaceModuleAdapter adapter = new SpaceModuleAdapter(list, context);
            moduleGrid.setAdapter(adapter);
            moduleGrid.setVisibility(View.VISIBLE);
        }

    }

    public void setMaxModuleSize(int size) {
        // Takes effect on the next updateModules call.
        this.maxModuleSize = size;
    }

    public void setSpaceInfo(String info) {
        this.spaceInfoText.setText(info);
    }

    public void setSpaceOverFlow(boolean overFlow) {
        // The flag is only read when the bar next draws; no redraw is requested here.
        this.spaceView.setSpaceIsOverFlow(overFlow);
    }

    public void setTotalSize(long totalSize) {
        if (this.spaceView != null) {
            this.spaceView.setTotalSize(totalSize);
        }
    }

    /**
     * Legend adapter: one grid cell per module, with a colored card and the module name.
     */
    public class SpaceModuleAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<ModuleSpaceEntity> modules;

        public SpaceModuleAdapter(ArrayList<ModuleSpaceEntity> modules, Context context) {
            this.modules = modules;
            this.context = context;
        }

        @Override
        public int getCount() {
            return this.modules != null ? this.modules.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for out-of-range positions, which bindView treats as nothing to bind.
            return (this.modules != null && position >= 0 && position < this.modules.size()) ? this.modules.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ModuleViewHolder viewHolder;
            // The first call inflates a cell and caches its child lookups in the tag; later calls
            // reuse the recycled view and its cached holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.cd_widget_space_module_item, parent, false);
                viewHolder = new ModuleViewHolder();
                viewHolder.cardView = (CardView) convertView.findViewById(R.id.cd_cloud_elrerel_item_image);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.cd_cloud_elrerel_item_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ModuleViewHolder) convertView.getTag();
            }

            bindView(position, viewHolder);
            return convertView;
        }

        private void bindView(int position, ModuleViewHolder viewHolder) {
            ModuleSpaceEntity spaceEntity = (ModuleSpaceEntity) getItem(position);
            if (spaceEntity != null) {
                // colorRes is applied as a color value, the same one the bar uses for this
                // module's segment.
                viewHolder.cardView.setCardBackgroundColor(spaceEntity.colorRes);
                viewHolder.nameText.setText(spaceEntity.mModuleName);
            }
        }

        private class ModuleViewHolder {
            private CardView cardView;
            private TextView nameText;
        }
    }
}
