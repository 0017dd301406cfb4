package cloud.gartania;

/**
 * 小窗口监听回调
 *
 */
public interface ZoomWindowCallback {

    /**
     * 包名回调
     *
     * @param packageName 包名
     */
    void onPackageChanged(String packageName);

    /**
     * 小窗口状态改变
     * @param packageName 包名
     * @param isInZoomWindow 是否处于小窗口状态
     */
    void onZoomStateChanged(String packageName, boolean isInZoomWindow);
}
