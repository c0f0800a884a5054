/*
 * Holds one named statistic with a value map, time and detail, created through
 * StatisticsEntityBuilder; toBuilder seeds a new builder from an entity so a variant can be built
 * while the original keeps its fields.
 */
package com.sankuai.titans.protocol.bean.report;

import java.util.Map;

public class StatisticsEntity {

    private final String name;
    private final Map<String, Object> valueMap;
    private final Long time;
    private final String detail;

    /**
     * Package-private, so code outside this package creates entities only through build, which
     * rejects a null name.
     */
    StatisticsEntity(StatisticsEntityBuilder builder) {
        this.name = builder.name;
        this.valueMap = builder.valueMap;
        this.time = builder.time;
        this.detail = builder.detail;
    }

    public StatisticsEntityBuilder toBuilder() {
        return new StatisticsEntityBuilder(this);
    }

    public String getName() {
        return name;
    }

    public Long getTime() {
        return time;
    }

    public Map<String, Object> getValueMap() {
        return valueMap;
    }

    @Override
    public String toString() {
        return "StatisticsEntity{" +
                "name='" + name + '\'' +
                ", valueMap=" + valueMap +
                ", time=" + time +
                ", detail='" + detail + '\'' +
                '}';
    }

    public static final class StatisticsEntityBuilder {

        private String name;
        private Map<String, Object> valueMap;
        /**
         * Time is 1 unless set; setTime(null) stores null, which build accepts.
         */
        private Long time = 1L;
        private String detail;

        public StatisticsEntityBuilder() {}

        /**
         * Copies references, so the builder and the source entity share the same value map object.
         */
        public StatisticsEntityBuilder(StatisticsEntity statisticsEntity) {
            this.name = statisticsEntity.name;
            this.valueMap = statisticsEntity.valueMap;
            this.time = statisticsEntity.time;
            this.detail = statisticsEntity.detail;
        }

        public StatisticsEntity build() {
            // Only null is checked; an empty string passes and builds normally.
            if (this.name == null) {
                throw new IllegalStateException("name is empty");
            }
            return new StatisticsEntity(this);
        }


        public StatisticsEntityBuilder setDetail(String detail) {
            this.detail = detail;
            return this;
        }

        public StatisticsEntityBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public StatisticsEntityBuilder setTime(Long time) {
            this.time = time;
            return this;
        }

        /**
         * Stores the caller's map itself, so later changes to it show in built entities.
         */
        public StatisticsEntityBuilder setValueMap(Map<String, Object> valueMap) {
            this.valueMap = valueMap;
            return this;
        }
    }
}
