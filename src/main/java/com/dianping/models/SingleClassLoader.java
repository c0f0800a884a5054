/*
 * A class loader that returns one given class when asked for that class's exact name and passes
 * every other name to the normal ClassLoader lookup. It is also marked Serializable.
 */
package com.dianping.models;

import java.io.Serializable;

public class SingleClassLoader extends ClassLoader implements Serializable {
  private final Class targetClass;
  private final String className;

  public SingleClassLoader(Class clazz) {
    this.targetClass = clazz;
    this.className = clazz.getName();
  }

  @Override
  public Class<?> loadClass(String className) throws ClassNotFoundException {
    if (this.className.equals(className)) {
      return targetClass;
    }
    return super.loadClass(className);
  }
}
