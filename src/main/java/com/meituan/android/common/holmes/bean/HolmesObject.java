/*
 * A tree node that ObjectConverter builds from an arbitrary object. It holds a runtime type name,
 * then at most one of a value (text, a number, a primitive array, or a list or map of nodes) or a
 * content list of field nodes, plus errors from a failed conversion. When an object is reached a
 * second time, ObjectConverter emits a node carrying only type and referenceHashCode. It sets
 * originHashCode on the first node to that same number, so the two can be matched.
 */
package com.meituan.android.common.holmes.bean;

import java.util.List;

public class HolmesObject {
    private Object value;

    private Integer originHashCode;
    private Integer referenceHashCode;

    private String type;
    private List<HolmesField> content;
    private List<String> errors;

    /**
     * A field node adds the field name and declaring class, and its type holds the field's
     * declared type.
     */
    public static class HolmesField extends HolmesObject {
        private String name;
        private String declaringClass;

        public String getDeclaringClass() {
            return declaringClass;
        }

        public String getName() {
            return name;
        }

        public void setDeclaringClass(String declaringClass) {
            this.declaringClass = declaringClass;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public List<HolmesField> getContent() {
        return content;
    }

    public List<String> getErrors() {
        return errors;
    }

    public Integer getOriginHashCode() {
        return originHashCode;
    }

    public Integer getReferenceHashCode() {
        return referenceHashCode;
    }

    public String getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public void setContent(List<HolmesField> content) {
        this.content = content;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

    public void setOriginHashCode(Integer originHashCode) {
        this.originHashCode = originHashCode;
    }

    public void setReferenceHashCode(Integer referenceHashCode) {
        this.referenceHashCode = referenceHashCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
