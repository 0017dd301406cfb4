/*
 * Builds a WeChat mini program launch request from an id and a path and sends it through
 * WeChatManager, returning whether sending succeeded.
 */
package app.wechat;

import android.text.TextUtils;

import com.heytap.cloud.wechat.manager.WeChatManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import miniprogram.MiniProgramTypeResolver;

import utils.CloudLog;

public final class MiniProgramLauncher {

    /**
     * 跳转小程序
     *
     * @param userName 小程序的原始id
     * @param path     路径
     */
    public static boolean launchMiniProgram(String userName, String path) {
        // Returns false without contacting WeChat when either argument is null or empty.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(path)) {
            return false;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // The program type comes from MiniProgramTypeResolver, not from the caller.
        req.miniprogramType = MiniProgramTypeResolver.getMiniProgramType();
        CloudLog.warn("WeChatCompat", "StudentCertification>>userName:" + userName + "----path:" + path + "---miniprogramType:" + req.miniprogramType);
        return WeChatManager.getInstance().sendReq2(req);
    }
}
