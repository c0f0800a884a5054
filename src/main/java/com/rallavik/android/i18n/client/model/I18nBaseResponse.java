/*
 * Wraps every API reply as code, msg and typed data, and BaseResponseDeserializer fills it from
 * JSON keys "code", "message" and "data". Gson passes the full generic type, from which the
 * deserializer takes T to decide how to read data.
 */
package com.rallavik.android.i18n.client.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * I18n返回基础封装类
 */
public class I18nBaseResponse<T> implements Serializable {
    /**
     * 成功返回的实体数据
     */
    public T data;
    /**
     * 返回码
     */
    public int code;
    /**
     * 返回信息
     */
    public String msg;

    public I18nBaseResponse() {
    }

    public I18nBaseResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Both checks matter: {"code":0,"data":null} gives false. Since code defaults to 0 when the
     * key is absent, a reply with only a data object counts as success.
     */
    public boolean isSuccess() {
        return this.data != null && this.code == 0;
    }

    public static class BaseResponseDeserializer implements JsonDeserializer<I18nBaseResponse> {
        @Override
        public I18nBaseResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                return _deserialize(json, typeOfT, context);
            } catch (Exception e) {
                throw e;
            }
        }

        // 非 JSON 对象时返回 null；data 仅在能取到泛型参数类型时解析
        private I18nBaseResponse _deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if (!json.isJsonObject()) {
                return null;
            } else {
                I18nBaseResponse i18nBaseResponse = new I18nBaseResponse();
                JsonObject obj = (JsonObject) json;

                if (obj.has("code") && obj.get("code").isJsonPrimitive()) {
                    // getAsInt throws on a primitive that is not a number, such as "abc", and the
                    // exception propagates out of deserialize.
                    i18nBaseResponse.code = obj.get("code").getAsInt();
                }
                if (obj.has("message") && obj.get("message").isJsonPrimitive()) {
                    i18nBaseResponse.msg = obj.get("message").getAsString();
                }
                JsonElement data = null;
                Type clsType = null;
                if (obj.has("data")) {
                    data = obj.get("data");
                }
                // For a raw I18nBaseResponse type there is no type argument, clsType stays null,
                // and data is left null whatever the JSON holds.
                if (typeOfT instanceof ParameterizedType) {
                    clsType = ((ParameterizedType)typeOfT).getActualTypeArguments()[0];
                }
                if (data != null && clsType != null) {
                    // String 类型直接取原始文本
                    if (clsType.equals(String.class)) {
                        // Trace: "abc" becomes abc, 5 becomes "5", and {"a":1} becomes its JSON
                        // text {"a":1}.
                        i18nBaseResponse.data = data instanceof JsonPrimitive && data.getAsJsonPrimitive().isString() ? data.getAsString() : data.toString();
                    } else if (!data.isJsonNull() && (data.isJsonObject() || data.isJsonArray())) {
                        i18nBaseResponse.data = context.deserialize(data, clsType);
                    }
                }
                return i18nBaseResponse;
            }
        }
    }
}
