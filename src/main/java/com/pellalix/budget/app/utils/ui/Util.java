package com.pellalix.budget.app.utils.ui;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the members carrying a binding annotation in a class and all its superclasses, the class
 * itself first, and makes them accessible so the binders can set and call them.
 */
class Util {

    private Util() {

    }

    static List<Field> getAllFields(Class<?> type, Class<? extends Annotation> annotation) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(annotation)) {
                    field.setAccessible(true);
                    result.add(field);
                }
            }
        }
        return result;
    }

    static List<Method> getAllMethods(Class<?> type, Class<? extends Annotation> annotation) {
        List<Method> result = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(annotation)) {
                    method.setAccessible(true);
                    result.add(method);
                }
            }
        }
        return result;
    }
}
