package com.meituan.epassport.base.network.model;

/**
 * Envelope of every gateway answer: data on success, error otherwise. An error may also carry
 * data (the accounts to choose from, the ticket for a retry).
 */
public class EPassportApiResponse<T> {

    private T data;

    private Error error;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    /**
     * The error's message, else the given text.
     */
    public String getStatusMessage(String defaultMessage) {
        return error != null && error.getMessage() != null ? error.getMessage() : defaultMessage;
    }

    public static class Error {
        private int code;
        private String message;
        private String verifyType;
        private String requestCode;
        private boolean secondVerify;
        private String ticket;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getVerifyType() {
            return verifyType;
        }

        public String getRequestCode() {
            return requestCode;
        }

        public boolean isSecondVerify() {
            return secondVerify;
        }

        public String getTicket() {
            return ticket;
        }
    }
}
