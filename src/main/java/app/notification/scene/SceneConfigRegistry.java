/*
 * Static table mapping scene ids to SceneRule objects, filled once when the class is initialized
 * and returned by BackupNotificationManager.getConfigMap. Each rule pairs a matcher with,
 * optionally, a list of interceptors and a ResumeActionHandler. The 37 puts use four shapes:
 * matcher only, matcher with interceptors, matcher with handler, and all three. All keys are
 * distinct, so no put replaces another. Because it is a LinkedHashMap, iteration follows the order
 * of the put calls rather than numeric order.
 */
package app.notification.scene;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.backup.notify.AppListPermissionGuideMatcher;
import app.backup.notify.AutoBackupFullScreenMatcher;
import app.backup.notify.AutoBackupTokenInvalidMatcher;
import app.backup.notify.BackupCompleteMatcher;
import app.backup.notify.BackupCompletedMatcher;
import app.backup.notify.BackupFailedMatcher;
import app.backup.notify.BackupNoLocalSpaceProvider;
import app.backup.notify.BackupNotWlanMatcher;
import app.backup.notify.BackupRunningMatcher;
import app.backup.notify.BackupStatusMatcher;
import app.backup.notify.BackupSummaryMatcher;
import app.backup.notify.BackupTokenInvalidProvider;
import app.backup.notify.CloudPayNotifyMatcher;
import app.backup.notify.FailedErrorMatcher;
import app.backup.notify.GuideOpenBackupSwitchMatcher;
import app.backup.notify.ManualBackupHighTemperatureMatcher;
import app.backup.notify.ManualBackupLowPowerMatcher;
import app.backup.notify.ManualBackupNoNetworkMatcher;
import app.backup.notify.ManualBackupProgressMatcher;
import app.backup.notify.NoDalraNiaMatcher;
import app.backup.notify.RestoreAbortMatcher;
import app.backup.notify.RestoreCompletedMatcher;
import app.backup.notify.RestoreEngineMatcher;
import app.backup.notify.RestoreErrorMatcher;
import app.backup.notify.RestoreFailedMatcher;
import app.backup.notify.RestoreFailedMatcher2;
import app.backup.notify.RestoreFailedPolicy;
import app.backup.notify.RestoreInProgressProvider;
import app.backup.notify.RestoreNotWlanMatcher;
import app.backup.notify.RestorePreparingMatcher;
import app.backup.notify.RestoreRunningProvider;
import app.backup.notify.RestoreTaskErrorMatcher;
import app.backup.notify.RotatingTipMatcher;
import app.backup.notify.Scene1Matcher;
import app.backup.notify.Scene17Matcher;
import app.backup.notify.Scene18Matcher;
import app.backup.notify.SyncProgressMatcher;
import backup.action.ResumeActionHandler;
import backup.interceptor.ChannelDowngradeInterceptor;
import backup.interceptor.DuplicateSceneInterceptor;
import backup.interceptor.GuideOpenInterceptor;
import backup.interceptor.InvalidNotificationInterceptor;
import cloud.bravotix.intercept.SceneInterceptor;
import cloud.bravotix.intercept.SceneRule;

public class SceneConfigRegistry {

    /**
     * Iteration starts 101, 26, 102 as written below; lookups by key ignore that order.
     */
    public static Map<Integer, SceneRule> configMap = new LinkedHashMap<>();

    static {
        // Every interceptor list below is a fresh ArrayList holding one new interceptor, so no two
        // rules share a list or an interceptor instance.
        List<SceneInterceptor> interceptorList0 = new ArrayList<>();
        interceptorList0.add(new ChannelDowngradeInterceptor());
        // ChannelDowngradeInterceptor is the interceptor on 18 of the 37 rules, this one included.
        configMap.put(101, new SceneRule(new BackupRunningMatcher(), interceptorList0));

        List<SceneInterceptor> interceptorList99 = new ArrayList<>();
        interceptorList99.add(new ChannelDowngradeInterceptor());
        // Key 26 is put second, right after 101, so it comes near the front when the map is
        // iterated.
        configMap.put(26, new SceneRule(new AppListPermissionGuideMatcher(), interceptorList99));


        // Ten rules, these two among them, carry only a matcher, with no interceptors and no
        // resume handler.
        configMap.put(102, new SceneRule(new ManualBackupNoNetworkMatcher()));
        configMap.put(103, new SceneRule(new BackupNotWlanMatcher()));

        // Matcher plus ResumeActionHandler without interceptors; 114 and 315 below follow the same
        // shape.
        configMap.put(104, new SceneRule(new ManualBackupLowPowerMatcher(), new ResumeActionHandler()));
        configMap.put(105, new SceneRule(new ManualBackupHighTemperatureMatcher(), new ResumeActionHandler()));

        configMap.put(207, new SceneRule(new AutoBackupFullScreenMatcher()));

        List<SceneInterceptor> interceptorList1 = new ArrayList<>();
        interceptorList1.add(new ChannelDowngradeInterceptor());
        configMap.put(106, new SceneRule(new BackupNoLocalSpaceProvider(), interceptorList1));

        List<SceneInterceptor> interceptorList10 = new ArrayList<>();
        interceptorList10.add(new ChannelDowngradeInterceptor());
        // Key 208, like 317, 110, 111, 22, 114, 311, 312 and 315, has a rule here but is not in
        // SupportedSceneIds.SUPPORTED_IDS.
        configMap.put(208, new SceneRule(new NoDalraNiaMatcher(), interceptorList10));

        configMap.put(317, new SceneRule(new CloudPayNotifyMatcher()));

        List<SceneInterceptor> interceptorList2 = new ArrayList<>();
        interceptorList2.add(new InvalidNotificationInterceptor());
        // 206 and 1 are the only rules using InvalidNotificationInterceptor.
        configMap.put(206, new SceneRule(new AutoBackupTokenInvalidMatcher(), interceptorList2));

        List<SceneInterceptor> interceptorList3 = new ArrayList<>();
        interceptorList3.add(new ChannelDowngradeInterceptor());
        configMap.put(109, new SceneRule(new BackupTokenInvalidProvider(), interceptorList3));
        configMap.put(110, new SceneRule(new ManualBackupProgressMatcher()));

        List<SceneInterceptor> interceptorList4 = new ArrayList<>();
        interceptorList4.add(new DuplicateSceneInterceptor());
        // DuplicateSceneInterceptor is used only here and on 312.
        configMap.put(111, new SceneRule(new RotatingTipMatcher(), interceptorList4));

        List<SceneInterceptor> interceptorList5 = new ArrayList<>();
        interceptorList5.add(new ChannelDowngradeInterceptor());
        configMap.put(112, new SceneRule(new BackupSummaryMatcher(), interceptorList5));
        configMap.put(113, new SceneRule(new BackupCompletedMatcher()));

        List<SceneInterceptor> interceptorList11 = new ArrayList<>();
        interceptorList11.add(new InvalidNotificationInterceptor());
        configMap.put(1, new SceneRule(new Scene1Matcher(), interceptorList11));

        List<SceneInterceptor> interceptorList12 = new ArrayList<>();
        interceptorList12.add(new GuideOpenInterceptor());
        // GuideOpenInterceptor is used by this rule alone.
        configMap.put(316, new SceneRule(new GuideOpenBackupSwitchMatcher(), interceptorList12));

        List<SceneInterceptor> interceptorList15 = new ArrayList<>();
        interceptorList15.add(new ChannelDowngradeInterceptor());
        configMap.put(22, new SceneRule(new FailedErrorMatcher(), interceptorList15));

        configMap.put(114, new SceneRule(new BackupFailedMatcher(), new ResumeActionHandler()));

        List<SceneInterceptor> interceptorList6 = new ArrayList<>();
        interceptorList6.add(new ChannelDowngradeInterceptor());
        // 301 to 303 each get their own single-interceptor list, so editing one list affects only
        // that scene's rule.
        configMap.put(301, new SceneRule(new RestoreEngineMatcher(), interceptorList6));

        List<SceneInterceptor> interceptorList7 = new ArrayList<>();
        interceptorList7.add(new ChannelDowngradeInterceptor());
        configMap.put(302, new SceneRule(new RestoreTaskErrorMatcher(), interceptorList7));

        List<SceneInterceptor> interceptorList8 = new ArrayList<>();
        interceptorList8.add(new ChannelDowngradeInterceptor());
        configMap.put(303, new SceneRule(new RestoreNotWlanMatcher(), interceptorList8));

        List<SceneInterceptor> interceptorList9 = new ArrayList<>();
        interceptorList9.add(new ChannelDowngradeInterceptor());
        // First rule with all three parts; 305, 107 and 308 share this shape, each with a
        // ChannelDowngradeInterceptor.
        configMap.put(304, new SceneRule(new RestoreErrorMatcher(), interceptorList9, new ResumeActionHandler()));

        List<SceneInterceptor> interceptorList16 = new ArrayList<>();
        interceptorList16.add(new ChannelDowngradeInterceptor());
        configMap.put(305, new SceneRule(new RestoreAbortMatcher(), interceptorList16, new ResumeActionHandler()));


        List<SceneInterceptor> interceptorList17 = new ArrayList<>();
        interceptorList17.add(new ChannelDowngradeInterceptor());
        // 307 is put before 306, so iteration visits it first; keys need not be added in numeric
        // order.
        configMap.put(307, new SceneRule(new RestoreRunningProvider(), interceptorList17));

        List<SceneInterceptor> interceptorList14 = new ArrayList<>();
        interceptorList14.add(new ChannelDowngradeInterceptor());
        configMap.put(306, new SceneRule(new RestoreFailedMatcher(), interceptorList14));

        List<SceneInterceptor> interceptorList18 = new ArrayList<>();
        interceptorList18.add(new ChannelDowngradeInterceptor());
        configMap.put(310, new SceneRule(new RestoreInProgressProvider(), interceptorList18));
        configMap.put(311, new SceneRule(new RestorePreparingMatcher()));
        List<SceneInterceptor> interceptorList19 = new ArrayList<>();
        interceptorList19.add(new DuplicateSceneInterceptor());
        configMap.put(312, new SceneRule(new SyncProgressMatcher(), interceptorList19));

        List<SceneInterceptor> interceptorList13 = new ArrayList<>();
        interceptorList13.add(new ChannelDowngradeInterceptor());
        configMap.put(313, new SceneRule(new RestoreCompletedMatcher(), interceptorList13));
        configMap.put(314, new SceneRule(new BackupCompleteMatcher()));


        // 17 and 18 come after 313 and 314 in iteration order despite their smaller keys.
        configMap.put(17, new SceneRule(new Scene17Matcher()));
        configMap.put(18, new SceneRule(new Scene18Matcher()));
        // Completes the four matcher-plus-handler rules: 104, 105, 114 and 315.
        configMap.put(315, new SceneRule(new RestoreFailedMatcher2(), new ResumeActionHandler()));

        List<SceneInterceptor> interceptorList20 = new ArrayList<>();
        interceptorList20.add(new ChannelDowngradeInterceptor());
        // Re-putting a key that is already present would replace its rule but keep its original
        // position in iteration order.
        configMap.put(107, new SceneRule(new BackupStatusMatcher(), interceptorList20, new ResumeActionHandler()));

        List<SceneInterceptor> interceptorList21 = new ArrayList<>();
        interceptorList21.add(new ChannelDowngradeInterceptor());
        configMap.put(308, new SceneRule(new RestoreFailedPolicy(), interceptorList21, new ResumeActionHandler()));
    }

}
