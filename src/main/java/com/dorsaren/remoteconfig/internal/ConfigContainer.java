/*
 * Holds config modules keyed by module name, built through its Builder or filled by addModule. A
 * module's name is its key, so adding a module with a name already present replaces the old one,
 * and null modules are ignored. clone copies every module with the module's own clone into a new
 * map, so the copy shares no module objects with the original.
 */
package com.dorsaren.remoteconfig.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigContainer {

    public interface Consumer<T> {
        void accept(T value);
    }

    /**
     * Null until the first add, which is why each reader checks for null first.
     */
    private Map<String, ConfigModuleInternal> modules;

    void addModule(ConfigModuleInternal module) {
        if (module == null) return;
        if (modules == null) modules = new HashMap<>();
        modules.put(module.getModuleName(), module);
    }

    public ConfigModuleInternal getModule(String moduleName) {
        if (modules != null && modules.containsKey(moduleName)) {
            return modules.get(moduleName);
        }
        return null;
    }

    public List<String> allModuleNames() {
        if (modules == null) {
            return new ArrayList<>();
        }
        // A copy of the names, so callers can change it freely.
        return new ArrayList<>(modules.keySet());
    }

    public Set<String> allModuleNameSet() {
        if (modules == null) {
            return new LinkedHashSet<>();
        }
        // Live key view: removing a name here removes that module from the container.
        return modules.keySet();
    }

    public void forEach(Consumer<? super ConfigModuleInternal> consumer) {
        if (modules == null || modules.isEmpty()) return;
        Collection<ConfigModuleInternal> values = modules.values();
        for (ConfigModuleInternal v : values) {
            consumer.accept(v);
        }
    }

    @Override
    public ConfigContainer clone() {
        ConfigContainer copy = new ConfigContainer();
        copy.modules = new HashMap<>();
        // Each module is cloned as well as the map.
        forEach(module -> copy.modules.put(module.getModuleName(), module.clone()));
        return copy;
    }

    public static ConfigContainer.Builder newBuilder() {
        return new ConfigContainer.Builder();
    }

    public static class Builder {
        private Map<String, ConfigModuleInternal> modules = new HashMap<>();

        public ConfigContainer build() {
            final ConfigContainer configContainer = new ConfigContainer();
            // The builder's map is handed over without copying, so adding to the builder after
            // build changes the container.
            configContainer.modules = this.modules;
            return configContainer;
        }

        public ConfigContainer.Builder addModule(ConfigModuleInternal module) {
            if (module == null) return this;
            if (modules == null) modules = new HashMap<>();
            modules.put(module.getModuleName(), module);
            return this;
        }

    }
}
