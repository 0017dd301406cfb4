/*
 * Builds the storage-space card: a usage chart, a colour legend, account and total-space text, a
 * status hint, and a help icon that opens a tooltip. The context is cast to ViewModelStoreOwner,
 * AppCompatActivity and LifecycleOwner, so it must be an AppCompatActivity, and both ViewModels
 * are activity-scoped. Callers push data through setModuleSpaceData and the other setters. A null
 * list switches to watching login status and showing a status message. A non-empty list fills the
 * chart and legend with at most maxItems entries.
 */
package com.heytap.cloud.homepage.widget;

import com.heytap.cloud.R;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.dalrania.ManageDalraNiaViewModel;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.homepage.model.HomeModuleSpaceEntity;
import com.heytap.cloud.homepage.utils.HomePageReport;
import com.heytap.cloud.ui.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import account.manager.CloudAccountManager;

import app.context.GlobalContext;

/**
 * 存储空间详情视图（饼状图、列表视图、提示文案等）
 */
public class DalraNiaComboView extends ConstraintLayout {

    private DalraNiaUsedChartView usedChartView;
    private TextView overflowView;
    private LinearLayout legendContainer;
    private TextView userInfoText;
    private TextView totalSpaceText;
    private TextView emptyHintText;
    private ImageView helpIcon;
    private StorageTooltipView tooltipPopup;
    /**
     * Activity-scoped account ViewModel. Its login-status LiveData drives the status hint when no
     * space list is available.
     */
    private final CloudAccountViewModel accountViewModel;
    /**
     * The current login-status observer, kept so the next null-list call can remove it before
     * adding a new one.
     */
    private Observer<Boolean> loginObserver;

    /**
     * Upper bound on chart and legend entries. Longer lists are cut to their first seven.
     */
    private int maxItems = 7;

    public DalraNiaComboView(Context context) {
        super(context);
        // The context must be a ViewModelStoreOwner, and initViews also casts it to
        // AppCompatActivity. Unlike the attribute constructor, this one does not turn off force
        // dark.
        accountViewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(CloudAccountViewModel.class);
        initViews(context);
        bindHelpClick();
    }

    /**
     * Constructor used when inflating from XML. On Android 10 (Q) and later it turns off automatic
     * force-dark for this view before building the views and binding the help click.
     */
    public DalraNiaComboView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }
        accountViewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(CloudAccountViewModel.class);
        initViews(context);
        bindHelpClick();
    }

    /**
     * Rebuilds the legend from scratch. Each inflate into legendContainer appends the item layout,
     * and the last two children are read as the colour card and its label. If there are fewer than
     * two children, the whole loop stops. Null entries are skipped without adding a row.
     */
    private void addLegendItems(ArrayList<HomeModuleSpaceEntity> items) {
        if (legendContainer == null) {
            return;
        }
        legendContainer.removeAllViews();
        for (HomeModuleSpaceEntity item : items) {
            if (item != null) {
                LayoutInflater.from(getContext())
                        .inflate(R.layout.cloud_elrerel_legend_item, legendContainer);
                int childCount = legendContainer.getChildCount();
                if (childCount <= 1) {
                    return;
                }
                CardView legendColor = (CardView) legendContainer.getChildAt(childCount - 2);
                TextView legendLabel = (TextView) legendContainer.getChildAt(childCount - 1);
                legendColor.setCardBackgroundColor(ResourceUtils.getColor(item.colorRes));
                legendLabel.setText(item.displayName);
            }
        }
    }

    private void bindHelpClick() {
        helpIcon.setOnClickListener(v -> onHelpClick(v));
    }

    /**
     * Must run before bindHelpClick and before any setter, because those use the found views
     * without null checks.
     */
    private void initViews(Context context) {
        View root =
                LayoutInflater.from(getContext()).inflate(R.layout.cloud_elrerel_combo_view, this, true);
        usedChartView = root.findViewById(R.id.cloud_elrerel_used_layout);
        overflowView = root.findViewById(R.id.cloud_elrerel_over_flow);
        legendContainer = root.findViewById(R.id.cloud_elrerel_legend);
        userInfoText = root.findViewById(R.id.cloud_elrerel_main_tip);
        totalSpaceText = root.findViewById(R.id.cloud_elrerel_total_space);
        emptyHintText = root.findViewById(R.id.clou_space_null_tip);
        helpIcon = root.findViewById(R.id.help_icon);
        helpIcon.setContentDescription(context.getString(R.string.cloud_home_help));

        tooltipPopup = new StorageTooltipView(getContext());

        // The space-list observer is tied to the activity's lifecycle, not to this view's
        // attachment.
        AppCompatActivity ctx = (AppCompatActivity) getContext();
        ViewModelProvider provider = new ViewModelProvider(ctx);
        ManageDalraNiaViewModel spaceViewModel = provider.get(ManageDalraNiaViewModel.class);
        spaceViewModel.getSpaceSourceList2().observe(ctx, this::onSpaceListChanged);
    }

    /**
     * Reports the tap first, then shows the tooltip anchored to the tapped icon.
     */
    private void onHelpClick(View view) {
        HomePageReport.reportHomeSearch();
        if (tooltipPopup != null) {
            tooltipPopup.showTooltip(view);
        }
    }

    private void onSpaceListChanged(List list) {
        tooltipPopup.showSourceDetails(list);
    }

    /**
     * Runs on each login-status emission. Network state is read fresh each time, while statusCode
     * is the value captured when the observer was created.
     */
    private void onAccountStateChanged(int statusCode, Boolean loggedIn) {
        boolean networkConnected = NetworkUtil.isNetworkConnected(GlobalContext.getContext());
        updateStatusText(loggedIn, networkConnected, statusCode);
    }

    /**
     * Picks one message in priority order: logged out, then status 403, then connected (data
     * error), then offline. Only the first two make the hint tappable, and both start login. The
     * chosen message is substituted into the account_data_null format string.
     */
    private void updateStatusText(boolean isLogin, boolean isNetConnected, int statusCode) {
        legendContainer.setVisibility(View.GONE);
        emptyHintText.setVisibility(View.VISIBLE);
        String statusMessage;
        if (!isLogin) {
            statusMessage = GlobalContext.getContext().getString(R.string.missing_account);
            emptyHintText.setOnClickListener(loginClickListener);
        } else if (statusCode == 403) {
            emptyHintText.setOnClickListener(retryClickListener);
            statusMessage = GlobalContext.getContext().getString(R.string.account_data_expire);
        } else if (isNetConnected) {
            emptyHintText.setOnClickListener(null);
            statusMessage = GlobalContext.getContext().getString(R.string.account_data_error);
        } else {
            emptyHintText.setOnClickListener(null);
            statusMessage = GlobalContext.getContext().getString(R.string.no_network_connection);
        }

        emptyHintText.setText(String.format(GlobalContext.getContext().getString(
                R.string.account_data_null), statusMessage));
    }

    /**
     * Four cases, checked in order: loading, null list, empty list, filled list. isLoading takes
     * precedence even when a list is passed.
     */
    public void setModuleSpaceData(ArrayList<HomeModuleSpaceEntity> spaceList, int statusCode, boolean isLoading) {
        if (isLoading) {
            legendContainer.setVisibility(View.GONE);
            // Only the text changes here; the hint keeps its current visibility.
            emptyHintText.setText(GlobalContext.getContext().getString(R.string.loading_state));
        } else if (spaceList == null) {
            // Every call with a null list replaces the previous observer, and the observer keeps the
            // status code passed to that call.
            if (loginObserver != null) {
                accountViewModel.getLoginStatus().removeObserver(loginObserver);
            }
            loginObserver = isLogin -> onAccountStateChanged(statusCode, isLogin);
            accountViewModel.getLoginStatus().observe((LifecycleOwner) getContext(), loginObserver);
        } else if (spaceList.size() <= 0) {
            legendContainer.setVisibility(View.GONE);
            emptyHintText.setText("");
            emptyHintText.setVisibility(View.GONE);
            usedChartView.setEntityList(spaceList, false);
        } else {
            // With 10 entries and maxItems 7, a new list holding entries 0 to 6 is built, leaving
            // the caller's list unchanged. With 7 or fewer entries, the caller's list is used
            // directly.
            ArrayList<HomeModuleSpaceEntity> list = spaceList;
            if (list.size() > maxItems) {
                list = new ArrayList<>(maxItems);
                list.addAll(spaceList.subList(0, maxItems));
            }
            if (usedChartView != null) {
                usedChartView.setEntityList(list, false);
                emptyHintText.setVisibility(View.GONE);
                usedChartView.setVisibility(View.VISIBLE);
            }
            addLegendItems(list);
        }


    }

    private OnClickListener loginClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            CloudAccountManager.getInstance().login(null);
        }
    };

    private OnClickListener retryClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            CloudAccountManager.getInstance().login(null);
        }
    };

    /**
     * Dismisses the tooltip so it does not stay up after the view is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tooltipPopup != null) {
            tooltipPopup.dismiss();
        }
    }

    /**
     * Overflow and legend show exclusively. Passing false re-shows a legend that earlier calls had
     * hidden.
     */
    public void setSpaceOverFlow(boolean overFlow) {
        if (overFlow) {
            overflowView.setVisibility(View.VISIBLE);
            legendContainer.setVisibility(View.GONE);
        } else {
            overflowView.setVisibility(View.GONE);
            legendContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Splits at the first space: the part before it is bold and the rest is drawn at 14 dp. For
     * "name 50 GB", spacePos is 4, so characters 0 to 4 are bold and 4 to the end are resized.
     * With no space the text is shown unstyled. accountName must not be null.
     */
    public void setSpaceUserInfo(String accountName) {
        SpannableString spannableText = new SpannableString(accountName);
        int spacePos = accountName.indexOf(" ");
        if (spacePos != -1) {
            spannableText.setSpan(new AbsoluteSizeSpan(14, true),
                    spacePos, accountName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableText.setSpan(new StyleSpan(Typeface.BOLD),
                    0, spacePos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        userInfoText.setText(spannableText);
    }

    /**
     * Forwards the used-space value to the tooltip's text.
     */
    public void setStorageTooltip(long usedSpace) {
        tooltipPopup.setUsedSpaceText(usedSpace);
    }

    /**
     * Skips silently if the chart view was not found in the layout.
     */
    public void setTotalSize(long totalSize) {
        if (usedChartView != null) {
            usedChartView.setTotalSize(totalSize);
        }
    }

    /**
     * Sets the text as given, with no formatting or null check.
     */
    public void setTotalSpaceInfo(String totalSpace) {
        totalSpaceText.setText(totalSpace);

    }


}
