/*
 * A generic factory contract whose create method may throw the exceptions that reflective
 * construction raises.
 */
package com.Evtezo.videocompressor.scale;

import java.lang.reflect.InvocationTargetException;

public interface InstanceFactory<T> {
    T create() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
