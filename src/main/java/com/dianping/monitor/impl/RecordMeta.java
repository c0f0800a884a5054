package com.dianping.monitor.impl;

/** What a record is sent under: its category, its line format and the union id. */
class RecordMeta {
    final String category;
    final int version;
    final String unionId;

    RecordMeta(String category, int version, String unionId) {
        this.category = category;
        this.version = version;
        this.unionId = unionId == null ? "" : unionId;
    }

    String key() {
        return category + "|" + version + "|" + unionId;
    }
}
