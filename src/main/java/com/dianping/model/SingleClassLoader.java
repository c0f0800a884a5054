/*
 * Class loader that answers a request for one given class's name with that exact Class object and
 * sends every other name through the standard ClassLoader lookup.
 */
package com.dianping.model;

public class SingleClassLoader extends ClassLoader {

    private final Class targetClass;
    private final String targetName;

    public SingleClassLoader(Class clazz) {
        this.targetClass = clazz;
        this.targetName = clazz.getName();
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        if (targetName.equals(name)) {
            return targetClass;
        }
        return super.loadClass(name);
    }

}
