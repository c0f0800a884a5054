/*
 * Each converter writes one method argument into a StatisticsEntityBuilder: a String becomes the
 * detail, a Long the time, and any other object is converted into a Map<String, Object> for the
 * value map.
 */
package com.sankuai.titans.statistics.base;

import com.google.gson.reflect.TypeToken;
import com.sankuai.titans.protocol.bean.report.StatisticsEntity.StatisticsEntityBuilder;
import com.sankuai.titans.protocol.utils.GsonProvider;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Title: parameter annotation converter
 */
abstract class ParamConverter<T> {

    abstract void convert(StatisticsEntityBuilder builder, T value);

    static final class StringConverter extends ParamConverter<String> {

        @Override
        void convert(StatisticsEntityBuilder builder, String value) {
            builder.setDetail(value);
        }
    }

    static final class LongConverter extends ParamConverter<Long> {

        @Override
        void convert(StatisticsEntityBuilder builder, Long value) {
            builder.setTime(value);
        }
    }

    /**
     * Instances are created per parameter by ApiMethod and keep no state between calls.
     */
    static final class ObjectConverter<T> extends ParamConverter<T> {

        @Override
        void convert(StatisticsEntityBuilder builder, T value) {
            Map<String, Object> map;
            try {
                // Serializing and then parsing as a map turns a bean into its JSON fields; a value
                // that serializes to a non-object, such as a number, fails to parse and is
                // rethrown below.
                String jsonString = GsonProvider.getGson().toJson(value);
                // The anonymous TypeToken subclass keeps the generic Map type that erasure would
                // otherwise lose, so Gson builds a map.
                Type type = new TypeToken<Map<String, Object>>() {
                }.getType();
                map = GsonProvider.getGson().fromJson(jsonString, type);
            } catch (Exception e) {
                throw new RuntimeException("Unable to convert" + value + "to valueMap", e);
            }
            builder.setValueMap(map);
        }
    }

}
