/*
 * Builds and updates the preference rows of the backup home screen and forwards user actions to a
 * BackupClickCallback. buildPreferences must run first: it creates every row, stores them in
 * fields and sets initialized, and most public update methods silently do nothing until then.
 * Later calls fill the rows: the tips row shows one of two guides, the main-state row and the
 * bottom summary follow updateState, and refreshBackupList rebuilds the backup list. Taps go to
 * the callback, open a restore screen, open a browser or pay page, or open a space-rule dialog
 * that is created on first use and kept in a field.
 */
package backup.homepage;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;

import com.cloud.base.commonsdk.backup.data.bean.BackupItemData;
import com.cloud.base.commonsdk.backup.restore.preference.DeviceBackupListErrorPreference;
import com.cloud.base.commonsdk.backup.restore.preference.DeviceBackupListLoadingPreference;
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.garberex.appcompat.preference.COUIBottomPreference;
import com.garberex.appcompat.preference.COUIJumpPreference;
import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.preference.COUIPreferenceCategory;
import com.garberex.appcompat.preference.COUISpannablePreference;
import com.garberex.appcompat.preference.COUISwitchPreference;
import com.heytap.cloud.R;
import com.heytap.cloud.backup.bean.BackupRestoreMainState;
import com.heytap.cloud.backup.bean.BackupRestoreViewEntity;
import com.heytap.cloud.backup.click.BackupClickCallback;
import com.heytap.cloud.backup.preference.CloudBackupRestoreMainStatePreference;
import com.heytap.cloud.backup.util.BackupGetInstalledAppTips;
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.commonbase.utils.DateTimeUtils;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.commonbase.utils.UnitConversionUtils;
import com.heytap.cloud.operation.space.zalviRel.ZalviRelContentData;
import com.heytap.cloud.pay.api.CloudPayManager;
import com.heytap.cloud.ui.preference.CloudMarqueeTopTipsPreference;
import com.heytap.cloud.ui.utils.SpanUtils;
import com.heytap.cloud.ui.utils.ToastUtils;

import app.operation.PopUpTrackParams;
import app.prd.PRDCheckManager;
import cloud.fendarel.CloudRouter;
import span.SummaryClickableSpan;
import route.helper.RouteHelper;
import track.CloudTrackManagerV3;

import java.util.List;
import java.util.Map;

public class BackupHomePagePreferenceDelegate {
    /**
     * Binds each list record of type 3 into listCategory during refreshBackupList.
     */
    private final BackupRecordRepository itemBinder;
    private final BackupClickCallback callback;
    /**
     * Set only at the end of buildPreferences; the guarded methods read it so they never touch row
     * fields that are still null.
     */
    private boolean initialized;

    /**
     * Rebuilt on every refreshBackupList, so it always starts with the "my backup" header row.
     */
    COUIPreferenceCategory listCategory;
    private CloudMarqueeTopTipsPreference tipsPreference;
    private CloudBackupRestoreMainStatePreference mainStatePreference;
    private COUIJumpPreference jumpPreference;
    private COUISwitchPreference switchPreference;
    private COUIPreference ruleSummaryPreference;
    private COUIPreference bottomPreference;
    /**
     * Created on the first tap of the space-rule link and reused after that, so the dismiss, pause
     * and resume calls here do nothing until that tap.
     */
    private SpaceRuleDialogHelper spaceRuleDialog;

    public BackupHomePagePreferenceDelegate(BackupRecordRepository itemBinder, BackupClickCallback callback) {
        this.itemBinder = itemBinder;
        this.callback = callback;
    }

    /**
     * Returning false rejects the toggle, so the switch keeps its old checked state; the new value
     * is only applied later through setSwitchState once the callback handles it.
     */
    private static boolean onSwitchChange(Preference preference, Object value) {
        return false;
    }

    private void showRecentBackupSummary(BackupRestoreMainState mainState) {
        BackupRestoreViewEntity entity = mainState.getSecondaryEntity();
        // Only offer the restore link for backups finished within the last 7 days
        if (entity == null || entity.getRestoreInfo() == null
                || System.currentTimeMillis() - entity.getRestoreInfo().getFinishTime() >= 604800000L) {
            return;
        }
        // Builds "<completed at date> <restore>" and makes only the restore word clickable, taking
        // its start from indexOf on the joined string.
        Context context = bottomPreference.getContext();
        String date = DateTimeUtils.formatDateMinute(entity.getRestoreInfo().getFinishTime());
        String restoredText = context.getString(R.string.cloud_zenvevia_home_backup_completed, date);
        String actionText = context.getString(R.string.cloud_zenvevia_restore);
        String key = String.format("%s %s", restoredText, actionText);
        int actionStart = key.indexOf(actionText);
        int actionEnd = actionStart + actionText.length();
        SpannableString link = new SpannableString(key);
        SummaryClickableSpan action = new SummaryClickableSpan(context);
        // The action keeps the state and entity seen at this call, so a later tap restores this
        // entity even if newer states have arrived since.
        action.setAction(() -> openRestore(mainState, context, entity));
        link.setSpan(action, actionStart, actionEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomPreference.setSummary(link);
    }

    private void onSwitchConfirmed(Preference preference, Boolean isConfirmed) {
        if (isConfirmed) {
            // The switch has not flipped yet because onSwitchChange returned false, so negating
            // isChecked gives the state the user asked for: a tap on an unchecked switch sends
            // true.
            callback.onAllSelected(!((COUISwitchPreference) preference).isChecked());
        }
    }

    private boolean onSwitchClick(Context context, Preference preference) {
        if (callback != null) {
            // Requires the screen's context to be a FragmentActivity because of the cast.
            // Returning true marks the click as handled, and the switch state is left for the
            // confirmation path to change.
            PRDCheckManager.getInstance().checkPRDConfig((FragmentActivity) context,
                    isConfirmed -> onSwitchConfirmed(preference, isConfirmed));
        }
        return true;
    }

    private boolean onJumpClick(Preference preference) {
        if (callback != null) {
            callback.onDismiss();
        }
        return true;
    }

    private static void onGuideButtonClick(ZalviRelContentData guideData, Context context, View v) {
        // An empty or null button URL falls back to the pay web page; otherwise the given URL
        // opens in the browser.
        if (TextUtils.isEmpty(guideData.getBtnUrl())) {
            CloudPayManager.jumpToPayWebUrl(context, "CloudBackupHomePagePreferenceDelegate");
        } else {
            RouteHelper.jumpToBrowser(context, guideData.getBtnUrl(), false);
        }
        // A null or empty track id is sent as an empty string.
        String trackId = TextUtils.isEmpty(guideData.getTrackId()) ? "" : guideData.getTrackId();
        Map<String, String> params = PopUpTrackParams.buildLackGuideClickLog(trackId,
                "backupHome", "");
        CloudTrackManagerV3.getInstance().upload2(params);
    }

    private void onAuthClick(View v) {
        if (callback != null) {
            callback.onView();
        }
        Map<String, String> params = PopUpTrackParams.buildLackGuideClickLog("",
                "getInstallAppGuide",
                "auth");
        CloudTrackManagerV3.getInstance().upload2(params);
    }

    private void onIgnoreClick(View v) {
        hideGuide();
        // Records that the tip was shown after hiding it, so the install guide counts as seen once
        // the user ignores it.
        BackupGetInstalledAppTips.Companion.recordTipShown();
        Map<String, String> params = PopUpTrackParams.buildLackGuideClickLog("",
                "getInstallAppGuide",
                "ignore");
        CloudTrackManagerV3.getInstance().upload2(params);
    }

    private static void openRestore(BackupRestoreMainState mainState, Context context,
                                    BackupRestoreViewEntity entity) {
        // The pause status is tracked before the check, so it is logged even when the restore is
        // refused.
        BackupTrackUtil.INSTANCE.trackPauseStatus(mainState, true);
        if (BackupRestoreCoreManager.INSTANCE.isRestoreRunning()) {
            ToastUtils.show(context, R.string.cloud_zenvevia_or_restore_in_progress);
        } else {
            // The entity is handed over through static state on BackupRestoreMainState before
            // routing, so the restore screen can read it. The context must be an Activity because
            // of the cast, and the result comes back with request code 0.
            BackupRestoreMainState.setCurrentEntity(entity);
            CloudRouter.getInstance().route("/backup/RestoreActivity").withInt("extra_entrance", 8)
                    .withBoolean("extra_backup_restore_info", true).navigateForResult((Activity) context, 0);
        }
    }

    public void setSummaryText(CharSequence text) {
        if (!initialized) {
            return;
        }
        // The summary text comes from the caller; until then the row shows the placeholder text
        // set in buildPreferences.
        jumpPreference.setSummary(text);
    }

    public void showZalviRel(@NonNull ZalviRelContentData data) {
        if (!initialized) {
            return;
        }
        final Context context = tipsPreference.getContext();
        tipsPreference.setStartIcon(ContextCompat.getDrawable(context, R.drawable.ic_home_prompt));
        tipsPreference.setTipsText(data.getText());

        tipsPreference.setPositiveButton(data.getBtnText());
        tipsPreference.setPositiveButtonListener(v -> onGuideButtonClick(data, context, v));
        // The negative button text is set to empty here, while the install guide puts its ignore
        // button in this slot.
        tipsPreference.setNegativeButton("");
        if (tipsPreference.getParent() != null) {
            tipsPreference.getParent().setVisible(true);
        }
        // The main-state category gets setTopMarginType(0) while the tips row is shown and setTopMarginType(1) while it is
        // hidden or freshly built. Keep these calls paired with the tips visibility.
        PreferenceGroup parent = mainStatePreference.getParent();
        if (parent instanceof COUIPreferenceCategory) {
            ((COUIPreferenceCategory) parent).setTopMarginType(0);
        }

        // The track id is sent as an empty string when it is null or empty.
        String trackId = !TextUtils.isEmpty(data.getTrackId()) ? data.getTrackId() : "";

        Map<String, String> params = PopUpTrackParams.buildLackGuideViewLog(trackId, "backupHome");
        CloudTrackManagerV3.getInstance().upload2(params);
    }

    public void showInstallGuide() {
        if (!initialized) {
            return;
        }
        final Context context = tipsPreference.getContext();
        // Shares the tips row with showZalviRel, so whichever guide is shown last replaces the
        // other's icon, text and listeners.
        tipsPreference.setStartIcon(ContextCompat.getDrawable(context, com.heytap.cloud.R.drawable.ic_manual_backup));
        tipsPreference.setTipsText(context.getString(R.string.cloud_auth_ui_guide_tips));
        tipsPreference.setPositiveButton(context.getString(R.string.cloud_auth_ui_guide_btn_auth));
        tipsPreference.setPositiveButtonListener(this::onAuthClick);
        tipsPreference.setNegativeButton(context.getString(R.string.cloud_auth_ui_guide_btn_ignore));
        tipsPreference.setNegativeButtonListener(this::onIgnoreClick);
        if (tipsPreference.getParent() != null) {
            tipsPreference.getParent().setVisible(true);
        }
        // Needs the same top-margin pairing with tips visibility as showZalviRel.
        PreferenceGroup parent = mainStatePreference.getParent();
        if (parent instanceof COUIPreferenceCategory) {
            ((COUIPreferenceCategory) parent).setTopMarginType(0);
        }

        Map<String, String> params = PopUpTrackParams.buildLackGuideViewLog("",
                "getInstallAppGuide");
        CloudTrackManagerV3.getInstance().upload2(params);
    }

    public void hideGuide() {
        if (!initialized) {
            return;
        }
        // Only hides the tips category; the guide's text and listeners stay set and are replaced
        // the next time a guide is shown.
        if (tipsPreference.getParent() != null) {
            tipsPreference.getParent().setVisible(false);
        }
        PreferenceGroup parent = mainStatePreference.getParent();
        if (parent instanceof COUIPreferenceCategory) {
            ((COUIPreferenceCategory) parent).setTopMarginType(1);
        }
    }

    public void updateState(BackupRestoreMainState state) {
        if (!initialized) {
            return;
        }
        // The initialized guard matters here because showRecentBackupSummary reads
        // bottomPreference, which is only set in buildPreferences.
        mainStatePreference.setMainState(state);
        showRecentBackupSummary(state);
    }

    public void setSwitchState(boolean isChecked) {
        // The rule summary row is enabled exactly when the switch is checked, the same way
        // buildPreferences sets it from autoBackupMode.
        switchPreference.setChecked(isChecked);
        ruleSummaryPreference.setEnabled(isChecked);
    }

    public void refreshBackupList(Activity activity, List<BackupItemData> recordItems) {
        if (!initialized) {
            BackupRestoreLog.error("CloudBackupHomePagePreferenceDelegate", "BackupHomepage preferences not init");
            return;
        }
        // Removes the header and the loading row added by buildPreferences, or the rows from the
        // previous refresh, then adds a new header.
        listCategory.removeAll();

        COUIPreference preference = new COUIPreference(activity);
        preference.setTitle(R.string.backup_restore_my_backup);
        preference.setClickable(false);
        listCategory.addPreference(preference);

        // A null list or no network shows a single error row under the header instead of any
        // records.
        if (recordItems == null || !NetworkUtil.isNetworkConnected(activity)) {
            listCategory.addPreference(new DeviceBackupListErrorPreference(activity));
            return;
        }

        // Only two record types show anything: type 3 records become rows through itemBinder, and
        // a type 1 record with positive used space puts a summary on the header. Other types and
        // type 1 records with zero used space are skipped. If several type 1 records qualify, the
        // last one's summary is the one that stays.
        for (BackupItemData record : recordItems) {
            if (record.getItemType() == 3) {
                itemBinder.bindItem(activity, listCategory, record, false);
            } else if (record.getItemType() == 1 && record.getTotalUsedSpaceSize() > 0) {
                String usedSpace = UnitConversionUtils.formatSize(record.getTotalUsedSpaceSize());
                preference.setSummaryClickable(true);
                // The string ends with the tips text, which is then passed as the clickable
                // substring, so only that trailing phrase opens the space-rule dialog.
                String str = activity.getString(R.string.home_share_space_hint_auto_backup, usedSpace + "  ")
                        + activity.getString(R.string.backup_free_cloud_elrerel_show_tips);
                String subStr = activity.getString(R.string.backup_free_cloud_elrerel_show_tips);
                preference.setSummary(SpanUtils.createClickableSpan(activity, str, subStr, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BackupRestoreLog.d("CloudBackupHomePagePreferenceDelegate", "click about save cloud space rule");
                        if (spaceRuleDialog == null) {
                            spaceRuleDialog = new SpaceRuleDialogHelper();
                        }
                        spaceRuleDialog.show3(activity);
                    }
                }));
            }
        }
    }

    public void buildPreferences(PreferenceScreen screen, boolean autoBackupMode) {
        final Context context = screen.getContext();

        // Rows appear on screen in the order they are added here: tips, main state, the switch,
        // rule and jump group, the backup list, the spannable summary, then a bottom spacer. The
        // tips category starts hidden with top margin type 1, matching the hidden state set by
        // hideGuide.
        COUIPreferenceCategory tipsCategory = new COUIPreferenceCategory(context, null);
        tipsCategory.setTopMarginType(1);
        tipsCategory.setVisible(false);
        screen.addPreference(tipsCategory);
        tipsPreference = new CloudMarqueeTopTipsPreference(context);
        tipsCategory.addPreference(tipsPreference);

        COUIPreferenceCategory mainStateCategory = new COUIPreferenceCategory(context, null);
        mainStateCategory.setTopMarginType(1);
        screen.addPreference(mainStateCategory);
        mainStatePreference = new CloudBackupRestoreMainStatePreference(context);
        // Starts with a state built from autoBackupMode; updateState replaces it later.
        mainStatePreference.setMainState(BackupRestoreMainState.create(context, autoBackupMode));
        mainStatePreference.setClickCallback(callback);
        mainStateCategory.addPreference(mainStatePreference);

        COUIPreferenceCategory jumpPreferenceCategory = new COUIPreferenceCategory(context, null);
        screen.addPreference(jumpPreferenceCategory);
        switchPreference = new COUISwitchPreference(context);
        switchPreference.setTitle(R.string.cloud_setting_manual_backup);
        switchPreference.setSummary(R.string.manual_backup_detail_switch);
        switchPreference.setChecked(autoBackupMode);
        switchPreference.setOnPreferenceChangeListener(BackupHomePagePreferenceDelegate::onSwitchChange);
        switchPreference.setOnPreferenceClickListener(preference -> onSwitchClick(context, preference));
        jumpPreferenceCategory.addPreference(switchPreference);

        // Overrides binding to limit the summary to three lines each time the row is bound.
        ruleSummaryPreference = new COUIPreference(context) {
            @Override
            public void onBindViewHolder(PreferenceViewHolder holder) {
                super.onBindViewHolder(holder);
                // Assumes the bound layout contains android.R.id.summary; otherwise setMaxLines fails on
                // null.
                TextView summary = (TextView) holder.findViewById(android.R.id.summary);
                summary.setMaxLines(3);
            }
        };
        ruleSummaryPreference.setClickable(false);
        ruleSummaryPreference.setTitle(R.string.rule_title);
        // Quantity 7 selects the plural form and is also passed as the format argument.
        ruleSummaryPreference.setAssignment(context.getResources().getQuantityString(R.plurals.rule_summary, 7, 7));
        ruleSummaryPreference.setEnabled(autoBackupMode);
        jumpPreferenceCategory.addPreference(ruleSummaryPreference);

        jumpPreference = new COUIJumpPreference(context);
        jumpPreference.setTitle(R.string.cloud_zenvevia_homepage_data_list_title);
        // Placeholder summary with both counts set to "0" until setSummaryText supplies real text.
        jumpPreference.setSummary(context.getString(R.string.cloud_recycle_bin_item_header_des, "0", "0"));
        jumpPreference.setOnPreferenceClickListener(this::onJumpClick);
        jumpPreferenceCategory.addPreference(jumpPreference);

        listCategory = new COUIPreferenceCategory(context, null);
        screen.addPreference(listCategory);
        COUIPreference preference = new COUIPreference(context);
        preference.setTitle(R.string.backup_restore_my_backup);
        preference.setClickable(false);
        listCategory.addPreference(preference);

        // Shown until the first refreshBackupList clears the category.
        DeviceBackupListLoadingPreference loadingPreference = new DeviceBackupListLoadingPreference(context);
        listCategory.addPreference(loadingPreference);

        bottomPreference = new COUISpannablePreference(context);
        bottomPreference.setLayoutResource(R.layout.cloud_preference_summary_color);
        bottomPreference.setClickable(false);
        bottomPreference.setSelectable(false);
        screen.addPreference(bottomPreference);
        // This local COUIBottomPreference shadows the field, so the field still refers to the
        // spannable summary row that showRecentBackupSummary writes to.
        COUIBottomPreference bottomPreference = new COUIBottomPreference(context, null);
        screen.addPreference(bottomPreference);

        // Set only after every row field has been assigned, so the guarded methods can use any of
        // them.
        initialized = true;
    }

    public void dismissSpaceRuleDialog() {
        if (spaceRuleDialog != null) {
            spaceRuleDialog.dismissDialog();
        }
    }

    public void pauseSpaceRuleCarousel() {
        if (spaceRuleDialog != null) {
            spaceRuleDialog.pauseCarousel();
        }
    }

    public void resumeSpaceRuleCarousel() {
        if (spaceRuleDialog != null) {
            spaceRuleDialog.resumeCarousel();
        }
    }
}
