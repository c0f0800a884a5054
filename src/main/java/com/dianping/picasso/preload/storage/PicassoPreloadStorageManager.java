/*
 * Keeps the in-memory list of stored bundle models and mirrors it to one file in the app cache
 * directory with Java object serialization. startLoad reads the file once and replaces the list.
 * addBundle, removeBundle and removeBundleList change the list and rewrite the whole file.
 * getBundleInfo copies name and version pairs for update requests. Changes to the list and the
 * copy loop run under the class-level lock.
 */
package com.dianping.picasso.preload.storage;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.dianping.picasso.preload.log.CodeLogProxy;
import com.dianping.picasso.preload.model.BundleModel;
import com.dianping.picasso.preload.model.PicassoZipBundleModel;
import com.dianping.picasso.preload.utils.CustomObjectInputStream;
import com.dianping.picasso.preload.utils.ExceptionUtils;
import com.dianping.util.exception.ThrowableFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 预加载实体信息磁盘管理
 */

public class PicassoPreloadStorageManager {

  private static volatile PicassoPreloadStorageManager sInstance;

  private static final String TAG = "PicassoPreloadStorageManager";

  private List<PicassoZipBundleModel> mBundles = new ArrayList<>();

  /**
   * Set only after a successful read, so a failed or skipped load can be tried again.
   */
  private boolean isStartLoadSuccess = false;

  private Context mContext;

  /**
   * Relative path, resolved under the cache directory as a picasso folder holding a file named
   * bundle.
   */
  private static final String PICASSO_BUNDLE_FILE = "picasso/bundle";

  private PicassoPreloadStorageManager(Context context) {
    // The application context is kept so the singleton does not hold on to the caller's context.
    mContext = context.getApplicationContext();
  }

  /**
   * Only the context from the first call is used; later ones are ignored.
   */
  public static PicassoPreloadStorageManager getInstance(Context context) {
    if (sInstance == null) {
      synchronized (PicassoPreloadStorageManager.class) {
        if (sInstance == null) {
          sInstance = new PicassoPreloadStorageManager(context);
        }
      }
    }
    return sInstance;
  }

  @WorkerThread
  private void writeToDisk() {
    // The old file is deleted and the parent folder created before a full rewrite of the list.
    File bundleFile = new File(mContext.getCacheDir(), PICASSO_BUNDLE_FILE);
    if(bundleFile.exists()){
      bundleFile.delete();
    }
    File parentDir = bundleFile.getParentFile();
    if (parentDir != null && !parentDir.exists()) {
      parentDir.mkdirs();
    }

    ObjectOutputStream objectOutputStream = null;
    try {
      objectOutputStream = new ObjectOutputStream(new FileOutputStream(bundleFile));
      // Writes the whole list in one object. Callers hold the class lock, so the list does not
      // change while it is written.
      objectOutputStream.writeObject(mBundles);
      objectOutputStream.flush();
    } catch (Exception e) {
      // Errors are logged and not rethrown, so callers carry on with the in-memory list.
      CodeLogProxy.getInstance().e(PicassoPreloadStorageManager.class, "asyncWriteToDisk happen error :" + e.getMessage());
    } finally {
      if (objectOutputStream != null) {
        try {
          objectOutputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  @WorkerThread
  public void addBundle(PicassoZipBundleModel bundle) {
    try {
      if (bundle == null || TextUtils.isEmpty(bundle.projectName)) {
        return;
      }
      synchronized (PicassoPreloadStorageManager.class) {
        // contains and remove use PicassoZipBundleModel.equals. A model for the same project with
        // the same scenes or the same version is replaced, and the new one goes to the end.
        if (mBundles.contains(bundle)) {
          mBundles.remove(bundle);
        }
        mBundles.add(bundle);
        writeToDisk();
      }
    } catch (Exception e) {
        CodeLogProxy.getInstance().e(PicassoPreloadStorageManager.class, TAG, "addBundle throwable " + e.toString());
    }
  }

  public List<BundleModel> getBundleInfo() {
    List<BundleModel> bundleInfo = new ArrayList<BundleModel>();
    // An empty or missing list gives a new empty list, which the update request sends as "[]".
    if (mBundles == null || mBundles.isEmpty()) {
      return bundleInfo;
    }
    synchronized (PicassoPreloadStorageManager.class) {
      try {
        for (PicassoZipBundleModel model : mBundles) {
          bundleInfo.add(new BundleModel(model.projectName, model.version));
        }
      } catch (Exception e) {
          CodeLogProxy.getInstance().e(PicassoPreloadStorageManager.class,TAG,"getBundleInfo  ex is " + ExceptionUtils.throwable2string(e));
      }
    }

    return bundleInfo;
  }

  @WorkerThread
  public void removeBundle(PicassoZipBundleModel bundle) {
    if (bundle == null || TextUtils.isEmpty(bundle.projectName)) {
      return;
    }
    synchronized (PicassoPreloadStorageManager.class) {
      // remove drops only the first model that equals the argument, then the file is rewritten.
      mBundles.remove(bundle);
      writeToDisk();
    }
  }

  @WorkerThread
  public void removeBundleList(List<PicassoZipBundleModel> bundles) {
    // An empty request list returns before locking, so nothing is written.
    if (mBundles == null || bundles.isEmpty()) {
      return;
    }
    synchronized (PicassoPreloadStorageManager.class) {
      for (PicassoZipBundleModel model : bundles) {
        if (model == null || TextUtils.isEmpty(model.projectName)) {
          continue;
        }
        mBundles.remove(model);
      }
      // The file is written once, after all removals.
      writeToDisk();
    }
  }

  public void startLoad() {
    File bundleFile = new File(mContext.getCacheDir(), PICASSO_BUNDLE_FILE);
    // With no file yet, the method returns and the flag stays false.
    if (!bundleFile.exists() || !bundleFile.isFile()) {
      return;
    }
    synchronized (PicassoPreloadStorageManager.class) {
      // Once one load has worked, later calls do nothing.
      if (isStartLoadSuccess) {
        CodeLogProxy.getInstance().i(PicassoPreloadStorageManager.class," startLoad repeat , return");
        return;
      }
      ObjectInputStream objectInputStream = null;
      try {

        objectInputStream = new CustomObjectInputStream(new FileInputStream(bundleFile));
        List<PicassoZipBundleModel> diskBundleList =
            (List<PicassoZipBundleModel>) objectInputStream.readObject();

        // Replaces the list as a whole, so bundles added in memory before the load are no longer
        // in it.
        mBundles = diskBundleList;
        isStartLoadSuccess = true;
      } catch (Throwable e) {
          // Read failures are only logged. The list stays as it was and the flag stays false, so a
          // later call retries.
          CodeLogProxy.getInstance().i(PicassoPreloadStorageManager.class,"startLoad throwable " + ThrowableFormatter.format(e));
      } finally {
        if (objectInputStream != null) {
          try {
            objectInputStream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }
}
