/*
 * Turns an annotated interface method into a report template. The method must carry exactly one
 * annotation, @NAME, whose value names the report, and each parameter must carry exactly one of
 * @Body, @Time or @Detail, each mapped to a ParamConverter. ApiMethodBuilder.build does this
 * checking and throws RuntimeException on any breach. buildReport then starts a
 * StatisticsEntityBuilder with the name and feeds each call argument to the converter at its
 * position.
 */
package com.sankuai.titans.statistics.base;

import com.sankuai.titans.protocol.bean.report.StatisticsEntity;
import com.sankuai.titans.protocol.bean.report.StatisticsEntity.StatisticsEntityBuilder;
import com.sankuai.titans.statistics.annotation.Body;
import com.sankuai.titans.statistics.annotation.Detail;
import com.sankuai.titans.statistics.annotation.NAME;
import com.sankuai.titans.statistics.annotation.Time;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * Title: Api method present
 */
final class ApiMethod {

    final String name;
    /**
     * One converter per parameter, in declaration order; its length is the exact argument count
     * buildReport accepts.
     */
    final ParamConverter<?>[] paramConverters;


    ApiMethod(ApiMethodBuilder builder) {
        name = builder.name;
        paramConverters = builder.paramConverters;
    }

    /**
     * Validates and builds anew on every call; no result is cached here.
     */
    static ApiMethod parse(Method method) {
        ApiMethodBuilder builder = new ApiMethodBuilder(method);
        return builder.build();
    }

    /**
     * build report
     */
    StatisticsEntity buildReport(Object... args) {
        StatisticsEntityBuilder reportBuilder = new StatisticsEntityBuilder().setName(name);
        ParamConverter<?>[] paramConverters = this.paramConverters;
        // A null varargs array counts as zero arguments, which matches a method with no
        // parameters.
        int argumentCount = args != null ? args.length : 0;
        // For example, a method with two annotated parameters called with three arguments throws
        // here before any converter runs.
        if (argumentCount != paramConverters.length) {
            throw new IllegalArgumentException("Argument count ("
                    + argumentCount
                    + ") doesn't match expected count ("
                    + paramConverters.length + ")");
        }
        for (int i = 0; i < argumentCount; i++) {
            // The raw type lets an Object argument reach a typed converter; a String converter
            // given a non-String argument fails with ClassCastException at the call.
            ParamConverter converter = paramConverters[i];
            converter.convert(reportBuilder, args[i]);
        }
        return reportBuilder.build();
    }

    static final class ApiMethodBuilder {

        final Method method;
        final Annotation[] annotations;
        final Annotation[][] paramAnnotations;
        String name;
        ParamConverter<?>[] paramConverters;

        ApiMethodBuilder(Method method) {
            this.method = method;
            this.annotations = method.getAnnotations();
            this.paramAnnotations = method.getParameterAnnotations();
        }

        private void parseMethodAnnotation() {
            if (annotations == null || annotations.length == 0) {
                throw new RuntimeException("method annotation is empty");
            }
            if (annotations.length > 1) {
                throw new RuntimeException("only one method annotation is allowed");
            }
            Annotation methodAnnotation = annotations[0];
            if (!(methodAnnotation instanceof NAME)) {
                throw new RuntimeException("only @NAME annotation is allowed");
            }
            this.name = ((NAME) methodAnnotation).value();
        }

        private ParamConverter<?> parseParamConverter(Annotation annotation) {
            ParamConverter<?> converter;
            if (annotation instanceof Body) {
                converter = new ParamConverter.ObjectConverter<>();
            } else if (annotation instanceof Time) {
                converter = new ParamConverter.LongConverter();
            } else if (annotation instanceof Detail) {
                converter = new ParamConverter.StringConverter();
            } else {
                throw new RuntimeException("unknown annotation");
            }
            return converter;
        }

        private void parseParamAnnotations() {
            Annotation[][] paramAnnotations = this.paramAnnotations;
            if (paramAnnotations == null || paramAnnotations.length == 0) {
                // methods without parameters still need a converter array to check against
                paramConverters = new ParamConverter<?>[0];
                return;
            }
            int count = paramAnnotations.length;
            paramConverters = new ParamConverter<?>[count];
            for (int i = 0; i < count; i++) {
                Annotation[] annotations = this.paramAnnotations[i];
                // Exactly one annotation is required per parameter.
                if (annotations.length != 1) {
                    throw new RuntimeException("exactly one parameter annotation is required");
                }
                Annotation annotation = annotations[0];
                paramConverters[i] = parseParamConverter(annotation);
            }
        }

        ApiMethod build() {
            parseMethodAnnotation();
            parseParamAnnotations();

            return new ApiMethod(this);
        }
    }
}
