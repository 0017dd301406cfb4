/*
 * Drives the secure password web page by opening SecureCodeWebActivity through JumpHelper and
 * calling the page's JavaScript bridge by reflection, as page script would. setUp signs in, keeps
 * the test server, clears the stored password, and initialises the router plus the web and
 * private-safe services before any page opens. Results are read from the stored password in
 * WebHandlers, from toasts and from the activities' finishing state, with waitUntil idling the
 * main looper between checks.
 */
package com.heytap.cloud.securepassword.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.heytap.cloud.R;
import com.heytap.cloud.router.service.IPriveLixProvider;
import com.heytap.cloud.router.service.WebProvider;
import com.heytap.cloud.secure.securepassword.SecureSecretActivity;
import com.heytap.cloud.securepassword.widget.NumberKeyboardView;
import com.heytap.cloud.webext.BaseWebExtFragment;
import com.heytap.webview.extension.fragment.WebExtFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.config4.ModuleConfigManager;
import app.ui2.JumpHelper;
import cloud.fendarel.CloudRouter;
import standin.CloudServer;
import standin.StandInAccount;
import standin.WebHandlers;

/**
 * The secure password's web page: after the password is chosen, the page's question and answer save it;
 * when it is forgotten, the page's answer opens the password screen, and a wrong answer leaves the password as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureCodeWebActivityTest {
    private Application app;
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // signIn returns the server that holds the account; its base URL builds every page address
        // below.
        server = StandInAccount.signIn(app, "safe-web@cloud.test");
        WebHandlers.reset();
        CloudRouter.init(app);
        // as AppInitManager sets the web part and the private safe up
        CloudRouter.getInstance().getService(WebProvider.class).setup(app);
        CloudRouter.getInstance().getService(IPriveLixProvider.class).initModule(app);
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about 10 s, idling the main looper. The final assert makes a
        // timeout fail the test.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the page as SecureSecretActivity and the password dialog do, and the page calls one of its APIs. */
    private Activity openAndCall(String password, String page, String method, String args) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Pages live under /web/ on the test server, for example baseUrl +
        // "/web/securitycode.html".
        String url = server.baseUrl() + "/web/" + page;
        ModuleConfigManager.INSTANCE.isModuleCacheValid(url);
        // openSecureWeb records a started intent on the caller's shadow. That intent then builds
        // the page activity, so the page gets the extras the route set.
        JumpHelper.openSecureWeb(caller, password, "set_secret", false, false, url);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertNotNull("the route started the page", started);
        SecureCodeWebActivity activity = Robolectric.buildActivity(SecureCodeWebActivity.class, started).setup().get();
        // Idling lets the fragment transaction commit, so the container holds the page fragment.
        shadowOf(Looper.getMainLooper()).idle();
        BaseWebExtFragment fragment = (BaseWebExtFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
        assertTrue(fragment instanceof SecureCodeWebFragment);
        WebView webView = fragment.getWebView();
        // The bridge is the object the fragment registered under BRIDGE_NAME. It is called as
        // invoke(method, args, callbackId) with the prefixed method, the JSON arguments and a
        // fixed callback id "cb1".
        Object bridge = shadowOf(webView).getJavascriptInterface(WebExtFragment.BRIDGE_NAME);
        java.lang.reflect.Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class);
        // setAccessible lets the reflective call go through even when the bridge's class is not
        // public.
        invoke.setAccessible(true);
        invoke.invoke(bridge, "cloud_garvira." + method, args, "cb1");
        return activity;
    }

    @Test
    public void thePagesQuestionSavesThePasswordAndAWrongAnswerChangesNothing() throws Exception {
        // Saving with question q1 and answer blue stores 258036 and closes the page.
        Activity setPage = openAndCall("258036", "securitycode.html", "onSetSecretFinish", "{\"qid\":\"q1\",\"qas\":\"blue\"}");
        waitUntil(() -> "258036".equals(WebHandlers.password()));
        waitUntil(setPage::isFinishing);

        // The forgotten-password page gets answer red for q1, which was saved with blue. The page
        // still finishes and opens the password screen.
        Activity findPage = openAndCall(null, "securitycode.html", "onFindSecretFinish", "{\"qid\":\"q1\",\"qas\":\"red\"}");
        waitUntil(findPage::isFinishing);
        Intent next = shadowOf(findPage).getNextStartedActivity();
        assertEquals(SecureSecretActivity.class.getName(), next.getComponent().getClassName());
        SecureSecretActivity secret = Robolectric.buildActivity(SecureSecretActivity.class, next).setup().get();
        NumberKeyboardView pad = secret.findViewById(R.id.number_keyboard_view);
        for (int round = 0; round < 2; round++) {
            // 370149 is typed twice, as entry and then confirmation. Only after the first round
            // does the title change to the confirmation prompt, so only then is it awaited.
            for (char c : "370149".toCharArray()) pad.getChildAt(c == '0' ? 10 : c - '1').performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (round == 0) {
                waitUntil(() -> app.getString(R.string.confirm_secret_title)
                        .equals(((android.widget.TextView) secret.findViewById(R.id.title)).getText().toString()));
            }
        }
        waitUntil(secret::isFinishing);
        // Even after a completed new entry, the stored password stays 258036 because the answer
        // was wrong.
        assertEquals("258036", WebHandlers.password());
    }

    /** A password the server's rules refuse is not saved, and the page stays open to try again. */
    @Test
    public void aRefusedPasswordIsNotSaved() throws Exception {
        // The server's rules refuse 123456. The expected toast is RespCodeEnum's message for 1,
        // and the page must neither save nor finish.
        Activity page = openAndCall("123456", "securitycode.html", "onSetSecretFinish", "{\"qid\":\"q1\",\"qas\":\"blue\"}");
        String refused = com.cloud.base.commonsdk.securepassword.network.RequestConfigs$RespCodeEnum.getMsg(1);
        waitUntil(() -> refused.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(null, WebHandlers.password());
        assertEquals(false, page.isFinishing());
    }

    /** Opened from a context that is no screen, with finishing asked for: the page opens and nothing crashes. */
    @Test
    public void anAppContextThatAsksToFinishStillOpensThePage() {
        // The application context is passed where the other tests pass an activity, with the
        // finish flag true. The page's intent must still be recorded as started.
        JumpHelper.openSecureWeb(app, null, "find_secret", false, true, server.baseUrl() + "/web/securitycode.html");
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }
}
