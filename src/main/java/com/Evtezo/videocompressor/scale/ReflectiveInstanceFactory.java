/*
 * Creates instances of a given class by reflection: with no Bitmap.Config it calls the public
 * no-argument constructor, and otherwise the public constructor that takes a Bitmap.Config.
 */
package com.Evtezo.videocompressor.scale;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

public class ReflectiveInstanceFactory<T> implements InstanceFactory<T> {
    private Class<? extends T> targetClass;
    private Bitmap.Config config;
    public ReflectiveInstanceFactory(@NonNull Class<? extends T> targetClass) {
        // A null config makes create use the no-argument constructor.
        this(targetClass, null);
    }
    public ReflectiveInstanceFactory(@NonNull Class<? extends T> targetClass, Bitmap.Config config) {
        this.targetClass = targetClass;
        this.config = config;
    }
    @Override
    public T create() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (config == null) {
            // Class.newInstance passes on any exception the constructor throws, checked ones
            // included, without wrapping it.
            return targetClass.newInstance();
        } else {
            // Use the constructor taking a Bitmap.Config when one was given
            return targetClass.getConstructor(Bitmap.Config.class).newInstance(config);
        }
    }
}
