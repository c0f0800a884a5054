/*
 * Chat request for an outgoing message, filled by constructors or chained setters and sent through
 * the sender chosen by its SenderType. userId is exposed as the from id and shopId as the to id,
 * so the message goes from the user to the shop. updateMessage rewrites the body in place.
 * MediaHelper relies on this to replace the uploaded body with the returned URL before the text
 * send.
 */
package com.dianping.parrot.parrotlib.entity;

import com.dianping.parrot.parrotlib.callback.SendCallback;
import com.dianping.parrot.parrotlib.common.SenderType;
import com.dianping.parrot.parrotlib.interfaces.ChatRequest;

public class SenderMessage implements ChatRequest {

    public SenderMessage(){}

    /**
     * type, width, height and source keep their defaults here. Because TextHelper parses type as
     * an integer, a text send needs type(...) set first.
     */
    public SenderMessage(int appId, SenderType sender, String shopId, String userId, String message){
        this.appId = appId;
        this.sender = sender;
        this.shopId = shopId;
        this.userId = userId;
        this.message = message;
    }

    public SenderMessage(int appId,SenderType sender,String shopId,String userId,String message,String extraData){
        this.appId = appId;
        this.sender = sender;
        this.shopId = shopId;
        this.userId = userId;
        this.message = message;
        this.extraData = extraData;
    }

    public static SenderMessage build(){
        return new SenderMessage();
    }
    private int appId;
    private SenderType sender;
    private String shopId;
    private String userId;
    private String message;
    private String type;
    private int width;
    private int height;
    private String source;
    private String extraData;

    public SenderMessage extraData(String data){
        this.extraData = data;
        return this;
    }

    public SenderMessage appId(int appId){
        this.appId = appId;
        return this;
    }
    public SenderMessage sender(SenderType sender){
        this.sender = sender;
        return this;
    }
    public SenderMessage shopId(String shopId){
        this.shopId = shopId;
        return this;
    }
    public SenderMessage userId(String userId){
        this.userId = userId;
        return this;
    }
    public SenderMessage message(String message){
        this.message = message;
        return this;
    }

    /**
     * By send time this must hold a decimal integer string, since TextHelper passes it to
     * Integer.parseInt.
     */
    public SenderMessage type(String type){
        this.type = type;
        return this;
    }

    /**
     * Width and height go to ImageUploader together with the message on media sends; a text send
     * ignores them.
     */
    public SenderMessage width(int width){
        this.width = width;
        return this;
    }
    public SenderMessage height(int height){
        this.height = height;
        return this;
    }

    public SenderMessage source(String source){
        this.source = source;
        return this;
    }

    @Override
    public int getAppId() {
        return appId;
    }

    public SenderType getSender() {
        return sender;
    }

    @Override
    public String getExtraData() {
        return extraData;
    }

    /**
     * The user id is reported as the sender side of the request.
     */
    @Override
    public String getFromId() {
        return userId;
    }

    @Override
    public String getToId() {
        return shopId;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String getSource() {
        return source;
    }

    /**
     * Changes this object and returns it rather than a copy, so the same request flows on with its
     * new body.
     */
    @Override
    public ChatRequest updateMessage(String message) {
        this.message = message;
        return this;
    }

    public ChatRequest updateMessage(String message,String extraData) {
        this.message = message;
        this.extraData = extraData;
        return this;
    }

    @Override
    public void sendMessage(SendCallback callback) {
        // sender must be set before this call; a null SenderType throws a NullPointerException
        // here.
        getSender().getSender().send(this, callback);
    }
}
