package backup.apkupload;

/** How a failed file-group step is retried: how often, whether at all, and whether a last failure is passed over. */
public class RetryPolicy {
    public final int maxRetry;
    public final boolean retryable;
    public final boolean ignoreFail;

    public RetryPolicy(int maxRetry, boolean retryable, boolean ignoreFail) {
        this.maxRetry = maxRetry;
        this.retryable = retryable;
        this.ignoreFail = ignoreFail;
    }

    @Override
    public String toString() {
        return "RetryPolicy(maxRetry=" + maxRetry + ", retryable=" + retryable + ", ignoreFail=" + ignoreFail + ")";
    }
}
