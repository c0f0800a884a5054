package com.sankuai.titans.protocol.utils;

import com.sankuai.titans.protocol.services.AnalyticsService;
import com.sankuai.titans.protocol.services.ServiceContext;

public class ServiceLocator {

    private static ServiceContext service;

    /**
     * Null until a service context is set; callers must check.
     */
    public static ServiceContext getService() {
        return service;
    }

    /** Set by the web container when it starts; reports are dropped until then. */
    public static void setService(ServiceContext serviceContext) {
        service = serviceContext;
    }

    /**
     * Null when either no service context or no analytics service is present.
     */
    public static AnalyticsService getServiceProvider() {
        return null != service ? service.getAnalyticsService() : null;
    }
}
