/*
 * Models an image chat message as a fluent builder: build() returns an empty instance, and each
 * setter stores one value and returns the same object so calls can be chained. The overridden
 * setters write the shared fields inherited from BaseMessage but return ImageMessage, so one chain
 * can mix them with the image-only setters without a cast. The image-only state is the small and
 * large remote URLs, width and height, a local file path and an in-memory Bitmap, and the getters
 * return these values. getTranslate asks the BellKit singleton for the translator registered under
 * the image type code.
 */
package com.dianping.parrot.kit.commons.model;

import android.graphics.Bitmap;

import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.commons.interfaces.IMsgType;
import com.dianping.parrot.parrotlib.interfaces.MessageTranslator;

public class ImageMessage extends BaseMessage{

    private String remoteSmallURL;
    private String remoteLargeURL;
    /**
     * Width and height are floats with no unit fixed here and stay 0 until set.
     */
    private float width;
    private float height;
    private String localPath;
    /**
     * Held as a direct reference; nothing in this class copies or recycles the bitmap.
     */
    private Bitmap image;

    /**
     * Plain factory whose fields stay null, 0 or false until set through the chain.
     */
    public static ImageMessage build() {
        return new ImageMessage();
    }

    @Override
    public ImageMessage peerName(String peerName) {
        this.peerName = peerName;
        return this;
    }

    @Override
    public ImageMessage peerAvatar(String peerAvatar) {
        this.peerAvatar = peerAvatar;
        return this;
    }

    @Override
    public ImageMessage selfName(String selfName) {
        this.selfName = selfName;
        return this;
    }

    @Override
    public ImageMessage selfAvatar(String selfAvatar) {
        this.selfAvatar = selfAvatar;
        return this;
    }

    @Override
    public ImageMessage messageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    @Override
    public ImageMessage messageType(IMsgType messageType) {
        this.messageType = messageType;
        return this;
    }

    @Override
    public ImageMessage sendStatus(SendStatus sendStatus) {
        this.sendStatus = sendStatus;
        return this;
    }

    @Override
    public ImageMessage peerId(String peerId) {
        this.peerId = peerId;
        return this;
    }

    @Override
    public ImageMessage selfId(String selfId) {
        this.selfId = selfId;
        return this;
    }

    @Override
    public ImageMessage messageBody(String messageBody) {
        this.messageBody = messageBody;
        return this;
    }

    @Override
    public ImageMessage messageSummary(String messageSummary) {
        this.messageSummary = messageSummary;
        return this;
    }

    @Override
    public ImageMessage isSender(boolean isSender) {
        this.isSender = isSender;
        return this;
    }

    public ImageMessage remoteSmallURL(String remoteSmallURL) {
        this.remoteSmallURL = remoteSmallURL;
        return this;
    }

    public ImageMessage remoteLargeURL(String remoteLargeURL) {
        this.remoteLargeURL = remoteLargeURL;
        return this;
    }

    public ImageMessage width(float width) {
        this.width = width;
        return this;
    }

    public ImageMessage height(float height) {
        this.height = height;
        return this;
    }

    public ImageMessage localPath(String localPath) {
        this.localPath = localPath;
        return this;
    }

    public ImageMessage image(Bitmap image) {
        this.image = image;
        return this;
    }

    @Override
    public ImageMessage dateTime(String time) {
        this.dateTime = time;
        return this;
    }

    public String getRemoteSmallURL() {
        return remoteSmallURL;
    }

    public String getRemoteLargeURL() {
        return remoteLargeURL;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getLocalPath() {
        return localPath;
    }

    public Bitmap getImage() {
        return image;
    }

    /**
     * The translator is looked up on each call rather than cached, so it reflects whatever BellKit
     * holds at that moment.
     */
    @Override
    public MessageTranslator getTranslate() {
        // 2 is the image message type
        return BellKit.getInstance().getTranslate(2);
    }
}
