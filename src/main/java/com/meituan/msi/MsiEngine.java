/*
 * Builds and runs one container's API engine. The Builder gathers the host context, container info
 * and event sink into a ContainerContext and fills in defaults. The constructor then wires a page
 * lifecycle manager, API handler, dispatcher, lifecycle fan-out and permission checker around that
 * context, and sets up the process-wide environment when needed. Calls enter through invokeSync or
 * invokeAsync, which parse an ApiParam into an ApiRequest, attach the shared context and callback,
 * report a metric and push the request through an interceptor chain.
 */
package com.meituan.msi;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiDispatcher;
import com.meituan.msi.api.ApiHandler;
import com.meituan.msi.api.ApiRegistry;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.api.InterceptorRegistry;
import com.meituan.msi.api.SyncApiCallback;
import com.meituan.msi.api.location.LocationLoaderFactory;
import com.meituan.msi.bean.ApiParam;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.context.ContainerInfoProvider;
import com.meituan.msi.context.ContextListener;
import com.meituan.msi.context.HostContext;
import com.meituan.msi.context.IntentLauncher;
import com.meituan.msi.context.IntentRouter;
import com.meituan.msi.context.PageManager;
import com.meituan.msi.defaultcontext.DefaultInfoProvider;
import com.meituan.msi.defaultcontext.DefaultIntentRouter;
import com.meituan.msi.defaultcontext.FrequencyLimiter;
import com.meituan.msi.dispather.ContainerEventDispatcher;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.dispather.EventSink;
import com.meituan.msi.init.MsiInitHelper;
import com.meituan.msi.init.MsiInitializer;
import com.meituan.msi.interceptor.ApiInterceptor;
import com.meituan.msi.interceptor.AsyncInterceptorChain;
import com.meituan.msi.interceptor.InterceptorChain;
import com.meituan.msi.interceptor.MsiInterceptor;
import com.meituan.msi.lifecycle.LifecycleListener;
import com.meituan.msi.location.LocationCallback;
import com.meituan.msi.location.LocationLoader;
import com.meituan.msi.location.LocationProvider;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.metrics.MsiMetrics;
import com.meituan.msi.parser.RequestParser;
import com.meituan.msi.privacy.permission.PermissionChecker2;
import com.meituan.msi.privacy.permission.PermissionProvider;
import com.meituan.msi.provider.AppInfoProvider;
import com.meituan.msi.provider.DefaultFileRootProvider;
import com.meituan.msi.provider.DeviceProvider;
import com.meituan.msi.provider.FileRootProvider;
import com.meituan.msi.provider.InfoProvider;
import com.meituan.msi.provider.LocationContext;
import com.meituan.msi.util.ConfigManager;
import com.meituan.msi.view.PageLifecycleManager;
import com.meituan.msi.view.ViewProvider;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class MsiEngine {
  /**
   * Shared by the API handler and the lifecycle dispatcher, so page views and lifecycle events see
   * the same manager.
   */
  @NonNull private final PageLifecycleManager viewManager;

  private PermissionChecker2 permissionManager;

  @NonNull private final ApiHandler apiHandler;

  @NonNull private final ApiDispatcher apiDispatcher;

  @NonNull private final LifecycleDispatcher lifecycleDispatcher;

  @NonNull private final ContainerContext containerContext;

  /**
   * Set only through the Builder and handed to each async interceptor chain; build does not
   * require it.
   */
  private final Executor executor;

  private MsiEngine(Builder builder) {
    containerContext = builder.containerContext;
    this.executor = builder.executor;
    viewManager = new PageLifecycleManager();
    // Order matters: the handler needs viewManager, the dispatcher needs the handler, and the
    // lifecycle dispatcher needs all three.
    apiHandler = new ApiHandler(viewManager, builder.viewProvider);
    apiDispatcher =
        new ApiDispatcher(
            containerContext,
            containerContext.eventDispatcher,
            containerContext.apiRegistry,
            apiHandler);
    lifecycleDispatcher = new LifecycleDispatcher(apiHandler, apiDispatcher, viewManager);
    // Registers the container's interceptor map under the container name taken from containerInfo,
    // which build has already checked is non-null.
    InterceptorRegistry.registerInterceptors(
        containerContext.containerInfo.getInfo().containerName, containerContext.interceptorMap);

    permissionManager =
        new PermissionChecker2(
            109,
            containerContext.deviceProvider,
            builder.permissionProvider);
    // Stored back on the context so code that holds only the ContainerContext can reach the
    // checker through getPermissionManager.
    containerContext.permissionManager = permissionManager;

    // Environment setup is process-wide, so it is skipped once MsiEnvironment reports
    // initialization; until then each new engine repeats it.
    if (MsiEnvironment.isInitialized()) {
      return;
    }

    List<MsiInitializer> initializers =
        ServiceLoader.getServices(MsiInitializer.class, null);
    // With no registered MsiInitializer, the built-in init runs with the host's context; otherwise
    // only the first one returned runs.
    if (initializers == null || initializers.size() < 1) {
      init(containerContext.activityContext.getContext());
    } else {
      initializers.get(0).initialize(containerContext.activityContext.getContext());
    }
    MsiInitHelper.setup(MsiEnvironment.getAppContext());
  }

  /** 初始化 MSI 环境，并设置默认的 AppInfoProvider */
  public static synchronized void init(@NonNull Context context) {
    // If the context reports no application context, the context itself is passed on, so the
    // environment still receives one.
    Context appContext = context.getApplicationContext();
    if (appContext == null) {
      appContext = context;
    }
    MsiEnvironment.init(appContext);
    // Installs a default AppInfoProvider that reports debug mode off and the string "-1" for
    // version, name, channel, UUID and user id; it replaces any provider set earlier.
    MsiEnvironment.setInfoProvider(
        new AppInfoProvider() {

          @Override
          public boolean isDebugMode() {
            return false;
          }

          @Override
          public String getAppVersion() {
            return "-1";
          }

          @Override
          public String getAppName() {
            return "-1";
          }

          @Override
          public String getChannel() {
            return "-1";
          }

          @Override
          public String getUUID() {
            return "-1";
          }

          @Override
          public String getUserId() {
            return "-1";
          }
        });
  }

  /**
   * The activity, container-info and custom-context setters write straight into a fresh
   * ContainerContext. The executor and event sink stay on the Builder until build uses them.
   */
  public static class Builder {
    private final ContainerContext containerContext;

    @Nullable private PermissionProvider permissionProvider;
    private EventSink eventSink;

    private Executor executor;

    private ViewProvider viewProvider;

    public Builder() {
      containerContext = new ContainerContext();
    }

    /** View容器 */
    public Builder setActivityContext(HostContext activityContext) {
      containerContext.activityContext = activityContext;
      return this;
    }

    public Builder setExecutor(Executor executor) {
      this.executor = executor;
      return this;
    }

    public Builder setContainerInfo(ContainerInfoProvider containerInfoContext) {
      containerContext.containerInfo = containerInfoContext;
      return this;
    }

    /**
     * The sink is not used directly; build wraps it in a ContainerEventDispatcher bound to the
     * container context.
     */
    public Builder setEventDispatcher(EventSink eventDispatcher) {
      this.eventSink = eventDispatcher;
      return this;
    }

    /**
     * Stored in the context's infoProvider field, which getContextHandler returns; this is
     * separate from the InfoProvider that getInfoProvider returns.
     */
    public Builder setCustomContext(PageManager customContextHandler) {
      containerContext.infoProvider = customContextHandler;
      return this;
    }

    /**
     * Fails fast with IllegalArgumentException, checking in this order: container info, activity
     * context, then event sink; nothing is built if any of them is missing.
     */
    public MsiEngine build() {
      if (containerContext.containerInfo == null) {
        throw new IllegalArgumentException("containerInfoContext is null");
      }
      if (containerContext.activityContext == null) {
        throw new IllegalArgumentException("activityContext is null");
      }
      if (eventSink == null) {
        throw new IllegalArgumentException("eventDispatcher is null");
      }
      containerContext.eventDispatcher =
          new ContainerEventDispatcher(eventSink, containerContext);
      // Defaults are filled only where a value is absent; the default info provider takes its name
      // and version from the container info checked above.
      if (containerContext.infoSource == null) {
        ContainerInfo mConnectInfo = containerContext.containerInfo.getInfo();
        containerContext.infoSource =
            new DefaultInfoProvider(mConnectInfo.containerName, mConnectInfo.containerVersion);
      }
      if (containerContext.fileRootProvider == null) {
        containerContext.fileRootProvider = new DefaultFileRootProvider();
      }
      if (containerContext.contextState == null) {
        containerContext.contextState = new DefaultIntentRouter();
      }
      if (containerContext.contextListener == null) {
        containerContext.contextListener = new FrequencyLimiter();
      }
      // The constructor reads the filled context, so the defaults must be in place before this
      // call.
      return new MsiEngine(this);
    }
  }

  /**
   * Per-container state shared by the engine, its dispatcher and every ApiRequest it handles. Its
   * fields and constructor are private, so only MsiEngine and its Builder write them; other code
   * reads them through the getters.
   */
  public static class ContainerContext {
    // 接口构造相关 begin

    private List<MsiInterceptor> interceptors;
    private Map<String, ApiInterceptor<?>> interceptorMap;
    private HostContext activityContext;
    private ContainerInfoProvider containerInfo;
    private PageManager infoProvider;
    private EventDispatcher eventDispatcher;
    private ApiRegistry apiRegistry;

    // 接口构造相关 end

    private IntentLauncher contextGroup;
    private IntentRouter contextState;
    private InfoProvider infoSource;
    private ContextListener contextListener;

    private FileRootProvider fileRootProvider;
    private DeviceProvider deviceProvider;
    private PermissionChecker2 permissionManager;

    // region location load
    @Nullable private LocationProvider locationOverride;
    private LocationProvider defaultLocation;

    private ContainerContext() {}

    /**
     * Builds the fallback provider on first use and caches it in defaultLocation.
     */
    private LocationProvider createDefaultLocation() {
      if (defaultLocation == null) {
        defaultLocation =
            new LocationProvider() {
              @Override
              public LocationLoader createLoader(
                  Activity activity, @NonNull LocationContext locationContext) {
                List<LocationLoaderFactory> location_loader_creators =
                    ServiceLoader.getServices(
                        LocationLoaderFactory.class, "msi_location_loader_creator");
                // Only the first registered factory is used, even when several are found.
                if (location_loader_creators != null && location_loader_creators.size() > 0) {
                  return location_loader_creators
                      .get(0)
                      .create(activity, locationContext);
                } else {
                  // With no factory, this returns a loader whose onLocation and stop do nothing,
                  // so location requests simply get no callback.
                  return new LocationLoader() {
                    @Override
                    public void onLocation(LocationCallback locationCallback, String tag) {}

                    @Override
                    public void stop() {}
                  };
                }
              }
            };
      }
      return defaultLocation;
    }

    /**
     * Chooses in priority order. First comes the container's own override, but only while the
     * enableContainerLoaderProvider config switch is on. Next is the environment-wide provider,
     * and last the lazily built default. Example: an override that is set while the switch is off,
     * with no environment provider, gives the default.
     */
    @NonNull
    public LocationProvider getLocationProvider() {
      if (locationOverride != null
          && ConfigManager.getConfig().enableContainerLoaderProvider) {
        return locationOverride;
      }
      if (MsiEnvironment.getLocationProvider() != null) {
        return MsiEnvironment.getLocationProvider();
      }
      return createDefaultLocation();
    }

    // endregion

    public PermissionChecker2 getPermissionManager() {
      return this.permissionManager;
    }

    @Nullable
    public IntentLauncher getContextGroup() {
      return this.contextGroup;
    }

    /** 可供外部扩展的Context模块 */
    public PageManager getContextHandler() {
      return infoProvider;
    }

    @NonNull
    public IntentRouter getContextState() {
      return contextState;
    }

    @NonNull
    public InfoProvider getInfoProvider() {
      return infoSource;
    }

    @NonNull
    public HostContext getActivityContext() {
      return activityContext;
    }

    @Nullable
    public ContextListener getContextListener() {
      return this.contextListener;
    }

    public FileRootProvider getFileRootProvider() {
      return this.fileRootProvider;
    }

    @NonNull
    public ContainerInfoProvider getContainerInfo() {
      return containerInfo;
    }

    @NonNull
    public EventDispatcher getEventDispatcher() {
      return eventDispatcher;
    }
  }

  /**
   * 发布广播事件
   */
  public void publishEvent(String event, String source, Object data) {
    // Wraps the three values in a BroadcastEvent and sends it through the ContainerEventDispatcher
    // created in build.
    BroadcastEvent brocastEvent = new BroadcastEvent(event, source, data);
    containerContext.getEventDispatcher().dispatch(brocastEvent);
  }

  /**
   * Callbacks made on the returned listener reach the handler, the dispatcher and the page
   * manager, in that order.
   */
  @NonNull
  public LifecycleListener getLifecycle() {
    return lifecycleDispatcher;
  }

  /**
   * Runs one API call on the calling thread and returns its JSON result. The request gets this
   * engine's context and a SyncApiCallback, and a metric is reported. An interceptor chain built
   * from the configured interceptors, apiHandler and the permission checker then processes the
   * request, and the result is read only after proceed returns.
   */
  public String invokeSync(@Nullable ApiParam apiParam) {
    // Declared outside the try so the catch can build an error response from it; it is still null
    // if parsing itself threw.
    ApiRequest msiRequest = null;
    try {
      SyncApiCallback callback = new SyncApiCallback();
      msiRequest = RequestParser.parse(apiParam, null);
      msiRequest.setContainerContext(containerContext);
      msiRequest.setApiCallback(callback);
      MsiMetrics.Builder builder =
          new MsiMetrics.Builder()
              .setType(MsiMetrics.MetricsType.MSI)
              .setSource(msiRequest.getSource())
              .setName(msiRequest.getName());
      MsiMetrics.report(builder);
      InterceptorChain chain =
          InterceptorChain.create(
              msiRequest,
              containerContext.interceptors,
              apiHandler,
              permissionManager); // 创建拦截器
      chain.setInterceptorMap(containerContext.interceptorMap);
      chain.proceed(msiRequest);
      return callback.getResult();
    } catch (Exception e) {
      // An exception becomes a negative response of the return-value type. That response is passed
      // to notifyNegativeResultSync and also returned as JSON in place of a normal result.
      ApiResponse errorResponse =
          ApiResponse.negativeResponse(
              msiRequest, e, ApiResponse.ResultType.returnValue); // for sync return value
      ApiResponse.notifyNegativeResultSync(errorResponse);
      return errorResponse.toJson();
    }
  }

  /**
   * Same preparation as invokeSync, but the chain is started through AsyncInterceptorChain with
   * this engine's executor, and the result arrives through callback.
   */
  public void invokeAsync(
      @Nullable final ApiParam apiParam, @NonNull final ApiCallback<String> callback) {
    final ApiRequest msiRequest;
    try {
      // The callback is also given to the parser, unlike the sync path, which passes null.
      msiRequest = RequestParser.parse(apiParam, callback);
      msiRequest.setContainerContext(containerContext);
      msiRequest.setApiCallback(callback);
      MsiMetrics.Builder builder =
          new MsiMetrics.Builder()
              .setType(MsiMetrics.MetricsType.MSI)
              .setSource(msiRequest.getSource())
              .setName(msiRequest.getName());
      MsiMetrics.report(builder);
      AsyncInterceptorChain.Builder chainBuilder =
          new AsyncInterceptorChain.Builder(
              msiRequest,
              containerContext.interceptors,
              apiHandler,
              permissionManager,
              executor); // 创建拦截器
      chainBuilder.setInterceptorMap(containerContext.interceptorMap);
      chainBuilder.start();
    } catch (Exception e) {
      // A failure thrown while preparing or starting the chain is logged and answered at once with
      // an API_EXCEPTION callback response; that response carries no request, since parsing may
      // not have finished.
      MsiLogger.error(apiParam + e.getMessage());
      callback.onResult(
          ApiResponse.negativeResponse(
                  null,
                  ApiResponse.API_EXCEPTION,
                  e.getMessage(),
                  ApiResponse.ResultType.callbackValue)
              .toJson());
    }
  }
}
