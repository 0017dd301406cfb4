/*
 * Shows the user's avatar, name and account in a preference row. setUserInfo stores the data and
 * triggers a rebind. onBindViewHolder captures the row's views and routes taps on the whole row to
 * the preference click listener. When info is present, it also fills the texts and starts the
 * avatar load. The avatar is requested on the main thread with a placeholder, and a failed load
 * starts another one while a shared failure counter stays below its limit.
 */
package com.heytap.clouddisk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.heytap.cloud.R;
import com.heytap.nearx.uikit.widget.preference.NearPreference;
import com.nearme.dalnetia.manager.executor.DalneTiaExecutorHelper;

import imageloader.ImageLoadHelper;
import imageloader.ImageRequests;

import k0.e_2;

import logging.Logger;

import placeholder.PlaceholderDrawables;

public class CloudUserPreference extends NearPreference {

    /**
     * Kept from the constructor for string formatting and for the image request.
     */
    private Context context;
    /**
     * These view references are refreshed on each bind, and loadHeadIcon writes into whichever
     * headIcon was bound last.
     */
    private TextView nameText;
    private TextView accountText;
    private ImageView headIcon;

    private UserInfo userInfo;

    /**
     * Failures counted by onLoadFailed; another load starts only while the count is below 3, so
     * three failures lead to at most two retries.
     */
    private int loadRetryCount = 0;

    public CloudUserPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public CloudUserPreference(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    private void initLayout() {
        setLayoutResource(R.layout.cloud_setting_user_preference);
    }

    private void loadHeadIcon() {
        // userInfo and headIcon are read when the runnable runs on the main thread, not when it is
        // posted.
        DalneTiaExecutorHelper.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                Drawable placeHolder = PlaceholderDrawables.getDrawable(4);
                ImageLoadHelper.load(ImageRequests.with(context)
                        .f()
                        .W(placeHolder)
                        .f0(false)
                        .T0(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                                // The bitmap is set directly here; returning false lets the loader
                                // also deliver it to its target as usual.
                                headIcon.setImageBitmap(bitmap);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean isFirstResource) {
                                // Each failure raises the shared counter and starts a fresh load
                                // until the count reaches 3; returning false leaves the failure
                                // handling to the loader.
                                loadRetryCount++;
                                if (loadRetryCount < 3) {
                                    loadHeadIcon();
                                }
                                return false;
                            }
                        })
                        .n1(e_2.i()), userInfo.avatarUrl, headIcon);
            }
        });
    }

    public void setUserInfo(UserInfo userInfo) {
        Logger.debug("CloudUserPreference", "info set ");
        this.userInfo = userInfo;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.itemView.setBackgroundResource(R.drawable.nx_group_list_selector_item);
        headIcon = (ImageView) holder.findViewById(R.id.set_user_head_icon);
        accountText = (TextView) holder.findViewById(R.id.set_user_account);
        nameText = (TextView) holder.findViewById(R.id.set_user_name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preference.OnPreferenceClickListener onPreferenceClickListener = getOnPreferenceClickListener();
                if (onPreferenceClickListener != null) {
                    onPreferenceClickListener.onPreferenceClick(CloudUserPreference.this);
                }
            }
        });
        // Without info, the texts keep whatever the layout or an earlier bind left in them.
        if (userInfo != null) {
            loadHeadIcon();
            nameText.setText(userInfo.userName);
            // The account is inserted into a localized format string.
            accountText.setText(String.format(context.getString(R.string.cd_oplus_accout), userInfo.account));
        }
    }

    /**
     * Package-private fields, read only by this preference when binding and loading.
     */
    public static class UserInfo {
        String avatarUrl;
        String userName;
        String account;

        public UserInfo(String avatarUrl, String userName, String account) {
            this.avatarUrl = avatarUrl;
            this.userName = userName;
            this.account = account;
        }
    }
}
