// Stand-in for the Tencent Cloud upload SDK's constants (no cloud service here): the file and server kinds the image uploader names.
package com.tencent.upload;

public class Const {

    public enum FileType {
        Photo
    }

    public enum ServerEnv {
        NORMAL
    }
}
