/*
 * Sends an event first to the handler held in a_2.a, and falls back to StatisticsTrackHandler when
 * that is null or returns false.
 */
package crash.report;

import com.oplus.nearx.track.a_2;

import track.store.TrackEntity;

class DelegatingTrackHandler extends a_2 {

    @Override
    public boolean a(TrackEntity event) {
        // 优先交给全局设置的处理器，未处理成功时再交给统计上报
        a_2 globalHandler = a_2.a;
        if (globalHandler != null && globalHandler.a(event)) {
            return true;
        }
        return StatisticsTrackHandler.getInstance().a(event);
    }
}
