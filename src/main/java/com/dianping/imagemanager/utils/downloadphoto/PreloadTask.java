package com.dianping.imagemanager.utils.downloadphoto;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One preload of DPImageDownloader.preloadImage: loads every URL at once and tells the listener,
 * on the main thread, how each URL went and, once each has an outcome, how the whole batch went.
 * URLs loaded as bitmaps are decoded into the memory cache; the others are only fetched to the
 * file cache.
 */
public class PreloadTask {

    private final ArrayList<String> urls;
    private final MultiImageDownloadListener listener;
    private boolean loadToMemCache;
    private boolean interruptIfPartialFailed;

    private final Map<BaseImageRequest, ImageDownloadListener> pending = new LinkedHashMap<>();
    private final ArrayList<String> succeedUrls = new ArrayList<>();
    private final ArrayList<DownloadContent> downloadContents = new ArrayList<>();
    private final ArrayList<String> failedUrls = new ArrayList<>();
    private boolean finished;

    public PreloadTask(ArrayList<String> urls, MultiImageDownloadListener listener) {
        this.urls = urls;
        this.listener = listener;
    }

    public void loadToMemCache(boolean loadToMemCache) {
        this.loadToMemCache = loadToMemCache;
    }

    /**
     * With this set, the first failure stops the preload: the URLs still loading are discarded
     * and the batch is reported with what it has.
     */
    public void interruptIfPartialFailed(boolean interruptIfPartialFailed) {
        this.interruptIfPartialFailed = interruptIfPartialFailed;
    }

    public void start() {
        if (urls.isEmpty()) {
            finish();
            return;
        }
        int type = loadToMemCache ? DownloadContent.TYPE_IMAGE : DownloadContent.TYPE_FILE;
        for (final String url : urls) {
            if (finished) {
                return;
            }
            ImageDownloadListener urlListener = new ImageDownloadListener() {
                @Override
                public void onDownloadStarted(BaseImageRequest request) {
                }

                @Override
                public void onDownloadCanceled(BaseImageRequest request) {
                }

                @Override
                public void onDownloadProgress(BaseImageRequest request, int totalReadSize, int totalSize) {
                }

                @Override
                public void onDownloadFailed(BaseImageRequest request, DownloadContent downloadContent) {
                    pending.remove(request);
                    failed(url);
                }

                @Override
                public void onDownloadSucceed(BaseImageRequest request, DownloadContent downloadContent) {
                    pending.remove(request);
                    succeeded(url, downloadContent);
                }
            };
            BaseImageRequest request = DPImageDownloader.getInstance().loadImage(url, type, urlListener);
            if (request == null) {
                failed(url);
            } else {
                pending.put(request, urlListener);
            }
        }
    }

    private void succeeded(String url, DownloadContent downloadContent) {
        if (finished) {
            return;
        }
        succeedUrls.add(url);
        downloadContents.add(downloadContent);
        listener.onPartialDownloadSucceed(url, downloadContent);
        finishIfDone();
    }

    private void failed(String url) {
        if (finished) {
            return;
        }
        failedUrls.add(url);
        listener.onPartialDownloadFailed(url);
        if (interruptIfPartialFailed) {
            for (Map.Entry<BaseImageRequest, ImageDownloadListener> entry : pending.entrySet()) {
                DPImageDownloader.getInstance().discard(entry.getKey(), entry.getValue());
            }
            pending.clear();
            finish();
        } else {
            finishIfDone();
        }
    }

    private void finishIfDone() {
        if (succeedUrls.size() + failedUrls.size() == urls.size()) {
            finish();
        }
    }

    private void finish() {
        finished = true;
        if (failedUrls.isEmpty()) {
            listener.onAllDownloadSucceed(downloadContents);
        } else {
            listener.onDownloadCompletedWithPartialFailed(succeedUrls, downloadContents, failedUrls);
        }
    }
}
