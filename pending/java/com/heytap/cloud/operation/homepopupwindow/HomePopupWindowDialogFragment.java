/*
 * Displays a centered, non-cancelable popup with one image and a close button, and routes a tap on
 * the image to a link. newInstance packs the popup id, image address, link, app type and track id
 * into arguments. onCreateView finds the two image views. onViewCreated then reads the arguments,
 * stops if the id or image is empty, stores the show time and binds the listeners. onResume sizes
 * the window to its content with a transparent background, and a link tap may require login before
 * routing.
 */
package com.heytap.cloud.operation.homepopupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.heytap.cloud.R;
import com.cloud.base.commonsdk.baseutils.PreferenceUtils;

import logging.Logger;

import peldavan.LoginCallback;
import account.LoginManager;

import imageloader.ImageLoader;

import router.BannerRouter;

import stats.StatsReporter;

/**
 * 首页弹窗
 */
public class HomePopupWindowDialogFragment extends DialogFragment {
    private static final String TAG = "HomePopupWindowDialogFragment";
    private static final String EXTRA_POPUP_WINDOW_ID = "extra_popup_window_id";
    private static final String EXTRA_IMG_URL = "extra_img_url";
    private static final String EXTRA_LINK_URL = "extra_link_url";
    private static final String EXTRA_APP_TYPE = "extra_app_type";
    private static final String EXTRA_TRACK_ID = "extra_track_id";
    private String popupWindowId;
    private String imgUrl;
    private String linkUrl;
    private String appType;
    private String trackId;
    /**
     * Assigned in onCreateView and used by bindClickListeners, which runs later from
     * onViewCreated.
     */
    private ImageView imageView;
    private ImageView closeView;

    @Override
    public void onResume() {
        super.onResume();

        // Returns early when there is no dialog window to style.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Wrap-content size with center gravity sizes the window to the inflated layout and places
        // it in the middle of the screen.
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        // 背景透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 不可手动点击取消
        getDialog().setCancelable(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 获取参数
        if (getArguments() != null) {
            popupWindowId = getArguments().getString(EXTRA_POPUP_WINDOW_ID);
            imgUrl = getArguments().getString(EXTRA_IMG_URL);
            linkUrl = getArguments().getString(EXTRA_LINK_URL);
            appType = getArguments().getString(EXTRA_APP_TYPE);
            trackId = getArguments().getString(EXTRA_TRACK_ID);
        }

        // 检查参数
        if (TextUtils.isEmpty(popupWindowId) || TextUtils.isEmpty(imgUrl)) {
            Logger.error(TAG, "show PopupWindow error: imgUrl = " + imgUrl +", popupWindowId = " + popupWindowId);
            dismiss();
            return;
        }

        if(Logger.DEBUG) {
            Logger.debug(TAG, "show home popupWindow");
        }

        // 记录弹窗显示时间
        PreferenceUtils.putPopupWindowShowTime(getContext(), popupWindowId, System.currentTimeMillis());
        // 绑定数据、监听
        bindClickListeners();
    }

    /**
     * Loads imgUrl into the image; HomePopupWindowHelper passes a local file path here. Tapping
     * the image routes and closes the dialog only when a link exists; with no link the dialog
     * stays open, but the click is still reported. The close button reports the close and then
     * dismisses.
     */
    private void bindClickListeners() {
        // 加载图片
        ImageLoader.with(this)
            .asImage()
            .load(imgUrl)
            .into(imageView);

        // 绑定点击
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(linkUrl)) {
                    handleBannerClick(linkUrl, appType);
                    dismiss();
                }
                StatsReporter.reportPopupWindowClick(popupWindowId, trackId);
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatsReporter.reportPopupWindowClose(popupWindowId, trackId);
                dismiss();
            }
        });
    }

    /**
     * Values travel in the arguments Bundle so they survive fragment recreation. Any of them may
     * be null: the id and image are checked in onViewCreated, and the link is checked on click.
     */
    public static HomePopupWindowDialogFragment newInstance(String popupWindowId, String imgUrl, String linkUrl, String appType, String trackId) {
        HomePopupWindowDialogFragment fragment = new HomePopupWindowDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_POPUP_WINDOW_ID, popupWindowId);
        args.putString(EXTRA_IMG_URL, imgUrl);
        args.putString(EXTRA_LINK_URL, linkUrl);
        args.putString(EXTRA_APP_TYPE, appType);
        args.putString(EXTRA_TRACK_ID, trackId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs a non-empty URL and an attached context; otherwise it logs and returns. The trimmed
     * URL is parsed once, and its need_login query flag (false when absent) picks the path. If the
     * flag is set and nobody is logged in, login starts and the URL is routed only after a
     * successful login; nothing happens on failure. Otherwise BannerRouter.jump routes at once.
     */
    private void handleBannerClick(String url, String appType) {
        Context context = getContext();
        if (TextUtils.isEmpty(url) || context == null) {
            Logger.error(TAG,"banner url or context is null!");
            return;
        }

        url = url.trim();
        Uri uri = Uri.parse(url);
        boolean needLogin = uri.getBooleanQueryParameter("need_login", false);

        if (needLogin && !LoginManager.getInstance().isLogin()) {
            final String finalUrl = url;
            LoginManager.getInstance().startLogin(new LoginCallback() {
                @Override
                public void startLoginCallBack(boolean isSuccess) {
                    if (isSuccess) {
                        BannerRouter bannerRouter = new BannerRouter(context, null, finalUrl, appType, uri, true);
                        bannerRouter.run();
                    }
                }
            });
        } else {
            Logger.i(TAG, "appType = " + appType);
            BannerRouter.jump(context, null, url, appType, uri);
        }
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Finds the two views that bindClickListeners needs; this runs before onViewCreated.
        View view = inflater.inflate(R.layout.dialog_fragment_home_popup_window, container);
        imageView = view.findViewById(R.id.iv_img);
        closeView = view.findViewById(R.id.iv_close);
        return view;
    }
}
