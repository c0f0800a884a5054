// Stand-in for the MSI SDK's ApiParam: a call as the container sends it, the API name, its
// source and its arguments.
package com.meituan.msi.bean;

import com.google.gson.JsonElement;

public class ApiParam {
    public String name;
    public String source;
    public JsonElement args;

    public ApiParam(String name, String source, JsonElement args) {
        this.name = name;
        this.source = source;
        this.args = args;
    }

    @Override
    public String toString() {
        return "ApiParam{" + name + "}";
    }
}
