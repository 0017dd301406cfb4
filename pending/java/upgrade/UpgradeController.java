package upgrade;

import androidx.annotation.NonNull;

import com.heytap.upgrade.b_2;

public interface UpgradeController {

    /**
     * Takes a non-null upgrade task and returns a boolean outcome.
     */
    boolean startUpgrade(@NonNull b_2 upgradeTask);

    /**
     * 是否可以升级
     */
    boolean isUpgradeAllowed(@NonNull String upgradeId);

    /**
     * 取消正在升级的任务
     */
    void cancel();

    /**
     * 更新升级渠道
     */
    void setChannel(@NonNull String channel);
}
