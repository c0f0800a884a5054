/*
 * Callback through which GlobalScriptInjector hands each built javascript: snippet to whatever
 * runs it.
 */
package com.sankuai.titans.adapter.base.observers.jsinject;

public interface JsEvaluator {
    void evaluate(String js);
}
