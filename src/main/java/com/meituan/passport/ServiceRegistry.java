/*
 * Holds one lazily created registry that maps each ServiceType to a ServiceProvider; getService
 * finds the provider for a type and returns whatever service that provider supplies.
 */
package com.meituan.passport;

import com.meituan.passport.service.PassportService;
import com.meituan.passport.service.ServiceProvider;
import com.meituan.passport.service.ServiceType;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry {

    private static ServiceRegistry instance;

    private Map<ServiceType, ServiceProvider> services = new HashMap<ServiceType, ServiceProvider>();

    private ServiceRegistry() {

    }

    /**
     * The first call creates the registry, and every later call returns that same object.
     */
    public static ServiceRegistry getInstance() {
        if(instance == null) {
            instance = new ServiceRegistry();
        }
        return instance;
    }

    public PassportService getService(ServiceType type) {
        ServiceProvider provider = services.get(type) ;
        // A type with no provider gives null instead of an exception, so callers must check for
        // null before using the result.
        if(provider != null) return provider.getService();
        return null;
    }
}
