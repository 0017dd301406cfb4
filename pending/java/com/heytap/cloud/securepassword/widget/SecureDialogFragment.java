/*
 * Shows a full-screen dialog where the user types a numeric secure password on an on-screen number
 * keyboard, then checks it with PasswordVerifier. The keyboard feeds the code input view, which
 * reports each change through onCodeChanged and a finished code through onSuccess. Verification
 * results come back on another thread and are handled on the main thread. Success stores the
 * password version and the secret, then notifies SecurePasswordManager and closes the dialog; a
 * mismatch empties the input and leaves the dialog open. inputCode holds the typed digits, is
 * saved in onSaveInstanceState and is restored in onCreateView. keySyncEnabled decides whether the
 * help link opens the verify flow or the web page for recovering the code.
 */
package com.heytap.cloud.securepassword.widget;

import com.heytap.cloud.secure.securepassword.widget.MyNearCodeInputView;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.cloud.base.commonsdk.protocol.SyncURLManager;
import com.cloud.base.commonsdk.securepassword.network.RequestConfigs$RespCodeEnum;
import com.cloud.base.commonsdk.securepassword.network.ResponseInfo;
import com.cloud.module.codebook.CodeBookManager;
import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.heytap.cloud.commonbase.utils.AppStateUtils;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;
import com.heytap.cloud.ui.utils.ToastUtils;
import com.heytap.cloud.utils.VerifyNavigator;

import appcontext.AppContextProvider;

import securestate.SecurePasswordManager;

import securestorage.SecureStorage;

import secure.password2.PasswordVerifier;
import passwordverify.VerifyCallback;

import executor.TaskExecutor;

import com.heytap.cloud.commonbase.utils.ActivityUtils;

import viewutils.ViewUtils;

import s3.DeviceStateUtils;
import commonutils.LayoutUtils;
import com.cloud.base.commonsdk.baseutils.PreferenceUtils;

import helper.WebNavigator;

import codebookapi.CodeBookService;

import logging.Logger;

@SuppressLint("ValidFragment")
public class SecureDialogFragment extends DialogFragment implements MyNearCodeInputView.OnInputListener {
    private MyNearCodeInputView codeInputView;
    private NumberKeyboardView numberKeyboardView;
    /**
     * Typed digits. onCodeChanged and onSuccess replace it with a new buffer, and clearInput
     * empties it on the main thread.
     */
    private StringBuffer inputCode = new StringBuffer();
    private TextView tipText;
    private COUIPercentWidthConstraintLayout contentLayout;
    private String triggerModel;
    private int verifier;
    private final String secretKey = "secret_key";
    private boolean isLargeScreen = false;
    /**
     * Picks the target of the help link. It starts false and is only updated by
     * refreshKeySyncState, which onStart calls when the sync preference allows.
     */
    private boolean keySyncEnabled = false;

    // Keeps the code input visible once the soft keyboard covers part of the window.
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            SecureDialogFragment.this.getDialog().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // Height of the window hidden by the soft keyboard. For example, a 2400 px decor with
            // a 1500 px visible frame gives 900, which is above 100, so the input is scrolled into
            // view. Smaller differences are ignored.
            int height = SecureDialogFragment.this.getDialog().getWindow().getDecorView().getHeight() - (rect.bottom - rect.top);
            if (height > 100) {
                LayoutUtils.scrollIntoView(SecureDialogFragment.this.codeInputView);
            }
        }
    };

    /**
     * Checks the conditions in order and logs the first one that fails. It returns true only if
     * the app is in the foreground, a current activity exists, no fragment tagged
     * "SecureDialogFragment" is attached to it, the code book verify dialog is not showing, and
     * the given dialog is null or not visible.
     */
    public static boolean canShowSecretDialog(DialogFragment dialogFragment) {
        Activity activity = AppStateUtils.getCurrentActivity();
        if (!AppStateUtils.isAppInForeground()) {
            Logger.i("SecureDialogFragment", "canShowSecretDialog: false because Application not In Foreground ");
            return false;
        } else if (activity != null) {
            // The tag lookup needs a support FragmentManager, so activities that are not a
            // FragmentActivity skip this check.
            if ((activity instanceof FragmentActivity) && ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("SecureDialogFragment") != null) {
                Logger.i("SecureDialogFragment", "canShowSecretDialog: false because SecureDialogFragment exit");
                return false;
            } else if (new CodeBookManager().isShowingVerifyDialog()) {
                Logger.i("SecureDialogFragment", "canShowSecretDialog: false because isShowingVerifyOkmSMSDialog");
                return false;
            } else if (dialogFragment == null || !dialogFragment.isVisible()) {
                Logger.i("SecureDialogFragment", "canShowSecretDialog: true");
                return true;
            } else {
                Logger.i("SecureDialogFragment", "canShowSecretDialog: false because dialogFragment isVisible");
                return false;
            }
        } else {
            Logger.i("SecureDialogFragment", "canShowSecretDialog: false because currentActivity=null");
            return false;
        }
    }

    /**
     * Takes the value that is available at once, so a click before the background query finishes
     * still has an answer. The background query then overwrites it.
     */
    private void refreshKeySyncState() {
        final CodeBookService codeBookService = new CodeBookManager();
        this.keySyncEnabled = codeBookService.isKeySyncEnabled();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SecureDialogFragment.this.keySyncEnabled = codeBookService.queryKeySyncEnabled();
            }
        });
    }

    private void initView(View view) {
        // The keyboard reaches codeInputView through CodeInputKeyboardListener, and codeInputView
        // reports back to this fragment as its OnInputListener.
        this.codeInputView = (MyNearCodeInputView) view.findViewById(2131297664);
        this.tipText = (TextView) view.findViewById(2131297652);
        this.numberKeyboardView = (NumberKeyboardView) view.findViewById(2131297398);
        this.contentLayout = (COUIPercentWidthConstraintLayout) view.findViewById(2131296871);
        // isLargeScreen must already be set, which onCreateView does before calling initView.
        if (this.isLargeScreen) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.contentLayout.getLayoutParams();
            // -2 is WRAP_CONTENT. The bottom margin and padding keep the content clear of the
            // bottom inset on large screens.
            layoutParams.width = -2;
            layoutParams.bottomMargin = StatusBarUtils.getBottomOffset(getContext());
            layoutParams.topToTop = 2131296595;
            this.contentLayout.setLayoutParams(layoutParams);
            this.contentLayout.setPercentIndentEnabled(true);
            this.contentLayout.setBackground(getResources().getDrawable(2131232215));
            this.contentLayout.setPadding(0, 0, 0, StatusBarUtils.dpToPx(24.0f));
        }
        CodeInputKeyboardListener keyboardListener = new CodeInputKeyboardListener(this.codeInputView);
        this.numberKeyboardView.setOnNumberKeyboardListener(keyboardListener);
        this.codeInputView.setOnInputListener(this);
        ((ImageView) view.findViewById(2131296999)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The close button clears the digits before dismissing, so no partial code is left
                // in the buffer or the view.
                SecureDialogFragment.this.clearInput();
                SecureDialogFragment.this.dismiss();
            }
        });
        // A null triggerModel leaves the tip text as the layout defines it. An empty one shows a
        // generic message, and any other value is put into a formatted message.
        if (this.triggerModel != null) {
            if (TextUtils.isEmpty(this.triggerModel)) {
                this.tipText.setText(getString(2131822709));
            } else {
                this.tipText.setText(getString(2131822708, this.triggerModel));
            }
            this.tipText.setVisibility(0);
        }
        TextView textView = (TextView) view.findViewById(2131297619);
        ViewUtils.applyStyle(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Ignores rapid repeated taps, so the help page is not opened twice.
                if (DeviceStateUtils.isFastClick()) {
                    return;
                }
                if (SecureDialogFragment.this.keySyncEnabled) {
                    SecureDialogFragment.this.openVerifyPage();
                } else {
                    SecureDialogFragment.this.openFindSecretPage();
                }
            }
        });
        // The same listener instance is removed in onDestroyView.
        getDialog().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
    }

    private void clearInput() {
        // Posted to the main thread because verification callbacks can call it from other threads.
        TaskExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SecureDialogFragment.this.inputCode.delete(0, SecureDialogFragment.this.inputCode.length());
                SecureDialogFragment.this.codeInputView.setCode("");
            }
        });
    }

    /**
     * Runs after initView, so codeInputView exists. It reads the digits stored by
     * onSaveInstanceState under "secret_key".
     */
    private void restoreInput(@Nullable Bundle bundle) {
        if (bundle != null) {
            String string = bundle.getString("secret_key");
            if (!TextUtils.isEmpty(string)) {
                this.inputCode.append(string);
                this.codeInputView.setCode(this.inputCode.toString());
            }
        }
    }

    private void openFindSecretPage() {
        // The report and the page launch run on the background executor. The page URL is the web
        // host plus a fixed path and query.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SecurePasswordManager.getInstance().reportFindSecret(SecureDialogFragment.this.verifier);
                WebNavigator.openWebPage(SecureDialogFragment.this.getContext(), null, "find_secret", false, false, SyncURLManager.getInstance().getOcloudWebHost() + "/securitycode.html?isretrieve=true&need_host=true");
            }
        });
    }

    /**
     * The arguments are read back in onCreate. A null string leaves triggerModel null.
     */
    public static SecureDialogFragment newInstance(String str, int i) {
        SecureDialogFragment secureDialogFragment = new SecureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("triggerModel", str);
        bundle.putInt("verifier", i);
        secureDialogFragment.setArguments(bundle);
        return secureDialogFragment;
    }

    private void openVerifyPage() {
        // getContext is null once the fragment has been detached, so nothing is started then.
        if (getContext() != null) {
            VerifyNavigator.startVerify(getContext(), this.verifier);
        }
    }

    @Override
    public int getTheme() {
        return 2131886817;
    }

    @Override
    public void dismiss() {
        // Unlike dismiss, dismissAllowingStateLoss does not throw after the activity has saved its
        // state.
        dismissAllowingStateLoss();
        Logger.i("SecureDialogFragment", "dismiss");
        SecurePasswordManager.getInstance().onDialogDismissed();
        // After a state save the pending state in SecurePasswordManager is kept; otherwise it is
        // cleared.
        if (isStateSaved()) {
            return;
        }
        SecurePasswordManager.getInstance().clearPendingState();
    }

    @Override
    public void onCodeChanged(String str) {
        this.inputCode = new StringBuffer(str);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // The window settings need a live dialog window. Without one the dialog keeps its default
        // window.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        // 8192 is WindowManager.LayoutParams.FLAG_SECURE, which blocks screenshots of the dialog.
        // -1 is MATCH_PARENT, which makes the window fill the screen.
        getDialog().getWindow().addFlags(8192);
        getDialog().getWindow().setLayout(-1, -1);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            // triggerModel is set only when the argument is present, so it stays null otherwise.
            if (getArguments().getString("triggerModel") != null) {
                this.triggerModel = getArguments().getString("triggerModel");
            }
            this.verifier = getArguments().getInt("verifier");
            Logger.d("SecureDialogFragment", "mTriggerModel = " + this.triggerModel + " mVerifier = " + this.verifier);
            return;
        }
        Logger.d("SecureDialogFragment", "getArguments() == null");
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // 1 is Window.FEATURE_NO_TITLE, which must be requested before content is added. 3
            // keeps the system soft keyboard hidden.
            getDialog().getWindow().requestFeature(1);
            getDialog().getWindow().setSoftInputMode(3);
        }
        this.isLargeScreen = getResources().getBoolean(2131034123);
        View inflate = layoutInflater.inflate(2131493207, viewGroup, false);
        // Back presses and outside touches do not close the dialog. Only the close button or a
        // verification result dismisses it.
        setCancelable(false);
        initView(inflate);
        restoreInput(bundle);
        return inflate;
    }

    @Override
    public void onDestroy() {
        this.codeInputView = null;
        this.numberKeyboardView = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Removes the listener added in initView so it stops firing on this decor view.
        getDialog().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this.globalLayoutListener);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Runs on every dismissal, whatever the outcome of verification.
        new CodeBookManager().release();
    }

    @Override
    public void onResume() {
        // Lets the input view restore its display before the fragment resumes.
        this.codeInputView.refreshInput();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("secret_key", this.inputCode.toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        // A missing preference counts as true. An invalid activity skips the refresh, so
        // keySyncEnabled keeps its earlier value.
        if (ActivityUtils.isActivityValid(getActivity()) && PreferenceUtils.getBoolean(getActivity(), "codebook_key_sync_switch_state", true)) {
            refreshKeySyncState();
        }
    }

    @Override
    public void onSuccess(final String str) {
        // Called when the input view has a complete code. The code is kept in inputCode and sent
        // off for verification.
        this.inputCode = new StringBuffer(str);
        PasswordVerifier.verifyPassword(getContext(), str, new VerifyCallback() {
            @Override
            public void onError(Context context) {
                // A network failure shows a toast and clears the digits, but the dialog stays
                // open. The isAdded check skips UI work after the fragment has been detached.
                TaskExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (SecureDialogFragment.this.isAdded()) {
                            SecureDialogFragment.this.clearInput();
                            ToastUtils.show(AppContextProvider.getAppContext(), RequestConfigs$RespCodeEnum.NET_CONNECT_ERROR.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onResponse(Context context, final ResponseInfo responseInfo) {
                // A null response changes nothing, and the dialog stays open with the typed code.
                if (responseInfo == null) {
                    return;
                }
                TaskExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been removed while the request was running, and
                        // its views would then be unusable.
                        if (!SecureDialogFragment.this.isAdded()) {
                            return;
                        }
                        int errCode = responseInfo.errCode;
                        RequestConfigs$RespCodeEnum misMatch = RequestConfigs$RespCodeEnum.PASSWORD_MIS_MATCH;
                        // On a mismatch a toast shows the count message built from
                        // responseInfo.data. delete(0, 6) clamps its end to the length, so a
                        // 4-digit buffer is emptied as well. The method returns before clear and
                        // dismiss, so the user can try again.
                        if (errCode == misMatch.getCode()) {
                            ToastUtils.show(AppContextProvider.getAppContext(), RequestConfigs$RespCodeEnum.getPsdCountMsg(responseInfo.data));
                            SecureDialogFragment.this.inputCode.delete(0, 6);
                            SecureDialogFragment.this.codeInputView.setCode(SecureDialogFragment.this.inputCode.toString());
                            SecurePasswordManager.getInstance().onPasswordError();
                            return;
                        }
                        // Any other non-zero code shows its message and then falls through to
                        // clear and dismiss.
                        if (responseInfo.errCode != 0) {
                            ToastUtils.show(AppContextProvider.getAppContext(), RequestConfigs$RespCodeEnum.getMsg(responseInfo.errCode));
                            if (responseInfo.errCode == misMatch.getCode()) {
                                SecureStorage.saveLockTime(SecureDialogFragment.this.getContext(), System.currentTimeMillis() + Long.parseLong(responseInfo.data));
                                SecurePasswordManager.getInstance().onPasswordError();
                            }
                        } else {
                            // On success the password version from data and the secret with ssoid
                            // are stored before SecurePasswordManager is told, together with the
                            // verifier from the arguments.
                            int verifier = SecureDialogFragment.this.verifier;
                            Logger.w("SecureDialogFragment", "onKeyBoardClick savePasswordVersion hasVersion:" + !TextUtils.isEmpty(responseInfo.data));
                            SecureStorage.savePasswordVersion(AppContextProvider.getAppContext(), responseInfo.data);
                            new CodeBookManager().saveSecret(str, responseInfo.ssoid);
                            SecurePasswordManager.getInstance().onVerifySuccess(str, responseInfo.ssoid, verifier);
                        }
                        // Every non-mismatch response ends here: the digits are cleared and the
                        // dialog is closed.
                        SecureDialogFragment.this.clearInput();
                        SecureDialogFragment.this.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The verifier cache is cleared off the main thread each time the view is created.
        // SecurePasswordManager is told the view is shown right away, without waiting for that.
        TaskExecutor.runAsync(new Runnable() {
            @Override
            public void run() {
                PasswordVerifier.clearCache();
            }
        });
        SecurePasswordManager.getInstance().onViewShown();
    }
}
