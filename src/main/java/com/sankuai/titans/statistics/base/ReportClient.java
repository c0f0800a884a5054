/*
 * Creates dynamic proxies for report interfaces. Each call on a proxy is handed to the service
 * context's thread service, where the method's annotations are parsed into an ApiMethod, the
 * arguments become a StatisticsEntity, each ReportProcessor rewrites it in the order added, and
 * the result goes to the statistics service. The proxy call returns null at once, and it does
 * nothing when no ServiceContext is found.
 */
package com.sankuai.titans.statistics.base;

import com.sankuai.titans.protocol.bean.report.StatisticsEntity;
import com.sankuai.titans.protocol.services.ServiceContext;
import com.sankuai.titans.protocol.utils.ServiceLocator;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Title: Report client
 */
public class ReportClient {

    final List<ReportProcessor> processors;

    ReportClient(Builder builder) {
        // The copy keeps the client unaffected by processors added to the Builder later.
        this.processors = Collections.unmodifiableList(new ArrayList<>(builder.processors));
    }

    /**
     * Proxy.newProxyInstance needs an interface; refusing super-interfaces keeps every proxied
     * method declared on the api type itself.
     */
    static <T> void validateApi(Class<T> api) {
        if (!api.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (api.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
    }

    @SuppressWarnings({"unchecked"})
    public <T> T create(final Class<T> api) {
        validateApi(api);
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                        // Object methods such as toString or hashCode are run on the handler
                        // instead of being sent as reports.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        final ServiceContext context = ServiceLocator.getService();
                        // With no service context the call is dropped silently.
                        if (context == null) {
                            return null;
                        }

                        context.getThreadService().execute("titans-statistics", new Runnable() {
                            @Override
                            public void run() {
                                // Parsing runs on the worker thread on every call, so an
                                // annotation error is thrown there and never reaches the caller.
                                ApiMethod apiMethod = loadApiMethod(method);
                                StatisticsEntity entity = apiMethod.buildReport(args);
                                if (processors.size() > 0) {
                                    for (ReportProcessor processor : processors) {
                                        // Each processor gets the previous one's output, so with
                                        // processors A then B the report is
                                        // B.process(A.process(entity)).
                                        entity = processor.process(entity);
                                    }
                                }
                                context.getStatisticsService().report(entity);
                            }
                        });
                        // Returning null means interface methods must return void or an object
                        // type, because the proxy fails when it unboxes null for a primitive
                        // return.
                        return null;
                    }
                });
    }

    ApiMethod loadApiMethod(Method method) {
        return ApiMethod.parse(method);
    }

    public static final class Builder {

        private final List<ReportProcessor> processors = new ArrayList<>();

        /**
         * Processors run in the order they are added here.
         */
        public Builder addProcessor(ReportProcessor reportProcessor) {
            processors.add(reportProcessor);
            return this;
        }

        public ReportClient build() {
            return new ReportClient(this);
        }


    }

}
