package com.zaldarel.foreigners.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Creates a screen's presenter from the type argument its class gives its direct superclass,
 * e.g. ExerciseFragment extends LazyFragment&lt;ExerciseSession&gt; gives a new ExerciseSession.
 */
public class TypeUtil {

    /**
     * Null when the superclass has no type arguments (a raw or plain subclass) or the argument
     * can't be created with a public no-argument constructor (an abstract presenter).
     */
    public static Object newInstance(Object owner, int index) {
        Type type = owner.getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
        if (index >= arguments.length || !(arguments[index] instanceof Class)) {
            return null;
        }
        try {
            return ((Class<?>) arguments[index]).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            return null;
        }
    }
}
