/*
 * Process-wide entry point for the chat kit, which holds its configuration in a lazily created
 * singleton. init() must run first. It stores the application context, app id and plugin list in
 * static fields, sets up emotions, Picasso and its JS cache, LogisticsCenter and Parrot, and uses
 * isInit to guard against repeat runs. The private constructor, reached through getInstance(),
 * throws if the context is missing, then registers the text message model and installs the photo
 * model. Afterwards callers chain setters, register message translators by type, and look up
 * functions, which resolve only for types that have a translator.
 */
package com.dianping.parrot.kit.commons;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.dianping.dataservice.mapi.ApiRequest2;
import com.dianping.jsfilecache.PicassoJsCache;
import com.dianping.parrot.kit.LayoutIds;
import com.dianping.parrot.kit.commons.function.AFunction;
import com.dianping.parrot.kit.commons.function.EmptyFunction;
import com.dianping.parrot.kit.commons.function.ImageFunction;
import com.dianping.parrot.kit.commons.holders.ImageViewHolder;
import com.dianping.parrot.kit.commons.holders.TextViewHolder;
import com.dianping.parrot.kit.commons.interfaces.IConfig;
import com.dianping.parrot.kit.commons.interfaces.IFunction;
import com.dianping.parrot.kit.commons.interfaces.IImageLoader;
import com.dianping.parrot.kit.commons.interfaces.IInterceptor;
import com.dianping.parrot.kit.commons.model.BellModel;
import com.dianping.parrot.kit.commons.model.PluginInfo;
import com.dianping.parrot.parrotlib.Parrot;
import com.dianping.parrot.parrotlib.callback.CXHelper;
import com.dianping.parrot.parrotlib.callback.DataCallback;
import com.dianping.parrot.parrotlib.interfaces.MessageTranslator;
import com.dianping.picasso.PicassoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BellKit {
    private static final String TAG = "BellKit";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile BellKit instance;
    private IConfig config;
    private DataCallback unReadMessageCallBack;
    public static String IM_PICASSO_GROUP = "MTAParrotPicassoJS/mtaparrotgroup";
    public boolean isLocal = false;
    private IInterceptor interceptor;
    private HashMap<String, String> jumpToH5Parameter;


    /**
     * Maps a message type to its translator. getTranslate reads it, and getFunction uses it to
     * decide whether a function resolves.
     */
    SparseArray<MessageTranslator> translators = new SparseArray<>();
    private MessageTranslator picassoTranslator;
    /**
     * Parrot默认的DataCache卡路径名字，用于拍下图片缓存的文件夹名字
     */
    private static final String filePath = "BellDataCache";

    /**
     * 应用的Application
     */
    public static Context context;

    private IImageLoader imageLoader;
    /**
     * 服务端注册Parrot使用的appName
     */
    public static String appId = "1";

    /**
     * 当前登录用户的id
     */
    private String accountId = "";

    /**
     * 发送消息的跳转 默认scheme
     */
    private String jumpScheme = "dpmer://";

    /**
     * 签名相关
     */
    private String accountDeviceIdentify = "";
    /**
     * 是否是debug版本
     */
    public static boolean isDebug = true;


    /**
     * Chooses a cache root in this order: the app's external cache directory when external storage
     * is mounted or not removable, then the internal cache directory, then a path built under
     * external storage. Exceptions from the storage checks are printed and skipped, which leads to
     * the internal fallback. If every source is null, cachePath stays empty and the result is dir
     * directly under the filesystem root.
     */
    public static File getDiskCacheDir(Context context, String dir) {
        File file = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                file = context.getExternalCacheDir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String cachePath = "";
        if (file != null) {
            cachePath = file.getPath();
        } else if (context.getCacheDir() != null) {
            cachePath = context.getCacheDir().getPath();
        } else if (Environment.getExternalStorageDirectory() != null) {
            cachePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/cache/";

        }

        // For example, the external cache path plus the separator plus "BellDataCache" gives the
        // folder that Parrot uses.
        return new File(cachePath + File.separator + dir);
    }

    private BellKit() {
        // context is set only by init(), so any getInstance() call made before init() fails here.
        if (context == null) {
            throw new IllegalArgumentException("You Have to call init before call genInstance");
        }
        config = new DefaultConfig();

        // The text model is added to config directly. The photo model goes through install, so its
        // functions load their resources first.
        BellModel textModel = new BellModel(LayoutIds.item_text_send, LayoutIds.item_text_receive, TextViewHolder.class, new EmptyFunction());
        config.addBaseModels(textModel);
        this.install(PHOTO);

    }

    public static String PHOTO = "photo_camera";

    /**
     * 获取BellKit单例实例对象
     */
    public static BellKit getInstance() {
        // The unsynchronized check skips the lock once the instance exists. The second check
        // inside the lock stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (BellKit.class) {
                if (instance == null) {
                    instance = new BellKit();
                }
            }
        }
        return instance;
    }

    /**
     * 进行初始化的一些动作
     * 1、表情配置
     * 2、picasso配置
     * 3、jscache配置
     * 4、LogisticsCenter初始化
     * 5、Parrot初始化
     *
     * @param BaseHost      获取PicassoJS
     * @param api           发送网络请求的api
     * @param operateUrl    拍下消息
     * @param queryUrl      离线消息查询
     * @param isDebuggable  打印日志
     * @param encryptCode   加密信息
     * @param pluginList    水瓶座插件列表
     */
    public static BellKit init(String BaseHost, String appId, Context context, ApiRequest2 api, String operateUrl,
                               String queryUrl, String isDebuggable, String encryptCode, String santi, List<PluginInfo> pluginList) {
        // A second call skips all setup and returns the existing instance, ignoring its arguments.
        if (isInit.get() == false) {
            isInit.set(true);
            BellKit.context = context;
            BellKit.appId = appId;
            BellKit.pluginList = pluginList;

            // 注册emotion
            BellEmotionKit.init(context);
            // 注册PicassoJS
            PicassoManager.setPicassoEnvironment(context, BaseHost, isDebug);
            // The JS cache is initialised with the same api object that Parrot receives, then
            // IM_PICASSO_GROUP is preloaded.
            PicassoJsCache.init(context, api);
            PicassoJsCache.getInstance().preload(IM_PICASSO_GROUP, null);

            // 初始化LogisticsCenter
            LogisticsCenter.init();
            // 使用Parrot接口
            Parrot.getInstance().init(api, santi, BellKit.getDiskCacheDir(context, filePath), operateUrl,queryUrl,isDebuggable,encryptCode);
            // Parrot is given the disk cache directory named by filePath and the isDebuggable
            // string, while the Picasso call received the static isDebug field. Creating the
            // instance here passes the constructor's context check.
            return getInstance();
        } else {
            return getInstance();
        }
    }


    public BellKit setScheme(String scheme) {
        if (!TextUtils.isEmpty(scheme)) {
            jumpScheme = scheme;
        }
        return this;
    }

    /**
     * 跳转H5时携带的参数
     */
    public HashMap<String, String> getJumpToH5Parameter() {
        return jumpToH5Parameter;
    }

    public BellKit setJumpToH5Parameter(HashMap<String, String> nhbData) {
        this.jumpToH5Parameter = nhbData;
        return this;
    }

    public BellKit setAccountDeviceiDentify(String accountDeviceiDentify) {
        // The same rule applies here: a null or empty identifier leaves the stored one unchanged.
        if (!TextUtils.isEmpty(accountDeviceiDentify)) {
            accountDeviceIdentify = accountDeviceiDentify;
        }
        return this;
    }

    public String getJumpScheme() {
        return jumpScheme;
    }

    public String getAccountDeviceIdentify() {
        return accountDeviceIdentify;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public BellKit setCXHelper(CXHelper cxHelper) {
        // This setter and the two after it forward to the Parrot singleton and keep no local copy.
        Parrot.getInstance().setCXHelper(cxHelper);

        return this;
    }

    public BellKit setCx(String cx) {
        Parrot.getInstance().setCx(cx);

        return this;
    }

    public BellKit setDomainUrl(String url) {
        Parrot.getInstance().setDomainUrl(url);
        return this;
    }

    public BellKit setImageLoader(IImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public IImageLoader getImageLoader() {
        return imageLoader;
    }


    public IConfig getConfig() {
        return config;
    }

    public void setConfig(IConfig config) {
        this.config = config;
    }

    public BellKit install(String funcName) {
        // Only PHOTO is recognised. Any other name is ignored, and the method returns this
        // unchanged.
        if (TextUtils.equals(funcName, BellKit.PHOTO)) {
            List<IFunction> functions = new ArrayList<IFunction>();
            AFunction iFunction = new ImageFunction();
            iFunction.setShow(true);
            functions.add(iFunction);
            // Builds the image model with its send and receive layouts and a list that holds the
            // single image function.
            BellModel imageModel = new BellModel(LayoutIds.item_image_send, LayoutIds.item_image_receive, ImageViewHolder.class, functions);
            this.install(imageModel);
        }
        return this;
    }

    public BellKit install(BellModel model) {
        if (model != null) {
            // Each function loads its resources before the model is added to config. A model added
            // through setConfig or directly through addBaseModels skips this step.
            if (model.getFunctionItems() != null && model.getFunctionItems().size() > 0) {
                for (IFunction item : model.getFunctionItems()) {
                    item.loadResource();
                }
            }
            config.addBaseModels(model);
        } else {
            Log.e(TAG, " you install BellModel is NULL");
        }

        return this;
    }

    /**
     * Never returns null. An empty or null function list, or no function whose type matches and
     * has a translator registered under that type, yields a new EmptyFunction. If two functions
     * share a type, the first one in list order wins.
     */
    public IFunction getFunction(int type) {
        if (config.getAllFunctions() == null || config.getAllFunctions().size() == 0)
            return new EmptyFunction();

        for (IFunction item : config.getAllFunctions()) {
            if (item.getType() == type && BellKit.getInstance().getTranslate(type) != null) {
                return item;
            }
        }

        return new EmptyFunction();
    }

    public List<IFunction> getFunctions() {
        return config.getAllFunctions();
    }

    /**
     * 清理缓存
     */
    public void clearCache() {
        Parrot.getInstance().clearAllCache();
    }

    public boolean clearCache(String messageId) {
        return Parrot.getInstance().clearCache(messageId);
    }

    /**
     * 注册消息翻译器
     *
     * @param type       消息的type
     * @param translator 消息翻译器
     * @return 返回BellKit实例
     */
    public BellKit register(int type, MessageTranslator translator) {
        // SparseArray.append keeps keys in order, and registering the same type again replaces its
        // translator.
        translators.append(type, translator);
        return this;
    }

    /**
     * 注册消息翻译器
     *
     * @param translator 消息翻译器
     * @return 返回BellKit实例
     */
    public BellKit picassoTranslator(MessageTranslator translator) {
        this.picassoTranslator = translator;
        return this;
    }

    public MessageTranslator getPicassoTranslate() {

        return picassoTranslator;
    }

    public MessageTranslator getTranslate(int type) {
        return translators.get(type);
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public BellKit receiveInterceptor(IInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public IInterceptor getInterceptor() {
        return interceptor;
    }


    public BellKit setUnReadMessageCallBack(DataCallback unReadMessageCallBack) {
        this.unReadMessageCallBack = unReadMessageCallBack;
        // Stored locally for unReadMessageCallBack() and also forwarded to Parrot.
        Parrot.getInstance().setUnReadMessageCallBack(unReadMessageCallBack);
        return this;
    }

    public DataCallback unReadMessageCallBack() {
        return unReadMessageCallBack;
    }

    /**
     * 表示是否已经init
     */
    static AtomicBoolean isInit = new AtomicBoolean(false);

    /**
     * 水瓶座插件列表
     */
    public static List<PluginInfo> pluginList;

}
