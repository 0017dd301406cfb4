/*
 * Callback that receives a recorded file together with a pair of long values. LongPair is a holder
 * whose first and second values are set once in its constructor and can only be read afterwards.
 */
package app.backup.group;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;

public interface GroupFileListener {
    void onFileResult(FileDetailBean fileDetailBean, GroupFileListener.LongPair newFileInfo);

    public class LongPair {
        private long first;
        private long second;

        public LongPair(long first, long second) {
            this.first = first;
            this.second = second;
        }

        public long getSecond() {
            return second;
        }

        public long getFirst() {
            return first;
        }
    }
}
