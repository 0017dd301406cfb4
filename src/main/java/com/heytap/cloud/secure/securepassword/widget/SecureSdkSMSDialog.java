/*
 * Shows a full-screen, non-cancelable dialog in which the user enters an SMS code on an in-dialog
 * number keyboard, with a resend link that stays disabled while a 59-second countdown runs. b0
 * stores the phone number, attaches the fragment to the foreground FragmentActivity and starts the
 * countdown or re-enables resend. Keys flow through NumberKeyboardAdapter into the code input,
 * whose onSuccess token is handed to CodeBookSecureVerifyBridge. onProgress reacts to a result
 * code by closing the dialog, clearing the code, showing a toast or re-enabling resend. Two
 * CountDownTimers share remainingTime and countDownFinished: retryTimer runs the full countdown,
 * and continueTimer resumes a remainder restored from saved state.
 */
package com.heytap.cloud.secure.securepassword.widget;

import com.heytap.cloud.R;

import com.heytap.cloud.securepassword.widget.NumberKeyboardView;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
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

import app.context.GlobalContext;
import com.cloud.module.codebook.CodeBookSecureVerifyBridge;
import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.heytap.cloud.commonbase.utils.CloudActivityManager;
import com.cloud.base.commonsdk.baseutils.DensityUtils;
import com.heytap.cloud.commonbase.utils.DisplayUtils;
import com.heytap.cloud.ui.utils.ToastUtils;

import utils.CloudLog;
import app.codebook.CodebookResultHandler;
import ui.layout.ViewStyler;
import theme.ThemeUtils;
import thread.ThreadUtils;
import app.callback2.ItemListener;
import verify.SecureVerifyBridge;

public class SecureSdkSMSDialog extends DialogFragment implements MyNearCodeInputView.OnInputListener, ItemListener {
    private static final String TAG = "SecureSdkSMSDialog";
    private TextView titleView;
    private View rootView;
    private MyNearCodeInputView codeInput;
    private NumberKeyboardView keyboardView;
    private TextView phoneView;
    private TextView resendView;
    private String wrongCodeToast;
    private String requestLimitToast;
    private String blockedToast;
    private String phoneNum;
    private String countDownFormat;
    private String resendText;
    private String phonePrefix;
    /**
     * Runs the full countdown from countDownTime. It is built once in initTimer and restarted by
     * restartCountDown.
     */
    private CountDownTimer retryTimer;
    /**
     * Runs only the remainder restored in restoreState, and is recreated each time resumeCountDown
     * runs.
     */
    private CountDownTimer continueTimer;
    /**
     * Set by either timer's onFinish and cleared when a countdown starts. It decides whether a
     * reshow or view creation enables resend instead of showing the countdown.
     */
    private boolean countDownFinished;
    /**
     * Milliseconds left on the running countdown, written on every tick. It is saved under
     * "count_down_num" so a recreated dialog can resume. 0 means the countdown is over.
     */
    private long remainingTime;
    private boolean useTabletLayout;
    private int enabledColor;
    private int disabledColor;
    private final long countDownTime;
    private final long tickInterval;
    private COUIPercentWidthConstraintLayout contentLayout;
    /**
     * Created once in the constructor so that the same instance can be added in initView and
     * removed in onDestroyView.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public SecureSdkSMSDialog() {
        this.countDownTime = 59000L;
        this.tickInterval = 1000L;
        this.wrongCodeToast = "";
        this.requestLimitToast = "";
        this.blockedToast = "";
        this.phoneNum = "";
        this.countDownFinished = false;
        this.remainingTime = 0L;
        useTabletLayout = false;
        this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Receives the part of the window not covered by system UI, including the soft
                // keyboard.
                Rect r = new Rect();
                SecureSdkSMSDialog.this.getDialog().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // A large gap between the decor height and the visible frame means the soft keyboard is up
                if (SecureSdkSMSDialog.this.getDialog().getWindow().getDecorView().getHeight() - (r.bottom - r.top) > 100) {
                    // Hides the system keyboard whenever it opens, so the in-dialog number
                    // keyboard stays the only way to type the code.
                    DisplayUtils.hideSoftInput(SecureSdkSMSDialog.this.codeInput);
                }
            }
        };
        // Back press and outside touches do not close the dialog. Only the title back button, a
        // 5201 result or onDismissRequest dismiss it.
        setCancelable(false);
        // Loaded in the constructor, before any view exists, so that timer callbacks and toasts
        // can use these strings and colors.
        loadResources();
        initTimer();
        // Registered again in b0 and removed in onDismiss.
        new CodeBookSecureVerifyBridge().registerListener(this);
    }

    private boolean canShow() {
        return CloudActivityManager.isAppForeground();
    }

    /**
     * Cancels both timers. A countdown resumed from saved state is stopped here as well as the
     * full one.
     */
    private void cancelRetryTimer() {
        CountDownTimer countDownTimer = this.retryTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (this.continueTimer != null) {
            this.continueTimer.cancel();
        }
    }

    private void clearCode() {
        this.codeInput.setCode("");
    }

    /**
     * Continues a countdown from the remainingTime restored in restoreState. Its callbacks mirror
     * retryTimer's, so the resend link behaves the same as after a fresh start.
     */
    private void resumeCountDown() {
        CloudLog.error(TAG, "continueCountDownTime  allTime:" + this.remainingTime);
        this.countDownFinished = false;
        this.continueTimer = new CountDownTimer(this.remainingTime, 1000L) {

            @Override // android.os.CountDownTimer
            public void onTick(long millisUntilFinished) {
                SecureSdkSMSDialog.this.setRemainingTime(millisUntilFinished);
                SecureSdkSMSDialog.this.remainingTime = millisUntilFinished;
                CloudLog.error(SecureSdkSMSDialog.TAG, "continueCountDownTime onTick:" + SecureSdkSMSDialog.this.remainingTime);
                SecureSdkSMSDialog.this.updateCountDownUI(millisUntilFinished);
            }

            @Override // android.os.CountDownTimer
            public void onFinish() {
                SecureSdkSMSDialog.this.countDownFinished = true;
                SecureSdkSMSDialog.this.setRemainingTime(0L);
                SecureSdkSMSDialog.this.enableRetry();
            }
        }.start();
    }

    /**
     * Runs only when the fragment is being recreated. It must run after initView, because it
     * writes into codeInput and the phone and resend views.
     */
    private void restoreState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String phoneNumber = savedInstanceState.getString("phone_num");
            String code = savedInstanceState.getString("code_num");
            this.remainingTime = savedInstanceState.getLong("count_down_num");
            if (!TextUtils.isEmpty(phoneNumber)) {
                a0(phoneNumber);
                updatePhoneText();
            }
            if (!TextUtils.isEmpty(code)) {
                this.codeInput.setCode(code);
            }
            // A saved 0 means the earlier countdown had finished or never started, so resend is
            // offered at once. Any other value continues the countdown from that remainder.
            if (this.remainingTime == 0) {
                enableRetry();
            } else {
                resumeCountDown();
            }
            CodebookResultHandler.INSTANCE.onActivityResult(12, null);
        }
    }

    private void initTimer() {
        if (this.retryTimer == null) {
            // The second argument is the tick interval in milliseconds. Each tick records the time
            // left so that onSaveInstanceState stores a current value.
            this.retryTimer = new CountDownTimer(this.countDownTime, 1000) {

                @Override // android.os.CountDownTimer
                public void onTick(long millisUntilFinished) {
                    SecureSdkSMSDialog.this.setRemainingTime(millisUntilFinished);
                    SecureSdkSMSDialog.this.updateCountDownUI(millisUntilFinished);
                }

                @Override // android.os.CountDownTimer
                public void onFinish() {
                    SecureSdkSMSDialog.this.countDownFinished = true;
                    SecureSdkSMSDialog.this.setRemainingTime(0L);
                    SecureSdkSMSDialog.this.enableRetry();
                }
            };
        }
    }

    /**
     * If GlobalContext has no context, the toasts keep their empty defaults, and the format,
     * resend text, prefix and colors stay unset.
     */
    private void loadResources() {
        Context context = GlobalContext.getContext();
        if (context != null) {
            this.wrongCodeToast = context.getResources().getString(R.string.omkm_voice_error_code_wrong);
            this.requestLimitToast = context.getResources().getString(R.string.omkm_voice_error_code_request_limit);
            this.blockedToast = context.getResources().getString(R.string.omkm_voice_error_code_blocked);
            this.countDownFormat = context.getResources().getString(R.string.resending_text);
            this.resendText = context.getResources().getString(R.string.resend_text);
            this.phonePrefix = context.getResources().getString(R.string.omkm_voice_reset_prefix);
            this.enabledColor = context.getResources().getColor(R.color.app_color);
            this.disabledColor = context.getResources().getColor(R.color.coui_appcompat_text_color_disabled);
        }
    }

    private void closeDialog() {
        dismiss();
    }

    /**
     * Does nothing until initView has found resendView. The timer callbacks and onProgress can
     * call this before the view exists.
     */
    private void enableRetry() {
        CloudLog.info(TAG, "retryVerifyEnable");
        TextView textView = this.resendView;
        if (textView != null) {
            textView.setText(this.resendText);
            this.resendView.setTextColor(this.enabledColor);
            this.resendView.setClickable(true);
        }
    }

    private void setRemainingTime(long time) {
        this.remainingTime = time;
    }

    /**
     * CountDownTimer.start restarts from the full duration. Cancelling both timers first means a
     * restored continueTimer cannot tick alongside the new countdown.
     */
    private void restartCountDown() {
        CountDownTimer countDownTimer = this.retryTimer;
        if (countDownTimer != null) {
            cancelRetryTimer();
            this.retryTimer.start();
            this.countDownFinished = false;
        }
    }

    /**
     * The +1 rounds up, so 58500 ms left shows 59 and the view-creation call with 59000 shows 60.
     */
    private void updateCountDownUI(long millisUntilFinished) {
        if (this.resendView != null) {
            long t = (millisUntilFinished / 1000) + 1;
            CloudLog.info(TAG, "updateOnTickUI :" + t);
            // Never show more than 60 seconds
            if (t == 61) {
                t = 60;
            }
            // countDownFormat must contain a numeric placeholder for the seconds value.
            String text = String.format(this.countDownFormat, Long.valueOf(t));
            this.resendView.setText(text);
            this.resendView.setTextColor(this.disabledColor);
            // While the countdown runs, the link is drawn in the disabled color and ignores taps.
            // enableRetry reverses all three settings.
            this.resendView.setClickable(false);
        }
    }

    private void updatePhoneText() {
        // Before the view exists only phoneNum is stored; onCreateView calls this again once
        // phoneView has been found.
        if (this.phoneView != null) {
            CloudLog.info(TAG, "updatePhoneTextView  phonenum:" + this.phoneNum);
            this.phoneView.setVisibility(View.VISIBLE);
            String fullStr = this.phonePrefix + " " + this.phoneNum;
            SpannableString spannableString = new SpannableString(fullStr);
            // Only the number is coloured. With a 10-char prefix, a space and an 11-digit number,
            // the span covers 11..22.
            int start = spannableString.length() - this.phoneNum.length();
            spannableString.setSpan(new ForegroundColorSpan(ThemeUtils.getAttrColor(this.phoneView.getContext(), R.attr.couiSkeletonViewColor)), start, fullStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.phoneView.setText(spannableString);
        }
    }

    private void initView(View rootView2) {
        this.contentLayout = (COUIPercentWidthConstraintLayout) rootView2.findViewById(R.id.content_layout);
        this.codeInput = (MyNearCodeInputView) rootView2.findViewById(R.id.code_editor);
        this.titleView = (TextView) rootView2.findViewById(R.id.sms_reset_content);
        this.phoneView = (TextView) rootView2.findViewById(R.id.sms_reset_phone_number);
        // On large screens the content wraps its width, is anchored to the center guideline with
        // the bottom inset as its margin, gets a background and 24dp of bottom padding, and the
        // phone number ends at that guideline.
        if (this.useTabletLayout) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.contentLayout.getLayoutParams();
            params.width = -2;
            params.topToTop = R.id.guideline_center;
            params.bottomMargin = DensityUtils.getBottomInset(getContext());
            this.contentLayout.setLayoutParams(params);
            this.contentLayout.setPercentIndentEnabled(true);
            this.contentLayout.setBackground(getResources().getDrawable(R.drawable.sdk_bg));
            this.contentLayout.setPadding(0, 0, 0, DensityUtils.dp2px(24.0f));
            ConstraintLayout.LayoutParams phoneParams = (ConstraintLayout.LayoutParams) this.phoneView.getLayoutParams();
            phoneParams.endToEnd = R.id.guideline_center;
            this.phoneView.setLayoutParams(phoneParams);
        }
        this.titleView.setText(R.string.omkm_voice_reset_content);
        this.resendView = (TextView) rootView2.findViewById(R.id.reset_resend_tv);
        this.resendView.setTextColor(this.disabledColor);
        ViewStyler.applyDefaultWrap(this.resendView);
        // Resending clears the entered code, restarts the full countdown and asks the bridge for a
        // new SMS code.
        this.resendView.setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                SecureSdkSMSDialog.this.clearCode();
                SecureSdkSMSDialog.this.restartCountDown();
                new CodeBookSecureVerifyBridge().requestSmsCode();
            }
        });
        this.keyboardView = (NumberKeyboardView) rootView2.findViewById(R.id.number_keyboard);
        // The keyboard feeds the code input, and the input reports back to this dialog through
        // onInputChanged and onSuccess.
        NumberKeyboardAdapter keyboardAdapter = new NumberKeyboardAdapter(this.codeInput);
        this.keyboardView.setOnNumberKeyboardListener(keyboardAdapter);
        this.codeInput.setOnInputListener(this);
        ((ImageView) rootView2.findViewById(R.id.title_back_btn)).setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                SecureSdkSMSDialog.this.dismiss();
            }
        });
        // Lets layoutListener watch for the system keyboard for as long as the view exists.
        getDialog().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    public void a0(String phone) {
        CloudLog.info(TAG, "setPhoneNum phone:" + phone);
        this.phoneNum = phone;
    }

    @Override
    public void onDismissRequest() {
        // Posted to the main thread because dismiss touches the fragment and its window.
        ThreadUtils.runOnMainThread(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                SecureSdkSMSDialog.this.dismiss();
            }
        });
    }

    @Override // androidx.fragment.app.DialogFragment
    public int getTheme() {
        return R.style.secure_dialog_style;
    }

    /**
     * Returns true when a foreground activity exists, even if it is not a FragmentActivity or a
     * dialog with this tag is already showing. It returns false when the app is in the background
     * or no foreground activity is known.
     */
    public boolean b0(String phone, boolean reshow) {
        CloudLog.info(TAG, "showWithPhoneNum :" + phone + "  isReShow:" + reshow);
        // Clears any leftover remainder before showing.
        setRemainingTime(0);
        if (!TextUtils.isEmpty(phone)) {
            a0(phone);
            updatePhoneText();
        }
        if (canShow()) {
            Activity currentActivity = CloudActivityManager.getForegroundActivity();
            if (currentActivity != null) {
                if (currentActivity instanceof FragmentActivity) {
                    FragmentManager fm = ((FragmentActivity) currentActivity).getSupportFragmentManager();
                    // Uses the tag to avoid adding a second copy while one is already attached.
                    if (fm.findFragmentByTag(TAG) == null) {
                        new CodeBookSecureVerifyBridge().setDialogShowing(true);
                        super.show(fm, TAG);
                        // A first show starts the full countdown. A reshow leaves the running
                        // countdown alone and only turns resend back on if the countdown has
                        // already ended.
                        if (!reshow) {
                            restartCountDown();
                        } else if (this.countDownFinished) {
                            enableRetry();
                        }
                    }
                }
                updatePhoneText();
                new CodeBookSecureVerifyBridge().registerListener(this);
                return true;
            }
        } else {
            // In the background nothing is shown, but the countdown still restarts.
            restartCountDown();
        }
        return false;
    }

    @Override
    public void onProgress(final int errorCode) {
        CloudLog.info(TAG, "onOmkmVerifySMSCodeResponse  errorCode:" + errorCode);
        // Moved to the main thread because every branch touches views or shows a toast.
        ThreadUtils.runOnMainThread(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                Context context = GlobalContext.getContext();
                switch (errorCode) {
                    // Dismisses the dialog, and onDismiss then clears state and unregisters.
                    case 5201:
                        SecureSdkSMSDialog.this.closeDialog();
                        return;
                    case 5202:
                        // The countdown keeps running, so resend stays disabled and only the
                        // entered code is reset.
                        SecureSdkSMSDialog.this.clearCode();
                        if (context != null) {
                            ToastUtils.showToast(context, SecureSdkSMSDialog.this.wrongCodeToast);
                            return;
                        }
                        return;
                    case 5203:
                        // Stops the countdown and offers resend at once, without a toast.
                        SecureSdkSMSDialog.this.cancelRetryTimer();
                        SecureSdkSMSDialog.this.clearCode();
                        SecureSdkSMSDialog.this.enableRetry();
                        return;
                    case 5204:
                        if (context != null) {
                            ToastUtils.showToast(context, SecureSdkSMSDialog.this.blockedToast);
                        }
                        SecureSdkSMSDialog.this.cancelRetryTimer();
                        SecureSdkSMSDialog.this.clearCode();
                        SecureSdkSMSDialog.this.enableRetry();
                        return;
                    case 5206:
                        if (context != null) {
                            ToastUtils.showToast(context, SecureSdkSMSDialog.this.requestLimitToast);
                        }
                        SecureSdkSMSDialog.this.cancelRetryTimer();
                        SecureSdkSMSDialog.this.clearCode();
                        SecureSdkSMSDialog.this.enableRetry();
                        return;
                    // Any other code is handled like 5206: the timers stop, the code is cleared,
                    // resend is enabled, and the request-limit toast is shown.
                    default:
                        SecureSdkSMSDialog.this.cancelRetryTimer();
                        SecureSdkSMSDialog.this.clearCode();
                        SecureSdkSMSDialog.this.enableRetry();
                        if (context != null) {
                            ToastUtils.showToast(context, SecureSdkSMSDialog.this.requestLimitToast);
                            return;
                        }
                        return;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!(getDialog() == null || getDialog().getWindow() == null)) {
            // FLAG_SECURE keeps the code out of screenshots and non-secure displays. MATCH_PARENT
            // in both dimensions makes the dialog fill the screen.
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Nullable
    @Override // androidx.fragment.app.Fragment
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CloudLog.info(TAG, "onCreateView");
        // Each window call is guarded, since a DialogFragment may have no dialog or window at this
        // point.
        if (!(getDialog() == null || getDialog().getWindow() == null)) {
            // requestFeature must run before content is set, so it comes ahead of inflation.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Keeps the system keyboard hidden when the dialog opens. layoutListener also closes
            // it if it appears later.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        this.useTabletLayout = getResources().getBoolean(R.bool.large_screen);
        // initView runs only when the superclass supplies no view, so the layout is inflated and
        // wired a single time here.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.layout_sms_reset, container, false);
            initView(this.rootView);
        }
        updatePhoneText();
        // Shows the initial state: resend enabled after a finished countdown, otherwise the
        // disabled link reading 60. restoreState, called next, can override both.
        if (this.countDownFinished) {
            enableRetry();
        } else {
            updateCountDownUI(this.countDownTime);
        }
        restoreState(savedInstanceState);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        // remainingTime is zeroed when the countdown has finished.
        if (this.countDownFinished) {
            setRemainingTime(0);
        }
        // Both timers are cancelled so that no tick or finish callback reaches this fragment after
        // it is destroyed.
        CountDownTimer countDownTimer = this.retryTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        CountDownTimer countDownTimer2 = this.continueTimer;
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in initView. It assumes the dialog and its window still exist
        // at this point.
        getDialog().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Resets the code, phone number and timers, then undoes the registerListener and
        // setDialogShowing(true) calls made in the constructor and b0.
        super.onDismiss(dialog);
        CloudLog.info(TAG, "onDismiss");
        clearCode();
        this.phoneNum = "";
        cancelRetryTimer();
        SecureVerifyBridge bridge = new CodeBookSecureVerifyBridge();
        bridge.unregisterListener(this);
        bridge.setDialogShowing(false);
    }

    @Override
    public void onResume() {
        // Gives the code input focus each time the dialog comes to the front.
        this.codeInput.requestEditFocus();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones restoreState reads.
        outState.putString("phone_num", this.phoneNum);
        outState.putLong("count_down_num", this.remainingTime);
        outState.putString("code_num", this.codeInput.getPhoneCode());
    }

    @Override
    public void onInputChanged(String code) {
    }

    @Override
    public void onSuccess(String token) {
        CloudLog.info(TAG, "onSuccess");
        // Hands the token from the code input to the bridge.
        new CodeBookSecureVerifyBridge().verifySmsCode(token);
    }
}
