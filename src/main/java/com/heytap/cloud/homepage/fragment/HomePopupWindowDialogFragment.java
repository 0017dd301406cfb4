/*
 * Shows a centred, non-cancelable image popup built from five string arguments, and reports its
 * clicks, its close and its exit to CloudTrackManagerV3. newInstance packs the strings into the
 * argument Bundle, and onCreateView inflates the layout and finds the two image views.
 * onViewCreated then copies the arguments into fields and dismisses the dialog if the id or the
 * image URL is empty; otherwise it stores the show time and calls bindListeners. onResume sizes
 * and styles the dialog window, and onDestroy sends a page_out event unless the activity is only
 * changing configuration or no id was read.
 */
package com.heytap.cloud.homepage.fragment;

import com.heytap.cloud.R;

import android.graphics.drawable.ColorDrawable;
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
import androidx.lifecycle.ViewModelProvider;

import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.glide.CloudGlide;

import java.util.Map;

import analytics.PopUpTracker;
import app.operation.OperationFacade;
import kv.store.CachedKvStore;
import track.CloudTrackManagerV3;
import utils.CloudLog;

public class HomePopupWindowDialogFragment extends DialogFragment {
    private CloudAccountViewModel accountViewModel;
    private ImageView closeButton;
    private ImageView popupImage;
    /**
     * Read from the arguments in onViewCreated and null until then; the stored show-time key,
     * every tracking event and the page_out check in onDestroy depend on it.
     */
    private String popupWindowId;
    private String imgUrl;
    private String linkUrl;
    private String appType;
    private String trackId;

    private void bindListeners() {
        // CloudGlide.withFragment ties the image load to this fragment's lifecycle; imgUrl is
        // non-empty here because onViewCreated calls this method only after checking it.
        CloudGlide.withFragment(this).asDrawable().load(this.imgUrl).into(this.popupImage);
        this.popupImage.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // With an empty link the click is only tracked and the dialog stays open, because
                // dismiss sits inside this branch; the click event is uploaded in both cases.
                if (!TextUtils.isEmpty(HomePopupWindowDialogFragment.this.linkUrl)) {
                    OperationFacade.INSTANCE.openStarPage(HomePopupWindowDialogFragment.this.requireActivity(), HomePopupWindowDialogFragment.this.linkUrl, HomePopupWindowDialogFragment.this.appType);
                    HomePopupWindowDialogFragment.this.dismiss();
                }
                Map<String, String> build = PopUpTracker.buildPopUpClick(HomePopupWindowDialogFragment.this.popupWindowId, HomePopupWindowDialogFragment.this.trackId);
                CloudTrackManagerV3.getInstance().upload2(build);
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                Map<String, String> build = PopUpTracker.buildPopUpCloseClick(HomePopupWindowDialogFragment.this.popupWindowId, HomePopupWindowDialogFragment.this.trackId);
                CloudTrackManagerV3.getInstance().upload2(build);
                // The close event is uploaded before dismissing, and onDestroy later adds a
                // page_out event for the same id.
                HomePopupWindowDialogFragment.this.dismiss();
            }
        });
    }

    /**
     * These keys must match the ones read in onViewCreated; a null id or URL is stored as null and
     * later fails the emptiness check there, which dismisses the dialog.
     */
    public static HomePopupWindowDialogFragment newInstance(String popupWindowId, String imgUrl, String linkUrl, String appType, String trackId) {
        HomePopupWindowDialogFragment homePopupWindowDialogFragment = new HomePopupWindowDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_popup_window_id", popupWindowId);
        bundle.putString("extra_img_url", imgUrl);
        bundle.putString("extra_link_url", linkUrl);
        bundle.putString("extra_app_type", appType);
        bundle.putString("extra_track_id", trackId);
        homePopupWindowDialogFragment.setArguments(bundle);
        return homePopupWindowDialogFragment;
    }

    @Override // androidx.fragment.app.Fragment
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // When viewGroup is non-null, the layout is attached to it and inflate returns viewGroup
        // rather than the layout's top view; findViewById still finds both images because it
        // searches descendants.
        View inflate = layoutInflater.inflate(R.layout.home_picture_popup_window_layout, viewGroup);
        this.popupImage = (ImageView) inflate.findViewById(R.id.image_popup_window);
        this.closeButton = (ImageView) inflate.findViewById(R.id.image_close_button);
        // Scoped to the activity, so this is the same instance that other fragments of that
        // activity obtain.
        this.accountViewModel = new ViewModelProvider(requireActivity()).get(CloudAccountViewModel.class);
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        // isChangingConfigurations is true during a recreation such as rotation, so page_out is
        // sent only when the popup really goes away; an empty id means onViewCreated dismissed
        // early and nothing was shown.
        if (requireActivity().isChangingConfigurations() || TextUtils.isEmpty(this.popupWindowId)) {
            return;
        }
        CloudTrackManagerV3.getInstance().upload2(PopUpTracker.buildPopUpDetailView("page_out", this.popupWindowId, this.trackId));
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // The dialog or its window can be absent, and then the window styling below is skipped.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // WRAP_CONTENT, centred. Together with the transparent background, only the layout's own
        // content is visible.
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Back presses and outside taps no longer close it, so after it shows, this class closes
        // it only through the close button or a click on an image that has a link.
        getDialog().setCancelable(false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (getArguments() != null) {
            this.popupWindowId = getArguments().getString("extra_popup_window_id");
            this.imgUrl = getArguments().getString("extra_img_url");
            this.linkUrl = getArguments().getString("extra_link_url");
            this.appType = getArguments().getString("extra_app_type");
            this.trackId = getArguments().getString("extra_track_id");
        }
        // Both values are required: the id keys the stored time and all tracking, and the URL
        // feeds the image load; if either is empty, the dialog is dismissed before any listener is
        // bound.
        if (TextUtils.isEmpty(this.popupWindowId) || TextUtils.isEmpty(this.imgUrl)) {
            CloudLog.error("HomePopupWindowDialogFragment", "show PopupWindow error: imgUrl = " + this.imgUrl + ", popupWindowId = " + this.popupWindowId);
            dismiss();
            return;
        }
        if (CloudLog.printLogEnabled) {
            CloudLog.debug("HomePopupWindowDialogFragment", "show home popupWindow");
        }
        // Remember when this popup was last shown
        CachedKvStore.getInstance(getContext(), "com.heytap.cloud_persist_pref").putLong("key_home_popup_window_" + this.popupWindowId, System.currentTimeMillis());
        // Runs only after the arguments have passed the check and the show time is saved.
        bindListeners();
    }
}
