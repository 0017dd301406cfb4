package settings;

import app.context.GlobalContext;
import kv.store.CachedKvStore;

/**
 * Which of the app's modules are switched on: each module is on until its switch in the
 * "module_switch" store is turned off.
 */
public final class ModuleSwitch {
    private static final String STORE = "module_switch";

    private ModuleSwitch() {
    }

    public static boolean isModuleEnabled(String moduleName) {
        return CachedKvStore.getInstance(GlobalContext.getContext(), STORE).getBoolean(moduleName, true);
    }
}
