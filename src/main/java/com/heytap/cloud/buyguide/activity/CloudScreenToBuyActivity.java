/*
 * Shows a bottom-sheet panel built from an album scene record that is cached as JSON in
 * preferences, and finishes the activity when no record is cached. A halfScreenType of 0 or 1
 * gives a guide panel: it checks the network, records privacy agreement, requests storage
 * permission, checks login and then turns on sync switches. Any other type gives an offer panel:
 * type 4 claims a free-space gift, and the other types run a pre-order and payment flow whose
 * result comes back through a listener registered in onCreate. A successful payment, gift claim or
 * switch-on marks the record with localStatus 1, saves it back and sends a clear broadcast.
 * onResume and onPause upload page-in and page-out exposure events, including the stay time.
 */
package com.heytap.cloud.buyguide.activity;

import track.EventSessionHelper;
import track.CloudTrackManagerV3;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.R;
import com.heytap.cloud.buyguide.net.bean.AlbumSceneResponse;
import com.heytap.cloud.buyguide.net.bean.FreeSpaceResponse;
import com.heytap.cloud.buyguide.utils.AlbumScenePrefUtils;
import com.heytap.cloud.buyguide.utils.AlbumSceneUtil;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.pay.CloudPayResult;
import com.heytap.cloud.pay.CloudPreOrderRequest;
import com.heytap.cloud.pay.api.CloudPayManager;
import com.heytap.cloud.pay.net.bean.PayPreOrderResponse;
import com.heytap.cloud.permission.capability.StorageCapabilityCatalog;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.router.service.AtlasProvider;
import com.heytap.cloud.sync.module.constants.SyncModuleType;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.ui.utils.SpanUtils;
import com.heytap.cloud.ui.utils.ToastUtils;
import com.heytap.cloud.ui.view.CloudLargeCouiButton;

import app.cloud.permission.CloudPermissionManager;
import app.veldavex.AvoidFastClickListener;
import app.peldavan.PeldaVanKeys;
import app.config3.AppConstants;
import app.context.GlobalContext;
import app.settings.SwitchStateConstants;
import cloud.zenberix.request.PermissionCallback;
import cloud.zenberix.request.PermissionRequest;
import cloud.fendarel.CloudRouter;
import xc.feature.FindMyPhoneMgr;
import com.heytap.cloud.switchmodule.bean.SwitchResult;
import sync.module.SyncModuleConfigManager;
import peldavan.SwitchManager;
import peldavan.SwitchResultListener;
import thread.ThreadUtils;
import ui.layout.ViewStyler;
import utils.CloudLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers this activity with the router under this path, so callers open it by path rather than
 * by class.
 */
@Route(path = "/buyguide/CloudScreenToBuyActivity")
public class CloudScreenToBuyActivity extends CloudBaseActivity {

    private static final String TAG = CloudScreenToBuyActivity.class.getSimpleName();

    /**
     * Created once in showPanelDailog. The close menu item in both layouts dismisses it, and its
     * dismiss listener finishes the activity, so closing the panel always ends the activity.
     */
    COUIBottomSheetDialog mCOUIBottomSheetDialog;

    private COUIToolbar mToolbar;

    private TextView mTvTypeDesc;

    private TextView mTvCapacity;

    private TextView mTvCapacityDesc;

    private TextView mTvPrice;

    private TextView mPriceDesc;

    private TextView mTvMore;

    private TextView mTvIcon;

    private CloudLargeCouiButton mOpen;

    /**
     * Supplies the pre-order LiveData chain used by executeClose.
     */
    private CloudScreenToBuyViewModel mViewModel;

    /**
     * Comes from the "module" intent extra and becomes "" when missing. It selects the single
     * switch that openModule turns on and the module name shown in its toast.
     */
    private String mModule;

    /**
     * Parsed scene record. When it is null, onCreate finishes at once. Its halfScreenType picks
     * the layout, and its halfScreen part fills the offer panel and supplies the gift code.
     */
    private AlbumSceneResponse mAlbumResult;

    /**
     * mSize, mPrice, mDuration and mCopywriting are set only by changeViewByData and are sent with
     * the buy-page exposure events. A value is left out of the event only when TextUtils.isEmpty
     * is true for it.
     */
    private String mSize;

    /**
     * A single space is not empty for TextUtils.isEmpty, so this default is still uploaded as the
     * duration unless type 4 overwrites it.
     */
    private String mDuration = " ";

    private String mPrice = "";

    /**
     * Always this activity itself, assigned in onCreate. It is used both as a Context and as the
     * LifecycleOwner for the nested observer in executeClose.
     */
    private CloudScreenToBuyActivity mContext;

    private ImageView mIvIcon;
    private CloudLargeCouiButton mBtn;
    /**
     * True when the checkbox state is 2. openSwitch reads it to choose between turning on every
     * module and turning on only mModule.
     */
    private boolean mChecked;
    private TextView mAgreementView;
    /**
     * True for halfScreenType 0 or 1. It picks which pair of exposure events onResume and onPause
     * upload.
     */
    private boolean mIsGuideOpen;
    private CloudAccountViewModel mAccountViewModel;

    /**
     * Root of whichever layout onCreate inflated. All view lookups search it, and it becomes the
     * dialog content.
     */
    View mDialogRootView;
    private COUICheckBox mCheckBox;
    private String mCopywriting;
    /**
     * Set on every resume, so the stay time computed in onPause covers only the latest visible
     * period.
     */
    private long mEnterTime;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccountViewModel = new ViewModelProvider(this).get(CloudAccountViewModel.class);
        mContext = this;
        // initData has to run before the branch below, because it loads mAlbumResult, which the
        // branch tests.
        initData();

        if (mAlbumResult == null) {
            finish();
        } else {
            // Passing 0, 0 turns off the activity transition animation, so only the panel appears
            // on screen.
            overridePendingTransition(0, 0);
            // Types 0 and 1 use the guide layout. Any other value, including 2, 3, 4 and unknown
            // types, uses the offer layout. There, changeViewByData must follow initView because
            // it writes to the views that initView looks up.
            if (mAlbumResult.halfScreenType == 0 || mAlbumResult.halfScreenType == 1) {
                mDialogRootView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_to_buy_half, null);
                initHalfView();
                mIsGuideOpen = true;
            } else {
                mDialogRootView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_to_buy, null);
                initView();
                changeViewByData();
                mIsGuideOpen = false;
            }
            // Shown only after a layout has been inflated, because the dialog takes
            // mDialogRootView as its content.
            showPanelDailog();

            // The activity is passed as the final argument. A successful payment marks the record,
            // broadcasts the clear action and finishes the activity; a failed payment is only
            // logged.
            CloudPayManager.INSTANCE.addOnPayResultListener((CloudPayResult cloudPayResult) -> {
                CloudLog.info(TAG, "onPayResult, code = " + cloudPayResult.getErrCode());
                if (cloudPayResult.isSuccess()) {
                    notifyAlbumClearData(true);
                }
            }, null, null, this);
        }
    }

    /**
     * Binds the guide layout. AvoidFastClickListener passes on only accepted clicks to
     * onClickAccepted, and the main button then starts checkPerMission.
     */
    private void initHalfView() {
        mToolbar = (COUIToolbar) mDialogRootView.findViewById(R.id.close_toolbar);
        mToolbar.inflateMenu(R.menu.menu_close);
        mToolbar.getMenu().findItem(R.id.close).setOnMenuItemClickListener(menuItem -> {
            mCOUIBottomSheetDialog.dismiss();
            return true;
        });
        mIvIcon = (ImageView) mDialogRootView.findViewById(R.id.iv_dialog_half_icon);
        mBtn = (CloudLargeCouiButton) mDialogRootView.findViewById(R.id.btn_type_open);
        mBtn.initStyle();
        mBtn.setOnClickListener(new AvoidFastClickListener() {

            @Override
            protected void onClickAccepted(View v) {
                checkPerMission();
            }
        });
        mCheckBox = (COUICheckBox) mDialogRootView.findViewById(R.id.cb_checked);
        // Checkbox state 2 counts as checked, both here and in the listener below, so mChecked
        // starts from the checkbox's initial state.
        mChecked = mCheckBox.getState() == 2;
        mCheckBox.setText(getString(R.string.all_sync_content,
                getString(R.string.module_contact), getString(R.string.module_note)));
        mCheckBox.setOnStateChangeListener((s, i) -> {
            mChecked = i == 2;
        });
        mAgreementView = (TextView)mDialogRootView.findViewById(R.id.tv_dialog_half_argreement);
        // Runs last because it writes to mIvIcon, mBtn and mCheckBox, which are all looked up
        // above.
        initAgreement();
    }

    /**
     * If privacy is already agreed, shows the sync tip, hides the checkbox and uses the open
     * title. Otherwise it shows the login text, the checkbox and the clickable agreement text.
     * When the checkbox is hidden, mChecked keeps the value read in initHalfView.
     */
    private void initAgreement() {
        if (CloudPrivacyManager.isAgreed(this)) {
            mAgreementView.setText(mContext.getString(R.string.buy_guide_sync_tip));
            mCheckBox.setVisibility(View.GONE);
            mIvIcon.setImageResource(R.drawable.pic_photo_sync_double);
            mBtn.setText(getString(R.string.cloud_dalvetec_open_title));
        } else {
            mBtn.setText(getString(R.string.buy_guide_glogin));
            mCheckBox.setVisibility(View.VISIBLE);
            mIvIcon.setImageResource(R.drawable.pic_android_24);
            setAgreementText(mAgreementView);
        }
    }

    private void setAgreementText(TextView agreementView) {
        // enableClickableText is called after the spannable is set, so its clickable spans work
        // inside this TextView.
        agreementView.setText(new CloudPrivacyManager().getAgreementSpannable(this));
        SpanUtils.enableClickableText(agreementView);
    }

    /**
     * Fills the offer layout. For types 2 and 3 the price is activityPrice / 100.0 as a string:
     * 990 gives "9.9" and 1000 gives "10.0". Type 2 also shows the "more" link. Type 4 sets the
     * price to "0" and shows the duration instead. Any other type leaves the title and price text
     * untouched, but the shared fields below are still set.
     */
    private void changeViewByData() {
        // quota is turned into a string by concatenation. The same mSize goes into the capacity
        // text and the tracking events.
        mSize = mAlbumResult.halfScreen.quota + "";
        mCopywriting = mAlbumResult.doc;
        if (mAlbumResult.halfScreenType == 2) {
            mToolbar.setTitle(R.string.buy_more);
            mTvMore.setVisibility(View.VISIBLE);
            mPrice = (mAlbumResult.halfScreen.activityPrice / 100.0) + "";
            String price = String.format(getString(R.string.buy_guide_price), mPrice);
            mTvPrice.setText(price);
        } else if (mAlbumResult.halfScreenType == 3) {
            mToolbar.setTitle(R.string.buy_page_title);
            mTvMore.setVisibility(View.GONE);
            mPrice = (mAlbumResult.halfScreen.activityPrice / 100.0) + "";
            String price = String.format(getString(R.string.buy_guide_price), mPrice);
            mTvPrice.setText(price);
        } else if (mAlbumResult.halfScreenType == 4) {
            mDuration = mAlbumResult.halfScreen.duration + "";
            mPrice = "0";
            mToolbar.setTitle(R.string.dialog_title);
            mTvMore.setVisibility(View.GONE);
            mTvPrice.setText(String.format(getString(R.string.dialog_price), mDuration));
        }

        mTvTypeDesc.setText(mAlbumResult.halfScreen.templateTip);
        mTvCapacity.setText(String.format(getString(R.string.buy_guide_capacity), mSize));
        mTvCapacityDesc.setText(mAlbumResult.halfScreen.packageTip);
        mPriceDesc.setText(mAlbumResult.halfScreen.packageType);
        // An empty corner mark hides the badge with INVISIBLE, so its space in the layout is kept.
        if (TextUtils.isEmpty(mAlbumResult.halfScreen.cornerMark)) {
            mTvIcon.setVisibility(View.INVISIBLE);
        } else {
            mTvIcon.setVisibility(View.VISIBLE);
            mTvIcon.setText(mAlbumResult.halfScreen.cornerMark);
        }


        mOpen.setText(mAlbumResult.halfScreen.button);
    }

    private void initData() {
        mViewModel = new ViewModelProvider(this).get(CloudScreenToBuyViewModel.class);
        mModule = getIntent().getStringExtra("module");
        if (TextUtils.isEmpty(mModule)) {
            mModule = "";
        }
        // Reads the JSON saved under ALBUM_SCENE_KEY. An empty value leaves mAlbumResult null,
        // which makes onCreate finish.
        String data = AlbumScenePrefUtils.getValue(this, AlbumScenePrefUtils.ALBUM_SCENE_KEY, "");
        if (!TextUtils.isEmpty(data)) {
            mAlbumResult = GsonUtil.fromJson2(data, AlbumSceneResponse.class);
            // Only the first doc button is checked. If it exists and needSkip() is false, the
            // record is marked due and finish() is requested.
            if (mAlbumResult.docButtons != null && mAlbumResult.docButtons.size() > 0) {
                if (!mAlbumResult.docButtons.get(0).needSkip()) {
                    setDataPasDue();
                    CloudLog.debug(TAG, "initData   docBtn.needSkip() =  false  and  finish");
                    finish();
                }
            }
        } else {
            mAlbumResult = null;
        }
        CloudLog.debug(TAG, "initData   mModule = " + mModule + "     data = " + data);
    }

    /**
     * Marks the record with localStatus 1 and writes the whole record back as JSON, so later reads
     * of ALBUM_SCENE_KEY see the new status. Does nothing when no record is loaded.
     */
    private void setDataPasDue() {
        if (mAlbumResult != null) {
            mAlbumResult.localStatus = 1;
            AlbumScenePrefUtils.setValue(this, AlbumScenePrefUtils.ALBUM_SCENE_KEY, GsonUtil.toJson2(mAlbumResult));
        }
    }

    /**
     * Binds the offer layout. Accepted clicks on the main button go to startTurnOn, and accepted
     * clicks on the "more" link go to jumpStorageUp.
     */
    private void initView() {
        mToolbar = (COUIToolbar) mDialogRootView.findViewById(R.id.close_toolbar);
        mTvTypeDesc = (TextView) mDialogRootView.findViewById(R.id.type_desc);
        mTvCapacity = (TextView) mDialogRootView.findViewById(R.id.capacity);
        mTvCapacityDesc = (TextView) mDialogRootView.findViewById(R.id.capacity_desc);
        mTvPrice = (TextView) mDialogRootView.findViewById(R.id.price);
        mPriceDesc = (TextView) mDialogRootView.findViewById(R.id.price_desc);
        mTvIcon = (TextView) mDialogRootView.findViewById(R.id.tv_icon);
        mOpen = (CloudLargeCouiButton) mDialogRootView.findViewById(R.id.open);
        mTvMore = (TextView) mDialogRootView.findViewById(R.id.tv_more);
        mToolbar.inflateMenu(R.menu.menu_close);
        mToolbar.getMenu().findItem(R.id.close).setOnMenuItemClickListener(menuItem -> {
            mCOUIBottomSheetDialog.dismiss();
            return true;
        });
        mOpen.initStyle();
        mOpen.setOnClickListener(new AvoidFastClickListener() {

            @Override
            protected void onClickAccepted(View v) {
                startTurnOn();
            }
        });

        mTvMore.setOnClickListener(new AvoidFastClickListener() {

            @Override
            protected void onClickAccepted(View v) {
                jumpStorageUp();
            }
        });

        ViewStyler.applyDefaultWrap(mTvMore);
    }

    /**
     * Needs a network connection, otherwise it shows a toast and stops. If privacy was not yet
     * agreed, it records the agreement and, when the router returns an AtlasProvider, starts it
     * with stateOpenAll and clears its cache. In every connected case it then asks for the storage
     * permission.
     */
    private void checkPerMission() {
        CloudLog.info(TAG, "onClick mEnterFrom = " + mModule);
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            ToastUtils.showToast(mContext, R.string.network_unavailable_check_and_retry);
            return;
        }


        if (!CloudPrivacyManager.isAgreed(this)) {
            CloudPrivacyManager.setAgreeCtaStatement(this);

            AtlasProvider provider = CloudRouter.getInstance().getService(AtlasProvider.class);
            if (provider != null) {
                provider.startService(GlobalContext.getContext(),
                        SwitchStateConstants.stateOpenAll);
                provider.clearCache();
            }
        }

        checkRuntimePermission();
    }

    /**
     * check  storage runtime permission
     * <p>
     * success : openSwitch     failed :  runtime permission  onback do not nothing
     */
    private void checkRuntimePermission() {
        CloudLog.debug(TAG, "checkRuntimePermission start");

        // Asks for the manageStorage capability. The string passed last to requestFromActivity
        // labels this request.
        PermissionRequest request = PermissionRequest.builder()
                .setCapabilities(StorageCapabilityCatalog.manageStorage)
                .build();

        // Only a grant (nothing rejected) goes on to openSwitch. onResult ignores the returned list.
        new CloudPermissionManager().requestFromActivity(this, request, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                CloudLog.info(TAG, "initRuntimePermissionAlert     doAfterGranted");
                openSwitch();
            }

            @Override
            public void onResult(@NonNull List<String> list) {
            }

        }, "CloudScreenToBuyActivity_checkRuntimePermission");
    }

    /**
     * Needs a network connection. Type 4 claims the gift through executeOpen; every other type
     * starts the paid flow through executeClose.
     */
    private void startTurnOn() {
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            ToastUtils.showToast(mContext, R.string.network_unavailable_check_and_retry);
            return;
        }
        AlbumSceneResponse albumSceneResponse = mAlbumResult;
        AlbumSceneResponse.DiscountHalfScreen extra = albumSceneResponse.halfScreen;
        if (albumSceneResponse.halfScreenType == 4) {
            executeOpen(extra);
        } else {
            executeClose(extra);
        }
    }

    /**
     * Drops everything from the last colon onward: "12:30:45" gives "12:30". Null, empty or
     * colon-free input gives "".
     */
    private String subDate(String time) {
        String temp;

        if (TextUtils.isEmpty(time)) {
            return "";
        }

        if (time.contains(":")) {
            temp = time.substring(0, time.lastIndexOf(":"));
        } else {
            temp = "";
        }

        return temp;
    }

    /**
     * Turns on the module switch first, but only when the checked switch is not open yet; this
     * uses notify false, so that alone does not clear the record. The gift call then runs on a
     * background thread, and its result is applied on the main thread, where views may be changed.
     */
    private void executeOpen(final AlbumSceneResponse.DiscountHalfScreen halfScreen) {

        boolean isAlreadyOpen = SwitchManager.getInstance().isSwitchOpen("cloud_dalvetec_switch_fa2c3dc1d4ae1974");
        if (!isAlreadyOpen) {
            openModule(mModule, "onClick()   getFreeSpace", false);
        }

        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final FreeSpaceResponse response = AlbumSceneUtil.receiveFreeSpace(halfScreen.giftCode);
                // A null response or one that is not successful stops here. A toast with desc
                // appears only when a response object exists, so a null response fails silently
                // apart from the log.
                if (response == null || !response.isSuc()) {
                    CloudLog.debug(TAG, "onClick   getFreeSpace result  is  null    or  failed ");
                    ThreadUtils.runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            if (response != null) {
                                ToastUtils.showToastMessage(GlobalContext.getContext(), response.desc);
                            }
                        }
                    });
                    return;
                }

                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CloudLog.debug(TAG, "onClick   getFreeSpace ok  changeViewStatus ");
                        // Disables the button and shows the opened text, so the gift cannot be
                        // claimed again from this panel. It hides the price and the badge, and
                        // shows the end time trimmed by subDate.
                        mOpen.setEnabled(false);
                        mOpen.setText(mContext.getString(R.string.cloud_setting_album_show_scene_opened));
                        mTvPrice.setVisibility(View.INVISIBLE);
                        mTvIcon.setVisibility(View.INVISIBLE);
                        String endTime = subDate(response.endTime);
                        mPriceDesc.setText(String.format(getString(R.string.buy_guide_discount),
                                endTime));
                        // Passes false, so the record is marked and the broadcast is sent while
                        // the panel stays open in its claimed state.
                        notifyAlbumClearData(false);
                    }
                });

            }
        });

    }

    /**
     * Records the buy click, then observes the pre-order. A null result or an empty prePayToken
     * shows the failure toast, and error code 403 or 40301 shows the re-login toast. Only a
     * token-bearing result builds the pay request and hands it to payPreOrder. The outcome arrives
     * through the listener registered in onCreate.
     */
    private void executeClose(AlbumSceneResponse.DiscountHalfScreen halfScreen) {
        trackClickEvent("photo_half_screen_buy_on", "photos_cloud_dalvetec");
        mViewModel.getPayPreOrder(halfScreen).observe(this, new Observer<PayPreOrderResponse>() {
            @Override
            public void onChanged(final PayPreOrderResponse result) {
                if (result == null) {
                    ToastUtils.showToast(CloudScreenToBuyActivity.this, R.string.cloud_velnelin_failed);
                    CloudLog.debug(TAG, "onClick result == null return ");
                    return;
                }

                if (result.getErrorCode() == 403 || result.getErrorCode() == 40301) {
                    ToastUtils.showToast(CloudScreenToBuyActivity.this, R.string.nt_login_fail_relogin);
                    CloudLog.debug(TAG, "onClick OrderResult error: token expire");
                    return;
                }

                if (TextUtils.isEmpty(result.getPrePayToken())) {
                    ToastUtils.showToast(CloudScreenToBuyActivity.this, R.string.cloud_velnelin_failed);
                    CloudLog.debug(TAG, "onClick OrderResult == null return ");
                    return;
                }
                // The nested observer is scoped to mContext, which is this activity, so it stops
                // with the activity's lifecycle.
                mViewModel.createPerOrderRequest(getApplicationContext(), result).observe(CloudScreenToBuyActivity.this.mContext, new Observer<CloudPreOrderRequest>() {
                    @Override
                    public void onChanged(CloudPreOrderRequest cloudPreOrderRequest) {

                        CloudPayManager.INSTANCE.payPreOrder(mContext, cloudPreOrderRequest, null, null, null);

                        CloudLog.debug(TAG, "onClick   payResult");


                    }
                });
            }
        });
    }

    /**
     * Needs a network connection. It records the "buy more" click and then opens the payment web
     * page.
     */
    private void jumpStorageUp() {
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            ToastUtils.showToast(mContext, R.string.network_unavailable_check_and_retry);
            return;
        }
        CloudLog.debug(TAG, "onClick   jumpStorageUpActivity()");
        trackClickEvent("photo_half_screen_buy_more", "photos_cloud_dalvetec");
        jumpStorageUpActivity();
    }

    private void jumpStorageUpActivity() {
        // Any exception from opening the page is only logged, so a failure leaves the panel as it
        // is.
        try {
            CloudPayManager.jumpToPayWebUrl(this, TAG);
        } catch (Exception e) {
            CloudLog.error(TAG, "jumpStorageUpActivity failed. error = " + e.getMessage());
        }
    }

    /**
     * Marks the record first so the saved status matches the broadcast. setPackage limits the
     * broadcast to the package named by that constant. The activity finishes only when asked.
     */
    private void notifyAlbumClearData(boolean finishActivity) {
        CloudLog.info(TAG, "notifyAlbumClearData sendClearDataBroadcast");

        setDataPasDue();

        Intent intent = new Intent();
        intent.setAction("com.heytap.cloud.action.CLEAR_ALBUM_SCENE_DATA");
        intent.setPackage(AppConstants.appSecret);
        GlobalContext.getContext().sendBroadcast(intent);

        if (finishActivity) {
            finish();
        }
    }

    /**
     * Sends the checkbox status as "1" or "0" together with the turn-on click, then checks login
     * or starts it. After a successful login, a checked box turns on all module switches and the
     * find-phone feature; otherwise only mModule is turned on, with notify set. finish() runs
     * whenever the observer fires, whether or not login succeeded.
     */
    private void openSwitch() {
        trackClickEventWithStatus("half_screen_check_other", "guide_page", mChecked? "1" : "0");
        trackClickEvent("half_screen_turn_on", "guide_page");
        mAccountViewModel.checkLoginOrStartLogin(true).observe(this, success -> {
            if (success) {
                CloudLog.info(TAG, "openSwitch mChecked = " + mChecked);
                if (mChecked) {
                    openAllModuleSyncSwitch(GlobalContext.getContext());
                    ToastUtils.showToastMessage(this, getString(R.string.all_sync_msg));
                    notifyAlbumClearData(false);
                } else {
                    openModule(mModule, "openSwitch()", true);
                }
            }
            finish();
        });
    }

    /**
     * Both steps run in one background task, in order: the batch of sync switches first, then the
     * find-phone feature.
     */
    private void openAllModuleSyncSwitch(final Context context) {
        ThreadUtils.runBackgroundTask(() -> {
            openAllModuleExceptFindMyPhoneSyncSwitch(context);
            FindMyPhoneMgr.getInstance().openFindPhone(context, true);
        });
    }

    /**
     * Does nothing for a null context. The first three keys are always included, and one more key
     * is added for each of the note, calendar, wifi, bookmark and record modules that is enabled.
     * Each key is mapped to resolveSwitchState(true, key), and the whole map is applied in a
     * single batch call.
     */
    private void openAllModuleExceptFindMyPhoneSyncSwitch(Context context) {
        if (context == null) {
            return;
        }
        List<String> keyList = new ArrayList<>();

        keyList.add("cloud_dalvetec_switch_37f0555bc015ecb9");
        keyList.add("cloud_dalvetec_switch_fa2c3dc1d4ae1974");
        keyList.add("timing_backup_enabled");

        if (SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.NOTE.getModuleId())) {
            keyList.add("cloud_dalvetec_switch_d8086d7a93f46417");
        }
        if (SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.CALENDAR.getModuleId())) {
            keyList.add("cloud_dalvetec_switch_ce51c144aa9b013c");
        }
        if (SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.WIFI.getModuleId())) {
            keyList.add("cloud_dalvetec_switch_109c281b128421c3");
        }
        if (SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.BOOKMARK.getModuleId())) {
            keyList.add("cloud_dalvetec_switch_8e12331ce7e7c670");
        }
        if (SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.RECORD.getModuleId())) {
            keyList.add("cloud_dalvetec_switch_a4569aa137bbcafc");
        }

        Map<String, Integer> switchStates = new HashMap<>();

        for (String switchKey : keyList) {
            switchStates.put(switchKey, PeldaVanKeys.resolveSwitchState(true,switchKey));
        }

        SwitchManager.getInstance().setBatchSwitch(switchStates,null, true);
    }

    /**
     * Does nothing when no switch key exists for the module. On success it optionally clears the
     * record and shows a toast with the module name. On failure it only logs, using from to tell
     * the callers apart.
     */
    private void openModule(String module, String from, boolean notify) {
        CloudLog.info(TAG, "openModule mModule = " + module + " enterFrom:" + from + " needNotify = " + notify);
        final String name = convertModuleToName(this, module);

        final String switchKey = PeldaVanKeys.getSwitchKey(module);

        if (switchKey != null) {
            int state = PeldaVanKeys.resolveSwitchState(true,switchKey);

            SwitchManager.getInstance().setSwitch(switchKey, state,true,new SwitchResultListener() {
                @Override
                public void onResult(@NonNull String s, @NonNull SwitchResult switchResult) {

                    if (!switchResult.isSuccess()) {
                        CloudLog.info(TAG, from + "  onFail");
                        return;
                    }
                    if (notify) {
                        notifyAlbumClearData(false);
                    }
                    ToastUtils.showToastMessage(GlobalContext.getContext(),
                            getString(R.string.dalnetia_sync_opened, name));

                    CloudLog.info(TAG, from + " onSuccess");

                }
            });
        }
    }

    /**
     * The bookmark module id and the literal "news" map to the same string. A null or unknown
     * module gives "", so the success toast then shows an empty name.
     */
    private String convertModuleToName(Context context, String module) {

        if (module != null) {
            if (SyncModuleType.GALLERY.getModuleId().equals(module)) {
                return context.getString(R.string.module_album);
            } else if (SyncModuleType.NOTE.getModuleId().equals(module)) {
                return context.getString(R.string.module_note);
            } else if (SyncModuleType.CONTACT.getModuleId().equals(module)) {
                return context.getString(R.string.module_contact);
            } else if (SyncModuleType.RECORD.getModuleId().equals(module)) {
                return context.getString(R.string.module_recording);
            } else if (SyncModuleType.BOOKMARK.getModuleId().equals(module)
                    || "news".equals(module)) {
                return context.getString(R.string.ry_module_news);
            }
        }

        return "";
    }

    /**
     * Starts timing the visit and uploads the page-in event of whichever panel is showing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mEnterTime = System.currentTimeMillis();
        if(mIsGuideOpen){
            trackPhotoHalfScreenPageIn();
        }
        else{
            // On the offer panel of type 0 or 1 this path is not taken; for any other type the
            // fields hold the values set by changeViewByData, if it has run.
            trackHalfScreenBuyPageIn(mSize,mPrice,mDuration,mCopywriting);
        }

    }

    /**
     * Stay time is the difference in milliseconds, sent as a string: resumed at 1000 and paused at
     * 4500 gives "3500".
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(mIsGuideOpen){
            long viewTime =  System.currentTimeMillis() - mEnterTime;
            trackPhotoHalfScreenPageOut(viewTime + "");
        }
        else{
            long viewTime =  System.currentTimeMillis() - mEnterTime;
            trackHalfScreenBuyPageOut(viewTime + "",mSize,mPrice,mDuration,mCopywriting);
        }

    }


    /**
     * Builds and shows the dialog only once, in max-height panel style. The drag handle is hidden
     * after show().
     */
    private void showPanelDailog() {
        if (mCOUIBottomSheetDialog == null) {
            mCOUIBottomSheetDialog = new COUIBottomSheetDialog(this, R.style.COUIBottomSheetDialog_Panel_Max);
            mCOUIBottomSheetDialog.setContentView(mDialogRootView);
            mCOUIBottomSheetDialog.setShowInMaxHeight(true);
            mCOUIBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    CloudLog.debug(TAG, "showPanelDailog onDismiss()");
                    finish();
                }
            });
            mCOUIBottomSheetDialog.show();
            mCOUIBottomSheetDialog.getPanelContentLayout().getDragView().setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Builds the base click parameters on the tracking thread and uploads them, so callers never
     * wait for tracking.
     */
    private void trackClickEvent(final String elementID,final String pageID)
    {
        ThreadUtils.runTrackTask(() -> {
            HashMap<String,String> thisParams = EventSessionHelper.buildBaseParams(elementID,pageID, "click");

            CloudTrackManagerV3.getInstance().upload2(thisParams);
        });
    }

    /**
     * Same as trackClickEvent, with an added "status" parameter.
     */
    private void trackClickEventWithStatus(final String elementID,final String pageID,final String status){
        ThreadUtils.runTrackTask(() -> {
            HashMap<String,String> thisParams = EventSessionHelper.buildBaseParams(elementID,pageID, "click");
            thisParams.put("status", status);
            CloudTrackManagerV3.getInstance().upload2(thisParams);
        });
    }

    /**
     * Page-in event for the offer panel. Size, price, duration and copywriting are added only when
     * TextUtils.isEmpty is false for them.
     */
    private void trackHalfScreenBuyPageIn(final String size, final String price, final String duration, final String contentCopyWriting){
        ThreadUtils.runTrackTask(() -> {
            HashMap<String,String> thisParams = EventSessionHelper.buildBaseParams("photo_half_screen_buy_detail","photos_cloud_dalvetec", "view");
            thisParams.put("exposure_type", "page_in");
            if(!TextUtils.isEmpty(size)){
                thisParams.put("size", size);
            }
            if(!TextUtils.isEmpty(price)){
                thisParams.put("price", price);
            }
            if(!TextUtils.isEmpty(duration)){
                thisParams.put("duration", duration);
            }
            if(!TextUtils.isEmpty(contentCopyWriting)){
                thisParams.put("copywriting_content", contentCopyWriting);
            }

            CloudTrackManagerV3.getInstance().upload2(thisParams);
        });
    }

    /**
     * Page-out event for the offer panel. stay_time is always added, and the other values follow
     * the same empty check as page-in.
     */
    private void trackHalfScreenBuyPageOut(final String time, final String size, final String price, final String duration, final String contentCopyWriting){
        ThreadUtils.runTrackTask(() -> {
            HashMap<String,String> thisParams = EventSessionHelper.buildBaseParams("photo_half_screen_buy_detail","photos_cloud_dalvetec", "view");
            thisParams.put("exposure_type", "page_out");

            thisParams.put("stay_time", time);

            if(!TextUtils.isEmpty(size)){
                thisParams.put("size", size);
            }
            if(!TextUtils.isEmpty(price)){
                thisParams.put("price", price);
            }
            if(!TextUtils.isEmpty(duration)){
                thisParams.put("duration", duration);
            }
            if(!TextUtils.isEmpty(contentCopyWriting)){
                thisParams.put("copywriting_content", contentCopyWriting);
            }

            CloudTrackManagerV3.getInstance().upload2(thisParams);
        });
    }

    /**
     * Page-in event for the guide panel. It carries only the exposure type.
     */
    private void trackPhotoHalfScreenPageIn(){
        ThreadUtils.runTrackTask(() -> {
            HashMap<String,String> thisParams = EventSessionHelper.buildBaseParams("photo_half_screen_detail","photos_cloud_dalvetec", "view");
            thisParams.put("exposure_type", "page_in");
            CloudTrackManagerV3.getInstance().upload2(thisParams);
        });
    }

    /**
     * Page-out event for the guide panel, with the stay time in milliseconds as given by onPause.
     */
    private void trackPhotoHalfScreenPageOut(final String time){
        ThreadUtils.runTrackTask(() -> {
            HashMap<String,String> thisParams = EventSessionHelper.buildBaseParams("photo_half_screen_detail","photos_cloud_dalvetec", "view");
            thisParams.put("exposure_type", "page_out");

            thisParams.put("stay_time", time);
            CloudTrackManagerV3.getInstance().upload2(thisParams);
        });
    }


}
