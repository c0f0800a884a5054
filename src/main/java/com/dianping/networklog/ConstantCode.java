/*
 * Holds plain integer status codes in the nested NetStatus class, with a group of negative values
 * next to a 200 and 401–407 group; nothing here computes or checks them.
 */
package com.dianping.networklog;

public class ConstantCode {

    public static class NetStatus {
        /**
         * LoganUploadFileSuccess (-103) and LoganUpLoadFileSuccess (200) differ only in the case
         * of one letter but carry different values, so pick by value when referencing either.
         */
        public static final int LoganUploadFileFail = -104;
        public static final int LoganUploadFileSuccess = -103;
        public static final int LoganUploadStatusFail = -102;
        public static final int LoganUploadStatusSuccess = -101;

        /**
         * 文件上传成功
         */
        public static final int LoganUpLoadFileSuccess = 200;
        /**
         * 文件不存在
         */
        public static final int LoganUploadFileNotExist = 401;
        /**
         * 上传文件正在处理中
         */
        public static final int LoganUploadFileIsExctucting = 402;
        /**
         * 上传的临时文件不存在
         */
        public static final int LoganUploadFileTempFileNotExist = 403;
        /**
         * 压缩失败
         */
        public static final int LoganUploadFileGzipFail = 404;
        /**
         * 上传的文件不存在
         */
        public static final int LoganUploadFileUploadFileNotExist = 405;
        /**
         * 上传文件超过最大限度
         */
        public static final int LoganUplodaFileOverMaxSize = 406;

        /**
         * 获取文件MD5失败
         */
        public static final int LoganUplodaFileGetMD5Fail = 407;
    }
}
