package com.sankuai.meituan.ipredownload;

/**
 * The service type that pre-download providers register under in ServiceLoader.
 */
public interface IPreDownload {
}
