/*
 * Contract for marking a module updated by name and reading updated modules grouped by string key.
 */
package app.contract;

import java.util.List;
import java.util.Map;

public interface ModuleRegistry {
  void markModuleUpdated(String moduleName);

  Map<String, List<String>> getUpdateModules();
}
