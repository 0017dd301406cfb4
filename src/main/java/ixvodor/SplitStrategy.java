/*
 * Three packing phases, each taking a StopCondition that implementations may check to stop early.
 */
package ixvodor;

import backup.apkupload.StopCondition;

/**
 * 数据分包策略
 */
public interface SplitStrategy {
    void handleNewFileSplit(StopCondition stopCondition);

    void handleUnExistFileGroupSplit(StopCondition stopCondition);

    void handleGroupInfo(StopCondition stopCondition);
}
