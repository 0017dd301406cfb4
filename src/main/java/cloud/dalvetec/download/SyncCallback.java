package cloud.dalvetec.download;

/** Told once a batch operation of the sync download scheduler (pause, resume, delete) has been done. */
public interface SyncCallback {
    void onComplete();
}
