// Stand-in for the Tencent Cloud upload SDK's task base (no cloud service here): holds the file, its id, auth and listener.
package com.tencent.upload.task;

public abstract class ITask {

    public enum TaskState {
        WAITING, SENDING, SUCCEED, FAILED
    }

    protected final String filePath;
    protected final IUploadTaskListener listener;
    protected String fileId;
    protected String auth;

    protected ITask(String filePath, IUploadTaskListener listener) {
        this.filePath = filePath;
        this.listener = listener;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public IUploadTaskListener getListener() {
        return listener;
    }
}
