/*
 * Collects a six-digit security code twice and then saves it, either on the server or through a
 * web page. The first entry is checked locally by isValidPassword and sent to
 * SecureSecretViewModel.verifyCode. A verify result with code 0 stores it in firstCode and
 * switches the screen to the confirm step. A matching second entry calls saveSecret with the
 * stored question data in modify mode, or otherwise opens the security code web page; a mismatch
 * returns to the first step. A save result updates the stored password version, marks any sticky
 * PasswordEvent received from EventBus, reposts it and finishes.
 */
package com.heytap.cloud.securepassword;

import com.heytap.cloud.R;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.base.commonsdk.protocol.SyncURLManager;
import com.cloud.base.commonsdk.securepassword.PasswordEvent;
import com.cloud.base.commonsdk.securepassword.network.RequestConfigs$RespCodeEnum;
import com.cloud.base.commonsdk.securepassword.network.ResponseInfo;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.heytap.cloud.commonbase.utils.NetworkUtils2;
import com.heytap.cloud.securepassword.bean.SecretEntity;
import com.heytap.cloud.secure.securepassword.widget.MyNearCodeInputView;
import com.heytap.cloud.securepassword.widget.NumberKeyBoardListener;
import com.heytap.cloud.securepassword.widget.NumberKeyboardView;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.utils.WindowUtils;
import com.heytap.cloud.ui.utils.ToastUtils;

import executor.TaskExecutor;

import helper.MessageUtils;
import helper.KeyboardUtils;

import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import passwordstore.PasswordStorage;

import sync.SyncManager;

import webpage.WebPageLauncher;

@Route(path = "/oppoui/SecureSecretActivity")
public class SecureSecretActivity extends CloudBaseActivity implements MyNearCodeInputView.OnInputListener {
    private MyNearCodeInputView codeInputView;
    private TextView titleView;
    private TextView tipView;
    private COUIToolbar toolbar;
    private TextView errorView;
    private View navigationBarView;
    /**
     * True when the starting intent carries a SecretEntity under extra_password; savedSecret is
     * set at the same moment, so in modify mode it is non-null when saveSecret reads its qid and
     * qas.
     */
    private boolean isModifyMode = false;
    private AlertDialog exitDialog;
    /**
     * Null during the first entry and holding the verified code during the confirm step; back and
     * navigation handling use it to tell the two steps apart.
     */
    private String firstCode;
    private SecureSecretViewModel viewModel;
    private static final String TAG = "SecureSecretActivity_lumi";
    private SecretEntity savedSecret;
    /**
     * Latest event from the sticky subscription, kept so handleSaveResult can mark it and repost
     * it.
     */
    private PasswordEvent passwordEvent;
    private AppBarLayout appBarLayout;
    /**
     * Bundle key for the partly typed code; only the input field is saved, firstCode is not.
     */
    private final String saveStateKey = "secret_key";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_secure_secret;
    }

    @Override
    protected boolean useAppBarLayout() {
        return true;
    }

    private boolean checkNetwork(Context context) {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, RequestConfigs$RespCodeEnum.NET_CONNECT_ERROR.getMsg());
            return false;
        }
        return true;
    }

    // Rejects codes whose halves repeat or whose digits run consecutively
    private boolean isValidPassword(String password) {
        if (password.length() != 6) {
            return false;
        }
        // Example: 123123 has equal halves and is rejected before the digit check.
        if (password.substring(0, 3).equals(password.substring(3, 6))) {
            return false;
        }
        // Worked example: for 123456 every gap from the first digit equals its index, so the loop
        // ends and the code is rejected; for 135790 the gap at index 1 is 2, so it is accepted
        // there. Index 0 always gives 0, so the earliest accept is at index 1.
        char[] charArray = password.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            if (Math.abs(charArray[i] - charArray[0]) != i) {
                return true;
            }
        }
        return false;
    }

    private void clearInput() {
        codeInputView.setCode("");
    }

    private void restoreState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String code = savedInstanceState.getString(saveStateKey);
            if (!TextUtils.isEmpty(code)) {
                codeInputView.setCode(code);
            }
        }
    }

    private void showNetworkError() {
        clearInput();
        ToastUtils.showToast(this, RequestConfigs$RespCodeEnum.NET_CONNECT_ERROR.getMsg());
    }

    /**
     * Both branches end by reposting the event and finishing, so a failed save also closes the
     * screen after its toast. A CODE_BOOK event becomes UPDATE_CODE_BOOK_FAIL or
     * UPDATE_CODE_BOOK_SUCCESS; other events are reposted unchanged.
     */
    private void handleSaveResult(ResponseInfo result) {
        int errCode = result.errCode;
        if (errCode != 0) {
            ToastUtils.showToast(this, RequestConfigs$RespCodeEnum.getMsg(errCode));
            if (passwordEvent != null && passwordEvent.getEvent() != null && passwordEvent.getEvent() == PasswordEvent.EVENT.CODE_BOOK) {
                passwordEvent.setEvent(PasswordEvent.EVENT.UPDATE_CODE_BOOK_FAIL);
            }
        } else {
            Logger.warn(TAG, "onKeyBoardClick savePasswordVersion hasVersion:" + !TextUtils.isEmpty(result.data));
            // On success the returned version is stored and the update time reset to 0, then a
            // sync refresh runs on the task executor rather than in this observer.
            PasswordStorage.savePasswordVersion(this, result.data);
            PasswordStorage.saveUpdateTime(this, 0L);
            ToastUtils.showToastById(this, R.string.phone_code_set_suc);
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    SyncManager.getInstance().refresh();
                }
            });
            if (passwordEvent != null && passwordEvent.getEvent() != null && passwordEvent.getEvent() == PasswordEvent.EVENT.CODE_BOOK) {
                passwordEvent.setEvent(PasswordEvent.EVENT.UPDATE_CODE_BOOK_SUCCESS);
            }
        }
        postPasswordEvent();
        finish();
    }

    private void showKeyboardDelayed() {
        // Requests the soft keyboard 200 ms later through the view's queue, after onResume has
        // already asked for input focus.
        codeInputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(codeInputView);
            }
        }, 200L);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        setContentView(getLayoutId());
        // FLAG_SECURE keeps this window out of screenshots and non-secure displays while a code is
        // on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setNavigationBarColor(getColor(R.color.coloros_navigation_bar_color));
        initAppBar();
        // Views must exist before the observers and restoreState run, since both use
        // codeInputView.
        initViews();
        observeViewModel();
        // Registering here delivers any sticky PasswordEvent straight to onUpdateSecurePassword;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        restoreState(savedInstanceState);
    }

    private void initAppBar() {
        appBarLayout = findViewById(R.id.appbar_layout);
        bindAppBar(appBarLayout, null);
    }

    private void initViews() {
        codeInputView = findViewById(R.id.phone_code_input);
        titleView = findViewById(R.id.tv_title);
        tipView = findViewById(R.id.tv_tip);
        errorView = findViewById(R.id.tv_error);
        navigationBarView = findViewById(R.id.navigation_bar_layout);
        NumberKeyboardView numberKeyboardView = findViewById(R.id.keyboard_view);
        numberKeyboardView.setOnNumberKeyboardListener(new NumberKeyBoardListener(codeInputView));
        codeInputView.setOnInputListener(this);

        if (getIntent().getSerializableExtra("extra_password") != null) {
            isModifyMode = true;
            savedSecret = (SecretEntity) getIntent().getSerializableExtra("extra_password");
            titleView.setText(getString(R.string.phone_code_input_title_old));
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.coui_back_arrow);
        toolbar.setNavigationOnClickListener(view -> onToolbarBack(view));

        adjustTipGravity();
    }

    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(SecureSecretViewModel.class);
        // A null save result shows an unknown-error toast and finishes; a non-null one goes to
        // handleSaveResult, which finishes too.
        viewModel.getSaveResult().observe(this, new Observer<ResponseInfo>() {
            @Override
            public void onChanged(ResponseInfo result) {
                if (result != null) {
                    handleSaveResult(result);
                } else {
                    showUnknownErrorAndExit();
                }
            }
        });

        // The error text is ignored; any save error clears the input and shows the network toast,
        // leaving firstCode set so the user stays on the confirm step.
        viewModel.getSaveError().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                showNetworkError();
            }
        });

        viewModel.getVerifyResult().observe(this, new Observer<ResponseInfo>() {
            @Override
            public void onChanged(ResponseInfo result) {
                if (result != null) {
                    int errCode = result.errCode;
                    // Only code 0 moves to the confirm step, and firstCode takes the code the view
                    // model sent, not the current input. Every outcome clears the input and hides
                    // the loading shown by onSuccess.
                    if (errCode == 0) {
                        firstCode = viewModel.getSecretCode();
                        titleView.setText(getString(R.string.phone_code_input_title_enter_again));
                        setTip(getString(R.string.phone_code_input_tip_enter_again));
                    } else {
                        ToastUtils.showToast(SecureSecretActivity.this, RequestConfigs$RespCodeEnum.getMsg(errCode));
                    }
                } else {
                    MessageUtils.showMessage(SecureSecretActivity.this, R.string.register);
                }
                clearInput();
                dismissLoading();
            }
        });

        viewModel.getVerifyError().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                dismissLoading();
                clearInput();
                ToastUtils.showToast(SecureSecretActivity.this, RequestConfigs$RespCodeEnum.NET_CONNECT_ERROR.getMsg());
            }
        });
    }

    private boolean isModifyMode() {
        return isModifyMode;
    }

    private void onToolbarBack(View view) {
        onBackClick();
    }

    /**
     * Restores the mode-specific first title and the first tip, and clears firstCode, so the next
     * full entry is validated and verified again.
     */
    private void resetToFirstStep() {
        if (isModifyMode()) {
            titleView.setText(getString(R.string.phone_code_input_title_old));
        } else {
            titleView.setText(getString(R.string.phone_code_input_title));
        }
        setTip(getString(R.string.phone_code_input_tip));
        firstCode = null;
        clearInput();
    }

    private void postPasswordEvent() {
        if (passwordEvent != null && passwordEvent.getEvent() != null) {
            Logger.info(TAG, passwordEvent.toString());
            EventBus.getDefault().post(passwordEvent);
        }
    }

    @Override
    protected void onResume() {
        // Focus is requested before super.onResume; the keyboard follows after the delay.
        codeInputView.requestInputFocus();
        showKeyboardDelayed();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        EventBus.getDefault().unregister(this);
    }

    private void setTip(String message) {
        tipView.setText(message);
        adjustTipGravity();
    }

    private void showExitDialog() {
        // Built once and reused. Cancel only closes the dialog, while confirm closes it and the
        // activity. Show is skipped while it is visible or once the activity is finishing or
        // destroyed.
        if (exitDialog == null) {
            exitDialog = CloudCommonDialogHelper.createBuilder(this)
                    .setTitle(R.string.exit_entering_dialog_title)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.exit_entering_dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Logger.verbose(TAG, "Positive onClick");
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .create();
        }
        if (!exitDialog.isShowing() && canShowDialog()) {
            exitDialog.show();
        }
    }

    private void showUnknownErrorAndExit() {
        ToastUtils.showToast(this, RequestConfigs$RespCodeEnum.UNKNOWN_ERROR.getMsg());
        finish();
    }

    private void adjustTipGravity() {
        // Decides alignment after the next layout, when the line count is known: more than one
        // line is start-aligned, one line centered. Each setTip adds a fresh one-shot listener.
        tipView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (tipView.getLineCount() > 1) {
                    tipView.setGravity(Gravity.START);
                } else {
                    tipView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                // Remove the listener to avoid continuous callbacks
                tipView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    protected void onInsetsApplied(@NonNull View v, @NonNull WindowInsetsCompat insets) {
        super.onInsetsApplied(v, insets);
        WindowUtils.applyNavigationBarPadding(getWindow(), navigationBarView);
    }

    /**
     * On the confirm step this returns to the first step; otherwise setting a new code asks
     * through the exit dialog, and modify mode leaves at once.
     */
    @Override
    protected void onNavigationClick() {
        Logger.verbose(TAG, "NavigationOnClick");
        if (firstCode != null) {
            resetToFirstStep();
        } else if (!isModifyMode()) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * Same order as onNavigationClick, except that modify mode goes through the base class's back
     * handling instead of calling finish directly.
     */
    @Override
    public void onBackClick() {
        if (firstCode != null) {
            resetToFirstStep();
        } else if (isModifyMode()) {
            super.onBackClick();
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onCodeChanged(String password) {
        // Any edit hides the invalid-code message set by onSuccess.
        if (errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.GONE);
        }
        Logger.verbose(TAG, "password input changed");
    }

    @Override
    public void onSuccess(String password) {
        if (firstCode != null) {
            if (!checkNetwork(this)) {
                clearInput();
                return;
            }
            // Example: 246810 then 246810 goes on to save; 246810 then 246811 shows the retry
            // message and returns to step one, dropping firstCode.
            if (firstCode.equals(password)) {
                if (isModifyMode()) {
                    viewModel.saveSecret(firstCode, savedSecret.qid.trim(), savedSecret.qas.trim());
                } else if (!checkNetwork(this)) {
                    clearInput();
                } else {
                    // Captured in a local so the runnable uses the confirmed value even if
                    // firstCode is reset before it runs.
                    final String confirmedCode = firstCode;
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            WebPageLauncher.open(SecureSecretActivity.this, confirmedCode, "set_secret", false, true,
                                    SyncURLManager.getInstance().getOcloudWebHost() + "/securitycode.html?isretrieve=false&need_host=true");
                        }
                    });
                }
            } else {
                MessageUtils.showMessage(this, R.string.phone_code_retry_error);
                resetToFirstStep();
            }
        } else {
            if (!checkNetwork(this)) {
                clearInput();
                return;
            }
            // A valid code shows loading and goes to the server; the answer returns through the
            // verify observers. An invalid one shows the inline error and clears the input.
            if (isValidPassword(password)) {
                showLoading(false);
                viewModel.verifyCode(password);
            } else {
                errorView.setVisibility(View.VISIBLE);
                clearInput();
            }
        }
    }

    protected boolean canShowDialog() {
        return !isDestroyed() && !isFinishing();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the partial code so restoreState can refill the field after recreation.
        outState.putString(saveStateKey, codeInputView.getPhoneCode());
    }

    /**
     * Being sticky, this receives a PasswordEvent posted before registration, and a later post
     * replaces the stored one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateSecurePassword(PasswordEvent event) {
        Logger.info(TAG, "event = " + event);
        passwordEvent = event;
    }
}
