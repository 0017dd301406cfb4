/*
 * Shows a non-cancelable, full-screen dialog where the user enters an SMS verification code on a
 * custom number keyboard, while a 59-second countdown keeps the resend button unclickable.
 * showWithPhoneNum stores the number, shows the fragment on the top FragmentActivity and either
 * restarts the countdown or keeps the running one. onCreateView inflates and wires the views, then
 * reapplies what onSaveInstanceState stored. Verification outcomes arrive through onVerifyResult
 * and onSuccess, and the UI work for them is posted through TaskExecutor. remainingMillis and
 * countDownFinished are shared by both timers, the save/restore path and the show path, and
 * onDismiss resets the code, phone number and timers.
 */
package com.heytap.cloud.securepassword.widget;

import com.heytap.cloud.secure.securepassword.widget.MyNearCodeInputView;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import androidx.fragment.app.FragmentManager;

import com.cloud.module.codebook.CodeBookHelper;
import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.heytap.cloud.R;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.commonbase.utils.StatusBarUtils;
import com.heytap.cloud.ui.utils.ToastUtils;

import appcontext.AppContextProvider;

import executor.TaskExecutor;

import logging.Logger;

import smsdialog.SmsDialogCallback;
import smsdialog.SmsDialogController;

import stats.StatsReporter;

import themecolor.ThemeColors;

import ui.layout.ViewStyler;

import helper.KeyboardUtils;

/**
 * Serves both as the listener of the code input view and as the SmsDialogCallback that receives
 * verification results.
 */
public class SecureSdkSMSDialog extends DialogFragment implements MyNearCodeInputView.OnInputListener, SmsDialogCallback {

    private static final String TAG = "SecureSdkSMSDialog";
    private View rootView;
    private COUIPercentWidthConstraintLayout contentLayout;

    private boolean isLargeScreen;

    private MyNearCodeInputView codeInputView;

    private TextView verifyButton;

    private TextView phoneTextView;

    private TextView titleView;

    private NumberKeyboardView keyboardView;

    /**
     * The three toast messages start empty and stay empty if loadResources finds no application
     * context.
     */
    private String noticeText = "";

    private String errorText = "";

    private String lockedText = "";

    private String phoneNum = "";

    private int disabledColor;
    private int enabledColor;

    /**
     * 59 s counted in 1 s ticks; updateCountDownUI turns the first value, 59000, into a displayed
     * 60.
     */
    private final long totalCountDownMillis = 59000;
    private final long tickIntervalMillis = 1000;

    /**
     * Loaded in loadResources together with the texts above, and null until then.
     */
    private String countDownFormat;
    private String retryText;
    private String phonePrefix;

    private CountDownTimer countDownTimer;

    private CountDownTimer continueTimer;

    /**
     * countDownFinished is set only by a timer's onFinish and cleared on restart or resume;
     * cancelling a timer leaves it unchanged.
     */
    private boolean countDownFinished = false;
    /**
     * Milliseconds still to count, kept current by onTick, saved across recreation and used to
     * resume with continueCountDown.
     */
    private long remainingMillis = 0;

    /**
     * Runs before any view exists, so resources are read from the application context and the main
     * timer is only created, not started.
     */
    public SecureSdkSMSDialog() {
        setCancelable(false);
        loadResources();
        initCountDownTimer();
        new CodeBookHelper().bind(this);
    }

    /**
     * Does nothing until initView has set phoneTextView, which is why both showWithPhoneNum and
     * onCreateView call it. Only the number is tinted: for prefix "P" and number "123" the text is
     * "P 123", length 5, so the span covers indices 2 to 5.
     */
    private void updatePhoneTextView() {
        if (phoneTextView != null) {
            Logger.info(TAG, "updatePhoneTextView  phonenum:" + phoneNum);
            phoneTextView.setVisibility(View.VISIBLE);
            String phoneViewNum = phonePrefix + " " + phoneNum;
            SpannableString spannableString = new SpannableString(phoneViewNum);
            int startIndex = spannableString.length() - phoneNum.length();
            spannableString.setSpan(new ForegroundColorSpan(
                            ThemeColors.getThemeColor(
                                    phoneTextView.getContext(), R.attr.couiColorPrimary
                            )
                    ), startIndex, phoneViewNum.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            phoneTextView.setText(spannableString);
        }
    }

    /**
     * Looks up the views, adjusts constraints for large screens, then wires the resend button, the
     * number keyboard, the input listener, the close button and the layout listener.
     */
    private void initView(View view) {
        contentLayout = view.findViewById(R.id.coui_content_layout);
        codeInputView = view.findViewById(R.id.code_input_view);
        titleView = view.findViewById(R.id.tv_title);
        phoneTextView = view.findViewById(R.id.tv_dialog_phone_content);

        // On large screens the content wraps its width, is anchored to the top of the parent, sits
        // above the navigation bar through its bottom margin and gets a background and 24 dp of
        // bottom padding, while the phone text is constrained to the parent's end.
        if (isLargeScreen) {
            contentLayout.getLayoutParams().width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            ConstraintLayout.LayoutParams contentlayoutParams = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
            contentlayoutParams.topToTop = R.id.parent_layout;
            contentlayoutParams.bottomMargin = StatusBarUtils.getNavigationBarHeight(getContext());
            contentLayout.setLayoutParams(contentlayoutParams);
            contentLayout.setPercentIndentEnabled(true);
            contentLayout.setBackground(getResources().getDrawable(2131232215));
            contentLayout.setPadding(0, 0, 0, StatusBarUtils.dpToPx(24.0F));

            ConstraintLayout.LayoutParams phoneTextParams = (ConstraintLayout.LayoutParams) phoneTextView.getLayoutParams();
            phoneTextParams.endToEnd = R.id.parent_layout;
            phoneTextView.setLayoutParams(phoneTextParams);
        }

        titleView.setText(R.string.input_verify_code);

        verifyButton = view.findViewById(R.id.get_code_btn);
        verifyButton.setTextColor(enabledColor);
        ViewStyler.applyStyle(verifyButton);
        // Resend clears the typed code and restarts the full countdown before notifying the
        // helper, so the button is unclickable again at once.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCode();
                restartCountDown();
                new CodeBookHelper().onResendClick();
            }
        });
        keyboardView = view.findViewById(R.id.keyboard_view);
        // Digits pressed on the custom keyboard are passed into codeInputView through this
        // listener.
        CodeKeyboardListener keyboardListener = new CodeKeyboardListener(codeInputView);
        keyboardView.setOnNumberKeyboardListener(keyboardListener);
        // The close button at the next step dismisses the dialog, which runs the onDismiss
        // cleanup; the layout listener added after it is removed again in onDestroyView.
        codeInputView.setOnInputListener(this);
        ((ImageView) view.findViewById(R.id.img_close_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ((View) getDialog().getWindow().getDecorView()).getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Compares the decor view's height with the visible display frame on every layout pass. For
     * example, a 2000 px decor with a 1200 px visible frame gives a difference of 800, so the
     * system keyboard is hidden and only the number keyboard stays in use.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            View decorView = (View) getDialog().getWindow().getDecorView();
            decorView.getWindowVisibleDisplayFrame(r);
            int heightDiff = decorView.getHeight() - (r.bottom - r.top);
            if (heightDiff > 100) { // 检查view高度，以确定软键盘是否可见
                KeyboardUtils.hideKeyboard(codeInputView);
            }
        }
    };

    /**
     * Gates showing the dialog on AppUtils.isSdkReady.
     */
    private boolean canShowDialog() {
        return AppUtils.isSdkReady();
    }

    /**
     * Stops both timers but leaves remainingMillis and countDownFinished as they were.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (continueTimer != null) {
            continueTimer.cancel();
        }
    }

    private void clearCode() {
        codeInputView.setCode("");
    }

    /**
     * Resumes counting from remainingMillis with a fresh timer, used when a saved state still had
     * time left. Its onTick keeps remainingMillis current so a further save can resume again.
     */
    private void continueCountDown() {
        Logger.debug(TAG, "continueCountDownTime  allTime:" + remainingMillis);
        countDownFinished = false;
        continueTimer = new CountDownTimer(remainingMillis, tickIntervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                setRemainingMillis(millisUntilFinished);
                remainingMillis = millisUntilFinished;
                Logger.debug(TAG, "continueCountDownTime onTick:" + remainingMillis);
                updateCountDownUI(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                countDownFinished = true;
                setRemainingMillis(0);
                enableRetry();
            }
        };
        continueTimer.start();
    }

    /**
     * Runs only on recreation. The phone number and code are reapplied if non-empty, and a stored
     * count of 0, which is also what getLong returns for a missing key, enables resend at once
     * instead of resuming.
     */
    private void restoreState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String phone = savedInstanceState.getString("phone_num");
            String code = savedInstanceState.getString("code_num");
            long allTime = savedInstanceState.getLong("count_down_num");
            if (!TextUtils.isEmpty(phone)) {
                setPhoneNum(phone);
                updatePhoneTextView();
            }
            if (!TextUtils.isEmpty(code)) {
                codeInputView.setCode(code);
            }
            remainingMillis = allTime;
            if (allTime == 0) {
                enableRetry();
            } else {
                continueCountDown();
            }
            StatsReporter.INSTANCE.report(12, null);
        }
    }

    /**
     * Created only once; restartCountDown reuses this instance with start(), which counts the full
     * 59 s again.
     */
    private void initCountDownTimer() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(totalCountDownMillis, tickIntervalMillis) {
                @Override
                public void onTick(long millisUntilFinished) {
                    setRemainingMillis(millisUntilFinished);
                    updateCountDownUI(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    countDownFinished = true;
                    setRemainingMillis(0);
                    enableRetry();
                }
            };
        }
    }

    /**
     * Shows whole seconds rounded up: 59000 gives 59 + 1 = 60, 58400 gives 59, and 999 gives 1.
     * Values from 60000 to 60999 would give 61 and are shown as 60. The button is made unclickable
     * so a resend cannot be triggered while counting.
     */
    private void updateCountDownUI(long millisUntilFinished) {
        if (verifyButton != null) {
            long time = millisUntilFinished / 1000 + 1;
            Logger.info(TAG, "updateOnTickUI :" + time);
            long count = (time == 61) ? 60 : time;
            String countDownString = String.format(countDownFormat, count);
            verifyButton.setText(countDownString);
            verifyButton.setTextColor(enabledColor);
            verifyButton.setClickable(false);
        }
    }

    /**
     * All strings and colors are skipped when no application context is available.
     */
    private void loadResources() {
        Context context = AppContextProvider.getContext();
        if (context != null) {
            noticeText = context.getResources().getString(R.string.incorrect_sms_code);
            errorText = context.getResources().getString(R.string.sms_service_error);
            lockedText = context.getResources().getString(R.string.smscode_send_limited);
            countDownFormat = context.getResources().getString(R.string.retry_verify_code);
            retryText = context.getResources().getString(R.string.get_verify_code_fresh);
            phonePrefix = context.getResources().getString(R.string.dialog_sms_phone_number);
            disabledColor = context.getResources().getColor(R.color.sp_request_error_panel_content_alert_color);
            enabledColor = context.getResources().getColor(R.color.sp_green);
        }
    }

    private void dismissDialog() {
        dismiss();
    }

    /**
     * Switches the button from countdown to the retry label and makes it clickable again; it is a
     * no-op before the views exist.
     */
    private void enableRetry() {
        Logger.info(TAG, "retryVerifyEnable");
        if (verifyButton != null) {
            verifyButton.setText(retryText);
            verifyButton.setTextColor(disabledColor);
            verifyButton.setClickable(true);
        }
    }

    @Override
    public int getTheme() {
        return R.style.CustomDialogTheme;
    }

    /**
     * FLAG_SECURE keeps the dialog out of screenshots and non-secure displays, and the window is
     * stretched to fill the screen.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Phone number updates reach the dialog through setPhoneNum and showWithPhoneNum rather than
     * through this callback.
     */
    @Override
    public void onPhoneNumChanged(String phone) {

    }

    /**
     * Dismisses through TaskExecutor.post, as onVerifyResult does for its UI work.
     */
    @Override
    public void onCloseRequest() {
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    /**
     * requestFeature has to run before the content view is set, so it happens before inflation.
     * Afterwards the countdown UI shows either the retry label or the full 60, and restoreState
     * then overrides it with saved values when the dialog is being recreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView");
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        isLargeScreen = getResources().getBoolean(R.bool.coui_is_large_or_xlarge_screen);
        // Fragment's default onCreateView returns null unless a layout was supplied, so the dialog
        // layout is normally inflated and wired here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            View view = inflater.inflate(R.layout.dialog_sp_sdk_sms, container, false);
            rootView = view;
            initView(view);
        }
        updatePhoneTextView();
        if (countDownFinished) {
            enableRetry();
        } else {
            updateCountDownUI(totalCountDownMillis);
        }
        restoreState(savedInstanceState);
        return rootView;
    }

    /**
     * Both timers are cancelled so no tick can touch views after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        if (countDownFinished) {
            setRemainingMillis(0);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (continueTimer != null) {
            continueTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Removes the layout listener added in initView while the dialog window still exists.
     */
    @Override
    public void onDestroyView() {
        ((View) getDialog().getWindow().getDecorView()).getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        super.onDestroyView();
    }

    /**
     * Resets the state the next showWithPhoneNum relies on, and reports the dialog as no longer
     * showing, mirroring setShowing(true) on show.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Logger.info(TAG, "onDismiss");
        clearCode();
        phoneNum = "";
        cancelCountDown();
        SmsDialogController controller = new CodeBookHelper();
        controller.unbind(this);
        controller.setShowing(false);
    }

    /**
     * Refreshes the code input before the rest of resume runs.
     */
    @Override
    public void onResume() {
        codeInputView.refreshInput();
        super.onResume();
    }

    /**
     * The three keys stored here are the same ones restoreState reads back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phone_num", phoneNum);
        outState.putLong("count_down_num", remainingMillis);
        outState.putString("code_num", codeInputView.getPhoneCode());
    }

    @Override
    public void onSuccess(String receipt) {
        Logger.info(TAG, receipt);
        new CodeBookHelper().onVerifySuccess(receipt);
    }

    /**
     * Results are handled on the posted runnable. Code 5202 clears the code and shows the notice
     * toast but keeps the countdown running, and 5201 only dismisses. 5203, 5204, 5206 and any
     * other code stop both timers, clear the code and enable resend, and all but 5203 show a
     * toast. Each toast is skipped when there is no application context.
     */
    @Override
    public void onVerifyResult(final int errorCode) {
        Logger.info(TAG, "onOmkmVerifySMSCodeResponse  errorCode:" + errorCode);
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                Context context = AppContextProvider.getContext();
                switch (errorCode) {
                    case 5202:
                        clearCode();
                        if (context != null) {
                            ToastUtils.show(context, noticeText);
                        }
                        break;
                    case 5203:
                        cancelCountDown();
                        clearCode();
                        enableRetry();
                        break;
                    case 5204:
                        if (context != null) {
                            ToastUtils.show(context, lockedText);
                        }
                        cancelCountDown();
                        clearCode();
                        enableRetry();
                        break;
                    case 5206:
                        if (context != null) {
                            ToastUtils.show(context, errorText);
                        }
                        cancelCountDown();
                        clearCode();
                        enableRetry();
                        break;
                    case 5201:
                        dismissDialog();
                        break;
                    default:
                        cancelCountDown();
                        clearCode();
                        enableRetry();
                        if (context != null) {
                            ToastUtils.show(context, errorText);
                        }
                }
            }
        });

    }

    public void setPhoneNum(String phoneNum) {
        Logger.info(TAG, "setPhoneNum phone:" + phoneNum);
        this.phoneNum = phoneNum;
    }

    /**
     * Cancels both timers first so only the restarted main timer keeps ticking, then counts the
     * full 59 s again.
     */
    private void restartCountDown() {
        if (countDownTimer != null) {
            cancelCountDown();
            countDownTimer.start();
            countDownFinished = false;
        }
    }

    /**
     * Returns true whenever the SDK is ready and a top activity exists, even when that activity is
     * not a FragmentActivity or a fragment with this tag is already shown, in which case nothing
     * new is shown. If the SDK is not ready, it only restarts the countdown and returns false.
     * When showing, isReShow false restarts the timer, while true keeps the running one and only
     * shows the retry label if it already finished.
     */
    public boolean showWithPhoneNum(String phoneNum, boolean isReShow) {
        Logger.info(TAG, "showWithPhoneNum :" + phoneNum + "  isReShow:" + isReShow);
        // Clears remainingMillis before anything else, so only later ticks set it again.
        setRemainingMillis(0);
        if (!TextUtils.isEmpty(phoneNum)) {
            setPhoneNum(phoneNum);
            updatePhoneTextView();
        }
        if (canShowDialog()) {
            Activity activity = AppUtils.getTopActivity();
            if (activity != null) {
                if (activity instanceof FragmentActivity) {
                    FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                    if (fragmentManager.findFragmentByTag(TAG) == null) {
                        new CodeBookHelper().setShowing(true);
                        show(fragmentManager, TAG);
                        if (!isReShow) {
                            restartCountDown();
                        } else {
                            if (countDownFinished) {
                                enableRetry();
                            }
                        }
                    }
                }
                updatePhoneTextView();
                new CodeBookHelper().bind(this);
                return true;
            }
        } else {
            restartCountDown();
        }
        return false;
    }

    private void setRemainingMillis(long remainingMillis) {
        this.remainingMillis = remainingMillis;
    }
}
