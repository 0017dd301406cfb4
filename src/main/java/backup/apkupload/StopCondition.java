package backup.apkupload;

/** Asked during long backup steps (scan, split, zip, upload); true means the step ends early. */
@FunctionalInterface
public interface StopCondition {

    boolean isStopped();

    default boolean shouldStop() {
        return isStopped();
    }

    default boolean isStop() {
        return isStopped();
    }
}
