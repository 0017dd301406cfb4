/*
 * Screen where the user types a six-character secure password twice, once to enter it and once to
 * confirm it. The first entry must pass a local pattern check and then a server strength check run
 * through SecureSecretViewModel. A confirmed entry either updates an existing password, when the
 * intent carries a SecretEntity, or opens the secure web page to set a new one. firstInput holds
 * the step. A sticky PasswordEvent from EventBus is rewritten with the save outcome and posted
 * again before the screen closes.
 */
package com.heytap.cloud.secure.securepassword;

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
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.heytap.cloud.commonbase.utils.DisplayUtils;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.netrequest.cloudconfig.CloudAppConfigCenter;
import com.heytap.cloud.securepassword.bean.SecretEntity;
import com.cloud.base.commonsdk.securepassword.network.RequestConfigs$RespCodeEnum;
import com.cloud.base.commonsdk.securepassword.network.ResponseInfo;
import com.heytap.cloud.secure.securepassword.widget.MyNearCodeInputView;
import com.heytap.cloud.secure.securepassword.widget.NumberKeyboardAdapter;
import com.heytap.cloud.securepassword.widget.NumberKeyboardView;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.utils.ToastUtils;
import com.heytap.cloud.ui.utils.WindowInsetsUtils;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import utils.CloudLog;
import secure.password.PasswordManager;
import secure.password.PasswordPreferences;
import thread.ThreadUtils;
import app.ui2.JumpHelper;

@Route(path = "/secure/SecureSecretActivity")
public class SecureSecretActivity extends CloudBaseActivity implements MyNearCodeInputView.OnInputListener {
    private static final String TAG = "SecureSecretActivity_alex";

    /**
     * Bundle key for the partly typed code kept across recreation.
     */
    private final String secretKey = "secret_key";

    private SecureSecretViewModel viewModel;

    private MyNearCodeInputView codeInputView;

    private TextView titleView;

    private TextView subtitleView;

    private TextView errorView;

    private COUIToolbar toolbar;

    private AlertDialog exitDialog;

    private View contentView;

    private AppBarLayout appBarLayout;

    /**
     * Set only in edit mode; supplies the question id and answer sent with the update.
     */
    private SecretEntity secretEntity;

    /**
     * Null during the first step. During the confirmation step it holds the first entry the server
     * accepted.
     */
    private String firstInput;

    private boolean hasSecret = false;

    /**
     * True only between a restore in onCreate and the next onResume, so that this resume keeps the
     * restored digits instead of clearing them.
     */
    private boolean codeRestored = false;

    /**
     * The last PasswordEvent delivered by EventBus, or null until one arrives.
     */
    private PasswordEvent passwordEvent;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_secure_secret;
    }

    @Override
    protected boolean isInterceptBackPressed() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloudLog.error(TAG, "onCreate");
        setContentView(R.layout.activity_secure_secret);
        // FLAG_SECURE keeps the window content out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setNavigationBarColor(getColor(R.color.cloud_transparent));

        setupAppBar();

        initView();
        observeViewModel();

        // Registering delivers any sticky PasswordEvent already posted, and onUpdateSecurePassword
        // stores it.
        EventBus.getDefault().register(this);

        // Must run after initView because it writes into codeInputView. It also runs before the
        // first onResume, so codeRestored is set in time.
        restoreCodeInput(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Every other resume, such as a return from the web page, starts with an empty code.
        if (!codeRestored) {
            codeInputView.setCode("");
        }
        codeRestored = false;
        focusCodeInputDelayed();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(secretKey, codeInputView.getPhoneCode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here stops a showing exit dialog from leaking the destroyed activity's
        // window.
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        // Pairs with the register call in onCreate; without it EventBus would keep a reference to
        // this destroyed instance.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNavigationOnClick() {
        CloudLog.info(TAG, "NavigationOnClick");
        // Same three-way rule as the back key: leave the confirmation step, ask before abandoning
        // a new password, or close directly when editing.
        if (firstInput != null) {
            resetToFirstStep();
        } else if (!isEditMode()) {
            showExitDialog();
        } else {
            finish();
        }
    }


    @Override
    public void onBackPressedCompat() {
        if (firstInput != null) {
            resetToFirstStep();
        } else if (!isEditMode()) {
            showExitDialog();
        } else {
            super.onBackPressedCompat();
        }
    }

    @Override
    protected void onApplyWindowInsetsContentView(@NonNull View contentView, @NonNull WindowInsetsCompat insets) {
        super.onApplyWindowInsetsContentView(contentView, insets);
        // Pads the content_layout field, not the contentView parameter, by the navigation bar
        // inset.
        WindowInsetsUtils.applyNavigationBarPadding(getWindow(), this.contentView);
    }

    @Override
    protected boolean isActivate() {
        // Checked before the exit dialog is shown, so it is not shown on a finishing or destroyed
        // activity.
        return !isDestroyed() && !isFinishing();
    }

    @Override
    public void onInputChanged(String password) {
        if (errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.GONE);
        }
        CloudLog.info(TAG, "password input");
    }

    /**
     * Receives the entered code. With firstInput null this is the first step: network check, local
     * pattern check, then server strength check. Otherwise it is the confirmation: a match saves
     * or sets the password, and a mismatch shows a toast and returns to step one.
     */
    @Override
    public void onSuccess(String password) {
        if (firstInput != null) {
            if (!checkNetworkAvailable(this)) {
                clearCodeInput();
                return;
            }
            if (firstInput.equals(password)) {
                if (isEditMode()) {
                    // Edit mode updates the existing password on the server with qid and qas
                    // trimmed; the result arrives through getVerifyResult.
                    viewModel.verifyPassword(firstInput, secretEntity.qid.trim(), secretEntity.qas.trim());
                } else {
                    if (!checkNetworkAvailable(this)) {
                        clearCodeInput();
                        return;
                    }
                    // Copied to a final local so the background runnable keeps the confirmed value
                    // even if firstInput is later reset.
                    final String confirmedInput = firstInput;
                    ThreadUtils.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            CloudLog.info(TAG, "set password");
                            // The confirmed password goes to JumpHelper.openSecureWeb with the
                            // set_secret action and a URL built from the configured web host.
                            JumpHelper.openSecureWeb(SecureSecretActivity.this, confirmedInput, "set_secret", false,
                                    true, CloudAppConfigCenter.getWebHost() + "/securitycode.html?isretrieve=false&need_host=true");
                        }
                    });
                }
            } else {
                ToastUtils.showToast(this, R.string.common_verification_failure);
                resetToFirstStep();
            }
        } else {
            if (!checkNetworkAvailable(this)) {
                clearCodeInput();
                return;
            }
            if (isValidPassword(password)) {
                // The loading dialog stays up until the createResult or createError observer hides
                // it.
                showLoadingDialog(false);
                viewModel.createPassword(password);
            } else {
                errorView.setVisibility(View.VISIBLE);
                clearCodeInput();
            }
        }
    }

    private boolean checkNetworkAvailable(Context context) {
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(context, RequestConfigs$RespCodeEnum.NET_CONNECT_ERROR.getMsg());
            return false;
        }
        return true;
    }

    /**
     * Rejects codes that are not exactly six characters long, codes whose two halves repeat, and
     * codes where each character is i steps from the first. For example, 123456 and 654321 fail
     * the last test, 123123 and 111111 fail the second, and 135790 passes because its second
     * character is two steps from the first.
     */
    private boolean isValidPassword(String password) {
        if (password.length() != 6) {
            // not 6 digits
            return false;
        }

        if (password.substring(0, 3).equals(password.substring(3, 6))) {
            // abcabc
            return false;
        }

        char[] chars = password.toCharArray();
        // At i = 0 the difference is always 0, so the first mismatch at any later position accepts
        // the code. Reaching the end means every character is exactly i away from the first.
        for (int i = 0; i < chars.length; i++) {
            if (Math.abs(chars[i] - chars[0]) != i) {
                return true;
            }
        }

        // abcdef
        return false;
    }

    private void clearCodeInput() {
        codeInputView.setCode("");
    }

    private void restoreCodeInput(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // An empty or missing code leaves codeRestored false, so onResume clears the field as
            // usual.
            String phoneCode = savedInstanceState.getString(secretKey);
            if (!TextUtils.isEmpty(phoneCode)) {
                codeInputView.setCode(phoneCode);
                codeRestored = true;
            }
        }
    }

    private void onVerifyRequestError() {
        clearCodeInput();
        ToastUtils.showToast(this, RequestConfigs$RespCodeEnum.NET_CONNECT_ERROR.getMsg());
    }

    /**
     * Handles the edit-mode update result. On success it stores the returned version, resets the
     * lock value to 0 and runs PasswordManager.notifyCurrentState on a background thread; on
     * failure it shows the code's message. In both cases a CODE_BOOK event becomes its success or
     * failure kind, other kinds are posted unchanged, and the screen finishes.
     */
    private void handleSaveResult(CloudAppBaseResponse<ResponseInfo> response) {
        if (!response.isSucceed()) {
            ToastUtils.showToast(this, RequestConfigs$RespCodeEnum.getMsg(response.code));
            if (passwordEvent != null && passwordEvent.getEvent() != null &&
                    passwordEvent.getEvent() == PasswordEvent.EVENT.CODE_BOOK) {
                passwordEvent.setEvent(PasswordEvent.EVENT.UPDATE_CODE_BOOK_FAIL);
            }
        } else {
            CloudLog.warn(TAG, "onKeyBoardClick savePasswordVersion hasVersion:" + !TextUtils.isEmpty(response.data.data));
            // A stored non-empty version later lets BaseSecureManager skip the server existence
            // check.
            PasswordPreferences.setPasswordVersion(this, response.data.data);
            PasswordPreferences.setPasswordLock(this, 0L);
            ToastUtils.showToast(this, R.string.password_input_finish);
            ThreadUtils.runAsync(new Runnable() {
                @Override
                public void run() {
                    PasswordManager.getInstance().notifyCurrentState();
                }
            });
            if (passwordEvent != null && passwordEvent.getEvent() != null &&
                    passwordEvent.getEvent() == PasswordEvent.EVENT.CODE_BOOK) {
                passwordEvent.setEvent(PasswordEvent.EVENT.UPDATE_CODE_BOOK_SUCCESS);
            }
        }
        postPasswordEvent();
        finish();
    }

    private void focusCodeInputDelayed() {
        // After a 200 ms delay, passes codeInputView to DisplayUtils.hideSoftInput; this method
        // requests no focus.
        codeInputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                DisplayUtils.hideSoftInput(codeInputView);
            }
        }, 200);
    }

    private void setupAppBar() {
        appBarLayout = findViewById(R.id.app_bar_layout);
        setActionBarAndContentTopPadding(appBarLayout, null);
    }


    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(SecureSecretViewModel.class);
        // A null update response shows an unknown-error toast and closes the screen; a non-null
        // one goes to handleSaveResult, which also finishes.
        viewModel.getVerifyResult().observe(this, new Observer<CloudAppBaseResponse<ResponseInfo>>() {
            @Override
            public void onChanged(CloudAppBaseResponse<ResponseInfo> response) {
                if (response != null) {
                    handleSaveResult(response);
                } else {
                    showUnknownErrorAndExit();
                }
            }
        });

        viewModel.getVerifyError().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String errorCode) {
                // An update failure only clears the field, so the screen stays in the confirmation
                // step for a retry.
                onVerifyRequestError();
            }
        });
        viewModel.getCreateResult().observe(this, new Observer<CloudAppBaseResponse<ResponseInfo>>() {
            @Override
            public void onChanged(CloudAppBaseResponse<ResponseInfo> response) {
                if (response != null) {
                    if (response.isSucceed()) {
                        // Only a first entry the server accepts moves the screen to confirmation.
                        // The password comes from the ViewModel, which stored it when
                        // createPassword started.
                        firstInput = viewModel.getPassword();
                        titleView.setText(getString(R.string.confirm_secret_title));
                        setSubtitle(getString(R.string.confirm_secret_tip));
                    } else {
                        ToastUtils.showToast(SecureSecretActivity.this, RequestConfigs$RespCodeEnum.getMsg(response.code));
                    }
                } else {
                    ToastUtils.showToast(SecureSecretActivity.this, R.string.cloud_no_network);
                }

                // Runs for every outcome: it clears the field for the next entry and closes the
                // loading dialog opened in onSuccess.
                clearCodeInput();
                hideLoadingDialog();
            }
        });

        viewModel.getCreateError().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String Code) {

                hideLoadingDialog();
                clearCodeInput();
                ToastUtils.showToast(SecureSecretActivity.this, RequestConfigs$RespCodeEnum.NET_CONNECT_ERROR.getMsg());
            }
        });
    }


    private boolean isEditMode() {
        return hasSecret;
    }

    private void onNavigationClicked(View v) {
        onBackPressedCompat();
    }

    /**
     * Restores the title for the current mode and the first-step subtitle, drops firstInput and
     * clears the field.
     */
    private void resetToFirstStep() {
        if (isEditMode()) {
            titleView.setText(getString(R.string.secure_secret_title));
        } else {
            titleView.setText(getString(R.string.secure_tip_title));
        }
        setSubtitle(getString(R.string.secure_tip_top));
        firstInput = null;
        clearCodeInput();
    }

    private void initView() {
        codeInputView = findViewById(R.id.input_number_box);
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);
        errorView = findViewById(R.id.error_tip_top);
        contentView = findViewById(R.id.content_layout);
        NumberKeyboardView keyboardView = findViewById(R.id.number_keyboard_view);
        NumberKeyboardAdapter keyboardAdapter = new NumberKeyboardAdapter(codeInputView);
        keyboardView.setOnNumberKeyboardListener(keyboardAdapter);
        codeInputView.setOnInputListener(this);

        // A SecretEntity extra switches the screen to edit mode and sets the edit title.
        if (getIntent().getSerializableExtra("extra_password") != null) {
            hasSecret = true;
            secretEntity = (SecretEntity) getIntent().getSerializableExtra("extra_password");
            titleView.setText(getString(R.string.secure_secret_title));
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.unit_d_ic_common_back);
        // The toolbar arrow goes through onBackPressedCompat, so it follows the same step and exit
        // rules as the back key.
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);

        adjustSubtitleGravity();
    }

    private void postPasswordEvent() {
        // Nothing is posted if no sticky event was received or its kind is null.
        if(passwordEvent != null && passwordEvent.getEvent() != null){
            CloudLog.error(TAG, passwordEvent.toString());
            EventBus.getDefault().post(passwordEvent);
        }
    }

    private void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        // Gravity is worked out again after each text change because the line count depends on the
        // new text.
        adjustSubtitleGravity();
    }

    private void showExitDialog() {
        // Built once and reused. The positive button closes the screen; the negative button only
        // dismisses the dialog.
        if (exitDialog == null) {
            exitDialog = CloudCommonDialogHelper.createDialogBuilder(this)
                    .setTitle(R.string.secure_exit_tip)
                    .setNegativeButton(R.string.common_cancel, null)
                    .setPositiveButton(R.string.secure_exit_tip_positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CloudLog.info(TAG, "Positive onClick");
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .create();

        }
        // Keeps repeated back presses from stacking the dialog.
        if (!exitDialog.isShowing() && isActivate()) {
            exitDialog.show();
        }
    }

    private void showUnknownErrorAndExit() {
        ToastUtils.showToast(this, RequestConfigs$RespCodeEnum.UNKNOWN_ERROR.getMsg());
        finish();
    }

    private void adjustSubtitleGravity() {
        // The line count is known only after layout, so a one-shot global layout listener applies
        // it. Multi-line subtitles align to the start and single-line ones are centred, and the
        // listener removes itself after one pass.
        subtitleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (subtitleView.getLineCount() > 1) {
                    subtitleView.setGravity(Gravity.START);
                } else {
                    subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                subtitleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Sticky subscription on the main thread: the last posted PasswordEvent arrives at
     * registration, and any later post replaces the stored one.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateSecurePassword(PasswordEvent passwordEvent) {
        CloudLog.error(TAG, "event = " + passwordEvent);
        this.passwordEvent = passwordEvent;
    }
}
