/*
 * Runs a crash through every registered CrashModule and gathers the events of those whose filter
 * accepts it, keeping one event per module id.
 */
package crash.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import track.store.TrackEntity;

class CrashEventCollector {

    private List<CrashModule> crashModules;

    CrashEventCollector(List<CrashModule> crashModules) {
        this.crashModules = crashModules;
    }

    /**
     * If two accepting modules give id 7, the first in list order wins; the returned order follows
     * the HashMap, not the module list.
     */
    List<TrackEntity> collectEvents(Thread thread, Throwable throwable) {
        Map<Long, TrackEntity> entityMap = new HashMap<>();
        for (CrashModule module : crashModules) {
            boolean setEvent = module.filterCrash(thread, throwable);
            if (setEvent) {
                TrackEntity entity = module.buildEvent();
                long moduleId = entity.moduleId;
                if (!entityMap.containsKey(moduleId)) {
                    entityMap.put(moduleId, entity);
                }
            }
        }
        List<TrackEntity> entities = new ArrayList<>(entityMap.values());
        return entities;
    }
}
