/*
 * Builds the intent WeChat sends back after a mini-program launch and checks that WXEntryActivity
 * finishes itself on create when it takes the answer. A copy with its checksum replaced and a bare
 * intent with no extras must leave the activity open. setUp inits GlobalContext with the test
 * application before any activity is built.
 */
package com.heytap.cloud.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import app.context.GlobalContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** WeChat answers a mini-program launch by starting WXEntryActivity, which hands the answer to the SDK and closes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Before
    public void setUp() {
        GlobalContext.init(ApplicationProvider.getApplicationContext());
    }

    /** The intent as WeChat's side of the open SDK writes it: token, content, checksum, command and the answer. */
    private static Intent fromWeChat(int command) {
        // The explicit component lets Robolectric build WXEntryActivity from this intent directly.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), WXEntryActivity.class);
        String content = "weixin://sendresp";
        int sdkVersion = 0x27000d00;
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        // The checksum comes from the same content, version and package put in the extras above.
        // Changing any one of them without the others leaves the checksum out of step.
        intent.putExtra("_mmessage_checksum", a.a(content, sdkVersion, "com.tencent.mm"));
        intent.putExtra("_wxapi_command_type", command);
        // The answer's own fields go into a Bundle and are merged into the intent's extras, beside
        // the message extras.
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "opened";
        Bundle b = new Bundle();
        resp.toBundle(b);
        intent.putExtras(b);
        return intent;
    }

    @Test
    public void miniProgramAnswerClosesTheScreen() {
        // Only create runs, so the finishing flag shows the activity closed itself while handling
        // the intent.
        ActivityController<WXEntryActivity> c = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)).create();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void answerWithABadChecksumOrNoTokenIsNotTaken() {
        Intent forged = fromWeChat(ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM);
        // Only the checksum differs from the accepted intent, so a refusal here comes from the
        // checksum check alone.
        forged.putExtra("_mmessage_checksum", new byte[16]);
        assertFalse(Robolectric.buildActivity(WXEntryActivity.class, forged).create().get().isFinishing());
        // No token, content or checksum at all must not be taken either.
        Intent plain = new Intent(ApplicationProvider.getApplicationContext(), WXEntryActivity.class);
        assertFalse(Robolectric.buildActivity(WXEntryActivity.class, plain).create().get().isFinishing());
    }
}
