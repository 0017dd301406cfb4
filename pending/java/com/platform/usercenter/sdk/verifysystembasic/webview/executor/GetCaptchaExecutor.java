/*
 * Handles the getCaptcha call from a web page: it fetches captcha HTML for a process token, shows
 * the captcha through a headless fragment, and reports the outcome back through the JS callback.
 * executeDate observes the view model's result and, on success with data, hands off to
 * startCaptcha. startCaptcha adds VerifyCaptchaFragment and listens for that fragment's result.
 * extracted turns the result string into the JSON sent to the page and uploads tracking events,
 * with the type value choosing between the verification and binding trace sets. Injection happens
 * in the constructor only when the system is initialised, and executeDate fails the callback
 * otherwise.
 */
package com.platform.usercenter.sdk.verifysystembasic.webview.executor;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;
import com.platform.usercenter.basic.core.mvvm.Resource;
import com.platform.usercenter.sdk.verifysystembasic.GuarderBindTrace;
import com.platform.usercenter.sdk.verifysystembasic.GuarderVerificationTrace;
import com.platform.usercenter.sdk.verifysystembasic.data.request.GetCaptchaHtml;
import com.platform.usercenter.sdk.verifysystembasic.di.VerifySystemAppInject;
import com.platform.usercenter.sdk.verifysystembasic.di.component.VerifySystemBasicComponent;
import com.platform.usercenter.sdk.verifysystembasic.observer.VerifyCaptchaObserver;
import com.platform.usercenter.sdk.verifysystembasic.trace.rumtime.VerifySysAutoTrace;
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.VerifySysBasicViewModel;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.heytap.fennevex.executor.UwsBaseExecutor;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Provider;

@JsApi(
        method = "getCaptcha",
        product = "verify_sys"
)
@UwsSecurityExecutor(permissionType = 3, score = 20)
public class GetCaptchaExecutor extends UwsBaseExecutor {

    private static final String TAG = "GetCaptchaExecutor";
    /**
     * A fixed tag lets startCaptcha find a captcha fragment left from an earlier call and remove
     * it before adding a new one.
     */
    private static final String VERIFY_CAPTCHA_FRAGMENT_TAG = "VERIFY_CAPTCHA_FRAGMENT_TAG";
    /**
     * Created in the constructor only when VerifySystemAppInject reports it is initialised; it
     * then injects mFactoryProvider into this executor.
     */
    VerifySystemBasicComponent mVerifySystemBasicComponent;
    /**
     * Set by injection, so it stays null if initialisation had not happened when the executor was
     * built.
     */
    Provider<ViewModelProvider.Factory> mFactoryProvider;
    // 安全验证
    static final String GUARDER_VERIFICATION = "0";
    // 安全绑定
    static final String GUARDER_BIND = "1";


    public GetCaptchaExecutor() {
        if (VerifySystemAppInject.Companion.getMHasInit()) {
            UCLogUtil.i(TAG, "mHastInit = false");
            mVerifySystemBasicComponent = VerifySystemAppInject.Companion.getInstance().provideVerifySystemBasicComponentFactory().create();
            mVerifySystemBasicComponent.inject(this);
        }
    }

    @Override
    protected void executeDate(final IUwsFragmentInterface fragment, final JsApiObject jsApiObject, final IJsApiCallback callback)
            throws IllegalArgumentException {
        // Rejects the call while the system is not initialised, the same flag that decides whether
        // the constructor injected mFactoryProvider.
        if (!VerifySystemAppInject.Companion.getMHasInit()) {
            invokeFail(callback);
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        JSONObject jsonObject = jsApiObject.asObject();
        // A missing key yields an empty string rather than null, so the request is still sent.
        String processToken = jsonObject.optString("processToken");
        // The view model is scoped to the activity, so repeated calls from pages in the same
        // activity share one instance.
        VerifySysBasicViewModel verifySysBasicViewModel = ViewModelProviders.of(activity, mFactoryProvider.get()).get(VerifySysBasicViewModel.class);
        // Only "0" selects the verification traces later on; "1", a missing value or anything else
        // selects the binding traces.
        String type = jsonObject.optString("type");// 验证码类型 0-安全验证；1-安全绑定
        // The observer follows the activity's lifecycle. A status that is neither success nor
        // error triggers nothing, so the callback is only answered on one of those two.
        verifySysBasicViewModel.getCaptchaHtml(processToken).observe(activity, resource -> {
            if (Resource.isSuccessed(resource.status)) {
                if (resource.data != null) {
                    startCaptcha(activity, resource.data, callback, type);
                } else {
                    invokeFail(callback);
                }

            } else if (Resource.isError(resource.status)) {
                // A request error is still reported through invokeSuccess, carrying the code and
                // message so the page can read them; only a JSON failure here ends in invokeFail.
                try {
                    JSONObject errorObject = new JSONObject();
                    errorObject.put("code", resource.code);
                    errorObject.put("message", resource.message);
                    invokeSuccess(callback, errorObject);
                } catch (JSONException e) {
                    invokeFail(callback);
                }
            }
        });
    }

    /**
     * 弹出验证码
     */
    private void startCaptcha(final FragmentActivity activity, final GetCaptchaHtml.Result result, final IJsApiCallback callback, final String type) {
        final FragmentManager supportFragmentManager = activity.getSupportFragmentManager();

        Fragment fragment = supportFragmentManager.findFragmentByTag(VERIFY_CAPTCHA_FRAGMENT_TAG);
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        // Removing the earlier fragment in the same transaction as the add means a repeated call
        // replaces the old captcha fragment instead of stacking a second one.
        if (fragment != null) {
            beginTransaction.remove(fragment);
        }

        VerifyCaptchaFragment verifyCaptchaFragment = VerifyCaptchaFragment.create(result.getCaptchaHtml(), type);
        // Added without a container, so the fragment has no view slot of its own; the captcha is
        // started from its onCreate.
        beginTransaction.add(verifyCaptchaFragment, VERIFY_CAPTCHA_FRAGMENT_TAG);
        // The commit goes ahead even if the activity has already saved its state, at the cost of
        // that change not being restored.
        beginTransaction.commitAllowingStateLoss();

        // The listener is tied to the new fragment's lifecycle. The bundle entry with the same key
        // carries the captcha outcome and defaults to "{}" if absent.
        supportFragmentManager.setFragmentResultListener("verify_captcha_result", verifyCaptchaFragment,
                (requestKey, bundle) -> {
                    String resultString = bundle.getString("verify_captcha_result", "{}");
                    String sceneParam;
                    String packageParam;
                    // Scene and package extras fall back to empty strings when they are missing or
                    // when the activity has no intent, so the trace calls never receive null.
                    if (activity.getIntent() != null) {
                        sceneParam = activity.getIntent().getStringExtra("KEY_SCENE_PARAM");
                        sceneParam = TextUtils.isEmpty(sceneParam) ? "" : sceneParam;
                        packageParam = activity.getIntent().getStringExtra("KEY_PACKAGE_PARAM");
                        packageParam = TextUtils.isEmpty(packageParam) ? "" : packageParam;
                    } else {
                        sceneParam = "";
                        packageParam = "";
                    }
                    extracted(result, callback, type, resultString, sceneParam, packageParam);
                    // The fragment is removed once its result is handled, so the next getCaptcha
                    // call starts from a fresh fragment.
                    activity.getSupportFragmentManager().beginTransaction().remove(verifyCaptchaFragment).commitAllowingStateLoss();
                });

    }

    /**
     * 回调验证码结果并上报埋点
     */
    private void extracted(GetCaptchaHtml.Result result, IJsApiCallback callback, String type, String verifyCaptchaResult, String sceneParam, String packageParam) {
        try {
            JSONObject jsonObject;
            boolean isSuccess = false;
            // "captcha_fail" gives code -999. "CAPTCHA_VERIFY_FAIL_REASON_CANCLE" gives -998 and
            // also uploads a dialog-button trace. Any other string is parsed as JSON and given
            // code 0.
            if ("captcha_fail".equals(verifyCaptchaResult)) {
                jsonObject = new JSONObject();
                jsonObject.put("code", -999);
            } else if ("CAPTCHA_VERIFY_FAIL_REASON_CANCLE".equals(verifyCaptchaResult)) {
                jsonObject = new JSONObject();
                jsonObject.put("code", -998);
                VerifySysAutoTrace.Companion.get().upload(GUARDER_VERIFICATION.equals(type) ? GuarderVerificationTrace.safetyVerifyDialogBtn(sceneParam, packageParam) : GuarderBindTrace.safetyVerifyDialogBtn(sceneParam, packageParam));
            } else {
                // For example, {"success":true} becomes that object plus code 0, nextProcessToken,
                // and captchaCode holding the raw string. Text that is not valid JSON, or that
                // lacks a boolean success field, throws and goes to invokeFail.
                jsonObject = new JSONObject(verifyCaptchaResult);
                jsonObject.put("code", 0);
                jsonObject.put("nextProcessToken", result.getNextProcessToken());
                jsonObject.put("captchaCode", verifyCaptchaResult);
                isSuccess = jsonObject.getBoolean("success");
            }
            // The result trace records "success" only when the parsed flag is true; otherwise it
            // records the raw result string, including the two fixed failure strings.
            VerifySysAutoTrace.Companion.get().upload(GUARDER_VERIFICATION.equals(type) ? GuarderVerificationTrace.safetyVerifyResult(sceneParam, isSuccess ? "success" : verifyCaptchaResult, packageParam) : GuarderBindTrace.safetyVerifyResult(sceneParam, isSuccess ? "success" : verifyCaptchaResult, packageParam));
            invokeSuccess(callback, jsonObject);
        } catch (Exception e) {
            // Any exception before the response is sent, from parsing or from a trace upload, ends
            // in invokeFail.
            invokeFail(callback);
        }
    }


    /**
     * Headless fragment that starts the captcha through VerifyCaptchaObserver as soon as it is
     * created; its arguments carry the HTML and the captcha type.
     */
    public static class VerifyCaptchaFragment extends Fragment {
        private static final String CAPTCHA_HTML = "CAPTCHA_HTML";
        private static final String CAPTCHA_TYPE = "CAPTCHA_TYPE";

        public static VerifyCaptchaFragment create(String captchaHtml, String type) {
            Bundle args = new Bundle();
            args.putString(CAPTCHA_HTML, captchaHtml);
            args.putString(CAPTCHA_TYPE, type);
            VerifyCaptchaFragment captchaFragment = new VerifyCaptchaFragment();
            captchaFragment.setArguments(args);
            return captchaFragment;
        }


        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String captchaHtml = getArguments().getString(CAPTCHA_HTML);
            String captchaType = getArguments().getString(CAPTCHA_TYPE);
            VerifyCaptchaObserver verifyCaptchaObserver = new VerifyCaptchaObserver(this);
            // The observer is added to the lifecycle before startCaptcha is called, so it can
            // receive this fragment's later lifecycle events.
            getLifecycle().addObserver(verifyCaptchaObserver);
            verifyCaptchaObserver.startCaptcha(captchaHtml);
            if (requireActivity().getIntent() != null) {
                String sceneParam;
                String packageParam;
                sceneParam = requireActivity().getIntent().getStringExtra("KEY_SCENE_PARAM");
                sceneParam = TextUtils.isEmpty(sceneParam) ? "" : sceneParam;
                packageParam = requireActivity().getIntent().getStringExtra("KEY_PACKAGE_PARAM");
                packageParam = TextUtils.isEmpty(packageParam) ? "" : packageParam;
                // Uses the same type rule as the executor: "0" picks the verification dialog
                // trace, anything else the binding one. No trace is sent when the activity has no
                // intent.
                VerifySysAutoTrace.Companion.get().upload(GUARDER_VERIFICATION.equals(captchaType) ? GuarderVerificationTrace.safetyVerifyDialog(sceneParam, packageParam) : GuarderBindTrace.safetyVerifyDialog(sceneParam, packageParam));
            }
        }
    }

}
