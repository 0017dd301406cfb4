package com.heytap.cloud.backup.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

import cloud.bravotix.intercept.SceneRule;

import app.notification.scene.SceneConfigRegistry;

/**
 * Passes a notification action to the action handler registered for its scene; the handler parses
 * the extra string.
 */
public class CloudNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int scene = intent.getIntExtra("action_scene_key", -1);
        String extendInfo = intent.getStringExtra("action_extend_key");
        BackupRestoreLog.info("CloudNotificationReceiver", "intent info: scene=" + scene + ", extendInfo=" + extendInfo);
        // -1 is the default when the scene extra is missing, so such intents are ignored.
        if (scene == -1) {
            return;
        }
        SceneRule sceneRule = SceneConfigRegistry.configMap.get(scene);
        // Unknown scenes, or rules without an action handler, are dropped without notice.
        if (sceneRule != null && sceneRule.getHandler() != null) {
            sceneRule.getHandler().handleJson(extendInfo);
        }
    }
}
