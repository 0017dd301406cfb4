package backup.thirdapp.extraction2;

import app.backup2.BackupAppInfo;

/**
 * 解析策略接口
 *
 **/
public interface ExtractionStrategy {
    /**
     * 执行包提取
     *
     * @param applicationBean 应用信息，与包文件绑定
     * @return true 解析成功, false 解析失败
     */
    boolean extract(BackupAppInfo applicationBean);

    /**
     * 获取策略名称, 用于打印日志
     *
     */
    String getName2();
}
