/*
 * Holds one item type's description as strings: its type id, its send and receive layout ids, its
 * item data class name and the annotated class name. All fields are public and set only through
 * the constructor.
 */
package com.dianping.parrot.annotation.model;

public class DataInfo {
    /**
     * item 类型 id
     */
    public String type;
    /**
     * 发送 item layout id
     */
    public String sendLayoutId;
    /**
     * 接收 item 类型 layout id
     */
    public String receiveLayoutId;
    /**
     * item data 类型
     */
    public String className;
    /**
     * 注解类的全限定名
     */
    public String linkName;

    public DataInfo(String type, String sendLayoutId, String receiveLayoutId, String className, String linkName) {
        this.type = type;
        this.sendLayoutId = sendLayoutId;
        this.receiveLayoutId = receiveLayoutId;
        this.className = className;
        this.linkName = linkName;
    }

    @Override
    public String toString() {
        // Type, className and linkName are printed in single quotes, the two layout ids without
        // them.
        return "DataInfo{" +
                "type='" + type + '\'' +
                ", sendLayoutId=" + sendLayoutId +
                ", receiveLayoutId=" + receiveLayoutId +
                ", className='" + className + '\'' +
                ", linkName='" + linkName + '\'' +
                '}';
    }
}
