/*
 * Shows a full-screen, non-cancelable dialog where the user types a numeric security code on an
 * in-app number keyboard and has it verified. The typed digits live in codeBuffer, which
 * onInputChanged keeps in step with the input view. onSaveInstanceState saves them and restoreCode
 * puts them back after the fragment is recreated. When the input view reports a complete code,
 * onSuccess sends it through PasswordRepository and, on the main thread, either clears the entry
 * for another try or reports the result to PasswordManager and closes. A background check started
 * in onStart decides whether the forgot-password link asks for confirmation first, and
 * canShowSecretDialog lets callers test whether a new dialog may appear.
 */
package com.heytap.cloud.secure.securepassword.widget;

import com.heytap.cloud.R;

import com.heytap.cloud.securepassword.widget.NumberKeyboardView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.cloud.module.codebook.CodeBookSecureVerifyBridge;
import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.heytap.cloud.commonbase.utils.CloudActivityManager;
import com.cloud.base.commonsdk.baseutils.DensityUtils;
import com.heytap.cloud.commonbase.utils.DisplayUtils;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.cloudconfig.CloudAppConfigCenter;
import com.cloud.base.commonsdk.securepassword.network.RequestConfigs$RespCodeEnum;
import com.cloud.base.commonsdk.securepassword.network.ResponseInfo;
import com.heytap.cloud.sync.module.constants.SyncModuleType;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.utils.ToastUtils;

import app.context.GlobalContext;
import app.veldavex.AvoidFastClickListener;
import codebookapi.CodebookService;
import log.XLog;
import secure.password.PasswordManager;
import secure.password.PasswordPreferences;
import password.callback.SecurePasswordCallback;
import password.PasswordRepository;
import status.StatusPrefUtils;
import sync.module.SyncModuleConfigManager;
import thread.ThreadUtils;
import app.ui2.JumpHelper;
import ui.layout.ViewStyler;

@SuppressLint({"ValidFragment"})
public class SecureDialogFragment extends DialogFragment implements MyNearCodeInputView.OnInputListener {

    // Returns false at the first failing check: the app is in the background, there is no
    // foreground activity, a fragment tagged "SecureDialogFragment" is already attached, the
    // codebook bridge reports enabled, or the given dialog is visible. A null dialogFragment skips
    // only the last check.
    public static boolean canShowSecretDialog(DialogFragment dialogFragment) {
        Activity currentActivity = CloudActivityManager.getForegroundActivity();
        if (!CloudActivityManager.isAppForeground()) {
            XLog.info("SecureDialogFragment", "canShowSecretDialog: false because Application not In Foreground ");
            return false;
        }
        if (currentActivity == null) {
            XLog.info("SecureDialogFragment", "canShowSecretDialog: false because currentActivity=null");
            return false;
        }
        // The tag lookup works only for a FragmentActivity; any other activity type passes this
        // check.
        if ((currentActivity instanceof FragmentActivity) && ((FragmentActivity) currentActivity).getSupportFragmentManager().findFragmentByTag("SecureDialogFragment") != null) {
            XLog.info("SecureDialogFragment", "canShowSecretDialog: false because SecureDialogFragment exit");
            return false;
        }

        CodeBookSecureVerifyBridge bridge = new CodeBookSecureVerifyBridge();
        if (bridge.isEnabled()) {
            XLog.info("SecureDialogFragment", "canShowSecretDialog: false because isShowingVerifyOkmSMSDialog");
            return false;
        }
        if (dialogFragment != null && dialogFragment.isVisible()) {
            XLog.info("SecureDialogFragment", "canShowSecretDialog: false because dialogFragment isVisible");
            return false;
        }
        XLog.info("SecureDialogFragment", "canShowSecretDialog: true");
        return true;
    }

    private COUIPercentWidthConstraintLayout layoutContainer;

    private MyNearCodeInputView nearCodeInput;
    private NumberKeyboardView keyboardView;
    // Holds the digits currently entered. It is replaced on each input change and emptied on the
    // main thread by clearCode.
    private StringBuffer codeBuffer = new StringBuffer();

    private TextView triggerText;
    private final String secretKey = "secret_key";
    // Stays null when the arguments have no "triggerModel", and then initView leaves the trigger
    // text's visibility unchanged.
    private String triggerModel;
    // Passed to PasswordManager both before opening the find-password page and with a successful
    // verification result.
    private int verifier;
    // Chooses the forgot-password flow: true shows a confirmation dialog first, and false opens
    // the find-password page directly. It stays false unless onStart finds the codebook module and
    // its sync switch enabled.
    private boolean isCodebookSyncEnabled = false;
    private boolean useCompactLayout = false;

    // Sets the flag from hasPermission on the calling thread, then a background task overwrites it
    // with the bridge's isPaused value, so the later write decides the value.
    private void refreshCodebookSync() {
        CodebookService verifyBridge = new CodeBookSecureVerifyBridge();
        isCodebookSyncEnabled = verifyBridge.hasPermission();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                isCodebookSyncEnabled = verifyBridge.isPaused();
            }
        });
    }

    private void clearCode() {
        // Posted to the main thread because it touches the input view and can be called from
        // network callbacks.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                codeBuffer.delete(0, codeBuffer.length());
                nearCodeInput.setCode("");
            }
        });
    }

    // Relies on initView having already set nearCodeInput, which onCreateView ensures by calling
    // it first. An empty or missing saved code leaves the buffer untouched.
    private void restoreCode(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String secretKey = savedInstanceState.getString("secret_key");
            if (!TextUtils.isEmpty(secretKey)) {
                codeBuffer.append(secretKey);
                nearCodeInput.setCode(codeBuffer.toString());
            }
        }
    }

    // Records the verifier in PasswordManager, then opens the find-password web page with
    // need_host=true, all off the main thread.
    private void forgotPassword() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                XLog.debug("SecureDialogFragment", "forgotPassword host");
                PasswordManager.getInstance().setCurrentState(verifier);
                JumpHelper.openSecureWeb(getContext(), null, "find_secret", false, false, CloudAppConfigCenter.getWebHost() + "/securitycode.html?isretrieve=true&need_host=true");
            }
        });
    }

    // Packs the trigger text and verifier into the arguments so they survive recreation, and
    // onCreate reads them back.
    public static SecureDialogFragment newInstance(String str, int i10) {
        SecureDialogFragment secureDialogFragment = new SecureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("triggerModel", str);
        bundle.putInt("verifier", i10);
        secureDialogFragment.setArguments(bundle);
        return secureDialogFragment;
    }

    private void showForgotPasswordDialog() {
        if (getContext() != null) {
            CloudCommonDialogHelper.CloudAlertDialogBuilder cloudAlertDialogBuilder = CloudCommonDialogHelper.createDialogBuilder(getContext());
            cloudAlertDialogBuilder.setTitle(2131821317);
            // The positive button repeats the forgotPassword steps in the background, but its URL
            // lacks need_host=true. The negative button just closes the alert.
            cloudAlertDialogBuilder.setPositiveButton(2131821318, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    XLog.info("SecureDialogFragment", "setPositiveButton reset password");
                    ThreadUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            XLog.info("SecureDialogFragment", "host = " + CloudAppConfigCenter.getWebHost());
                            PasswordManager.getInstance().setCurrentState(verifier);
                            JumpHelper.openSecureWeb(getContext(), null, "find_secret", false, false, CloudAppConfigCenter.getWebHost() + "/securitycode.html?isretrieve=true");
                        }
                    });
                }
            });
            cloudAlertDialogBuilder.setNegativeButton(2131821316, null);
            cloudAlertDialogBuilder.setCancelable(true);
            cloudAlertDialogBuilder.show();
        }
    }

    private void initView(View view) {
        nearCodeInput = (MyNearCodeInputView) view.findViewById(R.id.near_code_input);
        triggerText = (TextView) view.findViewById(R.id.trigger_desc);
        keyboardView = (NumberKeyboardView) view.findViewById(R.id.numberKeyboard);
        layoutContainer = (COUIPercentWidthConstraintLayout) view.findViewById(R.id.container);
        // The compact layout, read from a resource flag in onCreateView before this call, narrows
        // the container to wrap its content, anchors it, and adds a bottom margin, a background
        // and 24 dp of bottom padding.
        if (useCompactLayout) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) layoutContainer.getLayoutParams();
            lp.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            lp.bottomMargin = DensityUtils.getBottomMargin(getContext());
            lp.topToTop = 2131296542;
            layoutContainer.setLayoutParams(lp);
            layoutContainer.setPercentIndentEnabled(true);
            layoutContainer.setBackground(getResources().getDrawable(2131232126));
            layoutContainer.setPadding(0, 0, 0, DensityUtils.dpToPx(24.0F));
        }
        // The adapter carries key presses from the number keyboard into the code input view.
        NumberKeyboardAdapter adapter = new NumberKeyboardAdapter(nearCodeInput);
        keyboardView.setOnNumberKeyboardListener(adapter);

        nearCodeInput.setOnInputListener(this);
        ImageView clear = (ImageView) view.findViewById(R.id.iv_clear);
        // The close button empties the entry before dismissing, because the dialog is
        // non-cancelable and cannot be closed by back or outside taps.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCode();
                dismiss();
            }
        });

        if (triggerModel != null) {
            // A non-empty trigger text is formatted into a string resource. An empty one selects a
            // different string that takes no argument.
            if (!TextUtils.isEmpty(triggerModel)) {
                triggerText.setText(getString(2131822385, triggerModel));
            } else {
                triggerText.setText(getString(2131822386));
            }
            triggerText.setVisibility(View.VISIBLE);
        }
        TextView forgotSecret = (TextView) view.findViewById(R.id.forgot_secret);
        ViewStyler.applyDefaultWrap(forgotSecret);
        // AvoidFastClickListener only calls onClickAccepted for clicks it accepts, which guards
        // against repeated rapid taps.
        forgotSecret.setOnClickListener(new AvoidFastClickListener() {
            @Override
            protected void onClickAccepted(View v) {
                if (isCodebookSyncEnabled) {
                    showForgotPasswordDialog();
                } else {
                    forgotPassword();
                }
            }
        });

        // Registered here and removed in onDestroyView. Both calls assume getDialog() is non-null.
        getDialog().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    @Override
    public void dismiss() {
        // dismissAllowingStateLoss lets this run from async callbacks even after the activity has
        // saved its state.
        super.dismissAllowingStateLoss();
        XLog.info("SecureDialogFragment", "dismiss");
        PasswordManager.getInstance().onSessionStart();
        // Verify listeners are cleared only when state is not saved, so they are kept while the
        // fragment may still be restored.
        if (!isStateSaved()) {
            PasswordManager.getInstance().clearVerifyListeners();
        }
    }

    @Override
    public void onInputChanged(String str) {
        // Keeps the buffer identical to the view's text so onSaveInstanceState stores what is on
        // screen.
        codeBuffer = new StringBuffer(str);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // FLAG_SECURE blocks screenshots and screen recording of the code entry. Both
            // dimensions are MATCH_PARENT.
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public int getTheme() {
        return 2131886795;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing "triggerModel" leaves the field null. A missing "verifier" reads as 0
            // through getInt.
            if (getArguments().getString("triggerModel") != null) {
                triggerModel = getArguments().getString("triggerModel");
            }
            verifier = getArguments().getInt("verifier");
            XLog.debug("SecureDialogFragment", "mTriggerModel = " + triggerModel + " mVerifier = " + String.valueOf(verifier));
            return;
        }
        XLog.debug("SecureDialogFragment", "getArguments() == null");
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // FEATURE_NO_TITLE has to be requested before the dialog content is set.
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the system soft keyboard hidden.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        // Must be read before initView, which uses it to pick the compact container layout.
        useCompactLayout = getResources().getBoolean(2131034123);
        View view = layoutInflater.inflate(2131493185, viewGroup, false);
        // Non-cancelable, so the dialog closes only through dismiss() calls in this class.
        setCancelable(false);
        initView(view);
        restoreCode(savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        nearCodeInput = null;
        keyboardView = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Removes the listener added in initView so it cannot fire after the views are torn down.
        getDialog().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Starts the codebook backup every time the dialog goes away, whatever the verification
        // outcome.
        CodeBookSecureVerifyBridge bridge = new CodeBookSecureVerifyBridge();
        bridge.startBackup();
    }

    @Override
    public void onResume() {
        nearCodeInput.requestEditFocus();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("secret_key", codeBuffer.toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Both the module setting and the stored sync switch must be true. Otherwise
                // isCodebookSyncEnabled stays false and the forgot link goes straight to the web
                // page.
                if (SyncModuleConfigManager.isModuleEnabled(getActivity(), SyncModuleType.CODEBOOK.getModuleId())
                        && StatusPrefUtils.getBoolean(getActivity(), "key_codebook_id_key_sync_switch_state")) {
                    refreshCodebookSync();
                }
            }
        });
    }

    @Override
    public void onSuccess(final String inputCode) {
        codeBuffer = new StringBuffer(inputCode);
        // The callback may arrive off the main thread, so both branches post their work to it. A
        // null response does nothing, so the entered code stays on screen.
        PasswordRepository.INSTANCE.verifyPassword(getContext(), inputCode, new SecurePasswordCallback() {
            @Override
            public void onResponse(Context context, CloudAppBaseResponse<ResponseInfo> response) {
                if (response != null) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips all view and fragment work once the fragment is detached, such
                            // as after a dismiss during the request.
                            if (!isAdded()) {
                                return;
                            }
                            // On a wrong code the dialog stays open: the remaining-attempts
                            // message comes from response.data.data, the entry is emptied, and the
                            // verify state is reset for another try.
                            if (response.code == RequestConfigs$RespCodeEnum.PASSWORD_MIS_MATCH.getCode()) {
                                ToastUtils.showToast(GlobalContext.getContext(), RequestConfigs$RespCodeEnum.getPsdCountMsg(response.data.data));
                                // delete clamps its end to the length, so deleting 0 to 6 on a
                                // 6-digit buffer like "123456" leaves "", and a shorter buffer is
                                // emptied too.
                                codeBuffer.delete(0, 6);
                                nearCodeInput.setCode(codeBuffer.toString());
                                PasswordManager.getInstance().onVerifyReset();
                                return;
                            }
                            // Any other failure shows the message mapped from the response code,
                            // then falls through to clear the entry and close the dialog.
                            if (!response.isSucceed()) {
                                ToastUtils.showToast(GlobalContext.getContext(), RequestConfigs$RespCodeEnum.getMsg(response.code));
                                if (response.code == RequestConfigs$RespCodeEnum.PASSWORD_LOCKED.getCode()) {
                                    // The lock ends at now plus response.data.data parsed as
                                    // milliseconds, so "60000" locks for one minute. A non-numeric
                                    // value would throw NumberFormatException.
                                    PasswordPreferences.setPasswordLock(getContext(), System.currentTimeMillis() + Long.parseLong(response.data.data));
                                    PasswordManager.getInstance().onVerifyReset();
                                }
                            } else {
                                // On success the password version from response.data.data is
                                // saved, the bridge is given the code and ssoid, and
                                // PasswordManager receives the result together with this dialog's
                                // verifier.
                                int verifyFinishVerifier = verifier;
                                XLog.warn("SecureDialogFragment", "onKeyBoardClick savePasswordVersion hasVersion:" + !TextUtils.isEmpty(response.data.data));
                                PasswordPreferences.setPasswordVersion(GlobalContext.getContext(), response.data.data);
                                new CodeBookSecureVerifyBridge().showError(inputCode, response.data.ssoid);
                                PasswordManager.getInstance().onVerifyResult(inputCode, response.data.ssoid, verifyFinishVerifier);
                            }
                            clearCode();
                            dismiss();
                        }
                    });
                }
            }

            @Override
            public void onDismiss(Context context) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        clearCode();
                        ToastUtils.showToast(GlobalContext.getContext(), RequestConfigs$RespCodeEnum.NET_CONNECT_ERROR.getMsg());
                    }
                });
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called every time the view is created, including after recreation.
        PasswordManager.getInstance().onTimeout();
    }

    // Hides the system soft keyboard when it covers the dialog.
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Compares the decor view height with the visible frame. Decor height 2400 and visible
            // frame 0–1500 give 900, which is over 100 px, so the soft keyboard is hidden.
            final Rect rect = new Rect();
            getDialog()
                    .getWindow()
                    .getDecorView()
                    .getWindowVisibleDisplayFrame(rect);
            final int screenHeight =
                    getDialog().getWindow().getDecorView().getHeight();
            int keypadHeight = screenHeight - (rect.bottom - rect.top);
            // The 100 px threshold ignores small differences such as system bars that do not mean
            // a soft keyboard is showing.
            if (keypadHeight > 100) {
                DisplayUtils.hideSoftInput(nearCodeInput);
            }
        }
    };
}
