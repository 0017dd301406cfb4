/*
 * Shows a country list in a RecyclerView, mixing header rows and country rows. Each row's isHeader
 * flag picks its view type and layout. Binding fills in header text or country text according to
 * the two display flags. Tapping a country row stores its language at the front of a favorites
 * list in shared preferences on a background thread, then hands the row to the callback. The
 * constructor stores the caller's list itself, and getCountryList returns that same instance.
 */
package com.platform.usercenter.country.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.base.commonsdk.backup.data.net.CallBack;
import com.platform.usercenter.country.bean.Country;
import com.platform.usercenter.country.bean.CountryHeader;
import com.platform.usercenter.country.bean.FavorCountry;
import com.heytap.cloud.R;
import com.platform.usercenter.tools.json.JsonUtil;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.tools.storage.SPreferenceCommonHelper;
import com.platform.usercenter.tools.thread.BackgroundExecutor;

import java.util.List;

public class PinnedRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "Select Country:PinnedRecycleViewAdapter";
    /**
     * View type reported for header rows; every other row reports 0.
     */
    public static final int ISHEADER = 1;
    /**
     * Shared-preference key under which the favorites list is stored as JSON.
     */
    private static final String KEY_FAVOR_SELECT_COUNTRY = "key_favor_select_country_callingcode";

    private List<CountryHeader> mCountryList;
    private boolean mIsExp;
    private Context context;
    private CallBack<Country> callBack;
    private boolean isHasText;
    private boolean mIsOnlyShowAreaName;

    public PinnedRecycleViewAdapter(boolean isExpansion, boolean isOnlyShowAreaName, List<CountryHeader> countries, Context ct, boolean hasText, CallBack<Country> callBack) {
        this.mCountryList = countries;
        this.mIsExp = isExpansion;
        this.mIsOnlyShowAreaName = isOnlyShowAreaName;
        context = ct;
        isHasText = hasText;
        this.callBack = callBack;
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.pinned_header);

        }
    }

    private static class MyCountryViewHolder extends RecyclerView.ViewHolder {
        public TextView countryText;
        public TextView codeText;

        public MyCountryViewHolder(@NonNull View itemView) {
            super(itemView);
            countryText = itemView.findViewById(R.id.country);
            codeText = itemView.findViewById(R.id.mobile_prefix);
        }
    }

    /**
     * Reads the stored JSON and starts a new FavorCountry when the stored string is empty. It puts
     * the language first with add2First and writes the JSON back with apply, all on the work
     * executor rather than the thread that handled the click.
     */
    private void saveFavor(Context context, String language) {
        BackgroundExecutor.getWorkExecutor().execute(() -> {
            String favorString = SPreferenceCommonHelper.getString(context, KEY_FAVOR_SELECT_COUNTRY);
            FavorCountry favorCountry = new FavorCountry();
            if (!"".equals(favorString)) {
                favorCountry = JsonUtil.stringToClass(favorString, FavorCountry.class);
            }
            favorCountry.add2First(language);
            SPreferenceCommonHelper.getSharedPreference(context).edit().putString(KEY_FAVOR_SELECT_COUNTRY, JsonUtil.toJson(favorCountry)).apply();
            UCLogUtil.i(TAG, "Favor Country has been saved");
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor, not the parent's.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == ISHEADER) {
            View view = inflater.inflate(R.layout.item_pinned_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_select_country_code, parent, false);
            return new MyCountryViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Area-name mode takes precedence over expansion mode: with both flags set, the name shows
        // and the code is hidden. Expansion mode alone puts the mobile prefix in the country
        // field. With neither flag, name and code show side by side.
        if (holder instanceof MyCountryViewHolder) {
            if (mIsOnlyShowAreaName) {
                ((MyCountryViewHolder) holder).codeText.setVisibility(View.GONE);
                ((MyCountryViewHolder) holder).countryText.setText(mCountryList.get(position).name);
            } else if (mIsExp) {
                ((MyCountryViewHolder) holder).codeText.setVisibility(View.GONE);
                ((MyCountryViewHolder) holder).countryText.setText(mCountryList.get(position).mobilePrefix);
            } else {
                ((MyCountryViewHolder) holder).codeText.setVisibility(View.VISIBLE);
                ((MyCountryViewHolder) holder).countryText.setText(mCountryList.get(position).name);
            }
            ((MyCountryViewHolder) holder).codeText.setText(mCountryList.get(position).mobilePrefix);
            // A fresh listener is set on every bind because row views are reused; it saves the
            // favorite before invoking the callback with the same row.
            holder.itemView.setOnClickListener(view -> {
                UCLogUtil.i(TAG, "Item Click");
                Country country = mCountryList.get(position);
                saveFavor(context, country.language);
                callBack.callback(mCountryList.get(position));
            });
        }
        // Header rows get only their header text; no click listener is set for them here.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).textView.setText(mCountryList.get(position).header);
        }
    }


    public List<CountryHeader> getCountryList() {
        return mCountryList;
    }

    @Override
    public int getItemViewType(int position) {
        // Expects a non-null list; RecyclerView asks for view types only while getItemCount is
        // above zero.
        if (mCountryList.get(position).isHeader) {
            return ISHEADER;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound or typed.
        return mCountryList == null ? 0 : mCountryList.size();
    }

}
