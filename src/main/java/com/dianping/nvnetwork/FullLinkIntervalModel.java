/*
 * Mutable holder for nine double-valued intervals covering the stages of one request:
 * interception, request compression and encryption, the request and response phases, response
 * decompression and decryption, server-side forwarding and time to first byte. Callers fill it
 * through the setters and read it back through the getters or toString. The class does no
 * computation of its own, so each value keeps whatever unit the caller passed in, and any setter
 * never called leaves its field at 0.0.
 */
package com.dianping.nvnetwork;

public class FullLinkIntervalModel {
    /**
     * interceptorInterval and timeToFirstByteInterval have setters but no getters here, so
     * toString is the only place in this class that reads them.
     */
    private double interceptorInterval;
    private double requestCompressInterval;
    private double requestEncryptInterval;
    private double responseDecompressInterval;
    private double responseDecryptInterval;
    private double requestInterval;
    private double responseInterval;
    private double sharkServerForwardInterval;
    private double timeToFirstByteInterval;

    public double getRequestCompressInterval() {
        return requestCompressInterval;
    }

    public double getRequestEncryptInterval() {
        return requestEncryptInterval;
    }

    public double getRequestInterval() {
        return requestInterval;
    }

    public double getResponseDecompressInterval() {
        return responseDecompressInterval;
    }

    public double getResponseDecryptInterval() {
        return responseDecryptInterval;
    }

    public double getResponseInterval() {
        return responseInterval;
    }

    public double getSharkServerForwardInterval() {
        return sharkServerForwardInterval;
    }

    public void setInterceptorInterval(double interceptorInterval) {
        this.interceptorInterval = interceptorInterval;
    }

    public void setRequestCompressInterval(double requestCompressInterval) {
        this.requestCompressInterval = requestCompressInterval;
    }

    public void setRequestEncryptInterval(double requestEncryptInterval) {
        this.requestEncryptInterval = requestEncryptInterval;
    }

    public void setRequestInterval(double requestInterval) {
        this.requestInterval = requestInterval;
    }

    public void setResponseDecompressInterval(double responseDecompressInterval) {
        this.responseDecompressInterval = responseDecompressInterval;
    }

    public void setResponseDecryptInterval(double responseDecryptInterval) {
        this.responseDecryptInterval = responseDecryptInterval;
    }

    public void setResponseInterval(double responseInterval) {
        this.responseInterval = responseInterval;
    }

    public void setSharkServerForwardInterval(double sharkServerForwardInterval) {
        this.sharkServerForwardInterval = sharkServerForwardInterval;
    }

    public void setTimeToFirstByteInterval(double timeToFirstByteInterval) {
        this.timeToFirstByteInterval = timeToFirstByteInterval;
    }

    @Override
    public String toString() {
        // Prints the fields in a fixed order that starts with requestInterval, not in declaration
        // order; all nine appear, including the two that have no getter.
        return "NVFullLinkIntervalModel{" +
                "requestInterval=" + requestInterval +
                ", interceptorInterval=" + interceptorInterval +
                ", timeToFirstByteInterval=" + timeToFirstByteInterval +
                ", requestCompressInterval=" + requestCompressInterval +
                ", requestEncryptInterval=" + requestEncryptInterval +
                ", responseInterval=" + responseInterval +
                ", responseDecompressInterval=" + responseDecompressInterval +
                ", responseDecryptInterval=" + responseDecryptInterval +
                ", sharkServerForwardInterval=" + sharkServerForwardInterval +
                '}';
    }
}
