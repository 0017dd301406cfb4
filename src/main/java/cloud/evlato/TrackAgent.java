package cloud.evlato;

import android.app.Application;

/**
 * 埋点
 *
 */
public interface TrackAgent {
    /**
     * 记录埋点事件
     *
     * @param event 埋点事件
     */
    void track(TrackEvent event);

    /**
     * 上传本地数据库的埋点数据
     *
     * @param forceUpload 是否强制上传
     */
    void commit(boolean forceUpload);

    /**
     * 打开关闭上报
     *
     * @param enabled true 开; false 关
     */
    void setEnableReport(boolean enabled);

    /**
     * 初始化
     *
     * @param application 应用
     * @param isDebug     是否是debug包
     */
    void init(Application application, boolean isDebug);
}
