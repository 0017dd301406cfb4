/*
 * Renders one cloud device entry as a preference row using a fixed layout. The entity is supplied
 * through setDeviceEntity, and its notifyChanged call makes the framework rebind the row.
 * onBindViewHolder then fills in the current-device tag, the model name, the backup size and the
 * latest backup time from that entity. Each field is written only when its value is present, so a
 * missing value leaves that view's existing text in place.
 */
package com.heytap.cloud.backup.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceViewHolder;

import com.heytap.cloud.R;
import com.cloud.base.commonsdk.baseutils.ContextUtils;
import com.cloud.base.commonsdk.baseutils.DateUtils;
import com.cloud.base.commonsdk.baseutils.DeviceInfoUtils;
import q3.SizeFormatter;
import com.cloud.base.commonsdk.protocol.devicemanager.GetUserDeviceResponse;
import com.heytap.nearx.uikit.widget.preference.NearPreference;

import java.util.Locale;

public class CloudDeviceInfoPreference extends NearPreference {
    /**
     * The device shown by this row. It is null until setDeviceEntity is called, and while it is
     * null binding fills in nothing from it.
     */
    private GetUserDeviceResponse.DeviceEntity deviceEntity;

    public CloudDeviceInfoPreference(Context context) {
        super(context);
        initLayout();
    }

    public CloudDeviceInfoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout();

    }

    public CloudDeviceInfoPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayout();
    }

    /**
     * Skips a null view, which findViewById returns when the bound layout has no view with that
     * id.
     */
    private void setViewText(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Every constructor calls this, so the row inflates the device layout whichever constructor is
     * used.
     */
    private void initLayout() {
        setLayoutResource(R.layout.cloud_device_info_preference_layout);
    }

    @Nullable
    public GetUserDeviceResponse.DeviceEntity getDeviceEntity() {
        return deviceEntity;
    }

    public void setDeviceEntity(GetUserDeviceResponse.DeviceEntity deviceEntity) {
        this.deviceEntity = deviceEntity;
        // Asks the preference framework to rebind, which runs onBindViewHolder with the new
        // entity.
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        View itemView = holder.itemView;

        // super.onBindViewHolder has already run, so base preference binding still happens when
        // there is no entity.
        if (deviceEntity == null) {
            return;
        }

        final TextView currentView = (TextView) itemView.findViewById(R.id.id_cloud_device_current_tag);
        final String strDeviceSn = DeviceInfoUtils.getDeviceSn(getContext());
        // The tag shows only when the local serial is non-empty and equals the entity's serial. An
        // empty local serial never matches, so no row is marked current in that case.
        if (!TextUtils.isEmpty(strDeviceSn)
                && strDeviceSn.equals(deviceEntity.getDeviceSn())) {
            currentView.setVisibility(View.VISIBLE);
            final String strCurrentDevice = getContext().getString(R.string.manual_recovery_current_device);
            setViewText(currentView, strCurrentDevice);
        } else {
            currentView.setVisibility(View.GONE);
            ContextUtils.checkContext(getContext());
        }

        // device model
        String deviceModel = deviceEntity.getDeviceModel();
        if (!TextUtils.isEmpty(deviceModel)) {
            final TextView modelView = (TextView) itemView.findViewById(R.id.id_cloud_device_name);
            setViewText(modelView, deviceModel);
        }

        // 设备备份的大小
        long dataSize = deviceEntity.getDataSize();
        // A size of zero or less is skipped and the size view is left untouched. Locale.ENGLISH
        // fixes the locale used for any number formatting inside the template.
        if (dataSize > 0) {
            SizeFormatter colorFormatter = new SizeFormatter(getContext());
            final TextView masterView = (TextView) itemView.findViewById(R.id.id_cloud_device_size);
            final String configTip = String.format(Locale.ENGLISH, getContext().getString(R.string.backup_setting_device_size),
                    colorFormatter.formatSize(dataSize));
            setViewText(masterView, configTip);
        }

        // 最近备份时间
        long time = deviceEntity.getLatestBackupDate();
        // A timestamp of zero or less is treated as no backup, and the time view keeps whatever
        // text it already had.
        if (time > 0) {
            final TextView timeView = (TextView) itemView.findViewById(R.id.id_cloud_device_time);

            final String strTime = DateUtils.formatDate(time);

            setViewText(timeView, strTime);
        }

    }
}
