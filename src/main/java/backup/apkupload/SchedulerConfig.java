package backup.apkupload;

/** The thread pool a batch of group tasks runs on: its size and the names of its threads and scheduler. */
public class SchedulerConfig {
    public final int poolSize;
    public final String threadName;
    public final String schedulerName;

    public SchedulerConfig(int poolSize, String threadName, String schedulerName) {
        this.poolSize = poolSize;
        this.threadName = threadName;
        this.schedulerName = schedulerName;
    }

}
