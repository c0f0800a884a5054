/*
 * Mutable pair linking an extraName to a functionItem string. The static build factory only calls
 * the constructor. Afterwards the values can be changed through the setters or through the public
 * fields directly, since nothing guards them.
 */
package com.dianping.parrot.annotation.model;

public class FunctionItemModel {
    /**
     * 对应的类型
     */
    public String extraName;
    /**
     * 功能 Item
     */
    public String functionItem;

    public FunctionItemModel(String extraName, String functionItem) {
        this.extraName = extraName;
        this.functionItem = functionItem;
    }

    public static FunctionItemModel build(String extraName, String functionItem) {
        return new FunctionItemModel(extraName, functionItem);
    }

    public String getExtraName() {
        return extraName;
    }

    public String getFunctionItem() {
        return functionItem;
    }

    public void setExtraName(String name) {
        this.extraName = name;
    }

    public void setFunctionItem(String function) {
        this.functionItem = function;
    }

    @Override
    public String toString() {
        // Prints extraName under the label "name" and leaves functionItem unquoted.
        return "FunctionItemModel{" +
                "name='" + extraName + '\'' +
                ", functionItem=" + functionItem +
                '}';
    }
}
