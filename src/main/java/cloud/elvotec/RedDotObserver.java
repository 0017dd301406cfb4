package cloud.elvotec;

import java.util.List;

public interface RedDotObserver {
    /**
     * 红点有变化时回调
     *
     * @param force 是否强制通知，即使没有变化也会通知
     */
    void onChanged(boolean force, List<String> unconsumedIds, List<String> consumedIds);

    /**
     * 红点被删除时回调
     *
     * @param deletedIds 被删除的红点id
     */
    void onDeleted(List<String> deletedIds);
}
