package com.dianping.imagemanager.utils.downloadphoto;

import java.util.ArrayList;

/**
 * Every callback is empty by default, so a subclass overrides only the outcomes it handles. Two
 * callbacks report whole-batch results and two report single urls.
 */
public abstract class MultiImageDownloadListener {

    /**
     * 图片预加载部分失败的情况
     *
     * @param failedUrl             预加载失败的图片url
     */
    public void onPartialDownloadFailed(String failedUrl) {}

    /**
     * 部分图片预加载完成
     *
     * @param succeedUrl           下载成功的图片url
     * @param downloadContent      下载成功的图片内容
     */
    public void onPartialDownloadSucceed(String succeedUrl, DownloadContent downloadContent) {}

    /**
     * 图片预加载全部成功的回调
     *
     * @param downloadContents      预加载获取到的图片内容
     */
    public void onAllDownloadSucceed(ArrayList<DownloadContent> downloadContents) {}

    /**
     * 图片是全部预加载完成的情况，只是可能存在部分失败
     *
     * @param succeedUrls           下载成功的图片url
     * @param downloadContents      下载成功的图片内容
     * @param failedUrls            下载失败的图片url
     */
    public void onDownloadCompletedWithPartialFailed(ArrayList<String> succeedUrls,
                                                     ArrayList<DownloadContent> downloadContents, ArrayList<String> failedUrls) {}
}
