// Stand-in for the MSI SDK's ApiRegistry: the API methods by name, from every IMsiApi that the
// ServiceLoader registers.
package com.meituan.msi.api;

import com.meituan.msi.annotations.MsiApiMethod;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class ApiRegistry {
    public static class Entry {
        public final IMsiApi api;
        public final Method method;
        public final MsiApiMethod annotation;

        Entry(IMsiApi api, Method method, MsiApiMethod annotation) {
            this.api = api;
            this.method = method;
            this.annotation = annotation;
        }
    }

    private Map<String, Entry> entries;

    /** The API objects created so far (none before the first call). */
    public synchronized Iterable<IMsiApi> loaded() {
        if (entries == null) {
            return Collections.emptyList();
        }
        LinkedHashSet<IMsiApi> apis = new LinkedHashSet<>();
        for (Entry entry : entries.values()) {
            apis.add(entry.api);
        }
        return apis;
    }

    public synchronized Entry find(String name) {
        if (entries == null) {
            entries = new HashMap<>();
            List<IMsiApi> apis = ServiceLoader.getServices(IMsiApi.class, null);
            for (IMsiApi api : apis) {
                for (Method method : api.getClass().getMethods()) {
                    MsiApiMethod annotation = method.getAnnotation(MsiApiMethod.class);
                    if (annotation != null) {
                        entries.put(annotation.name(), new Entry(api, method, annotation));
                    }
                }
            }
        }
        return entries.get(name);
    }
}
