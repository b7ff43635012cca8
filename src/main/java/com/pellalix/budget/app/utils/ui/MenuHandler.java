/*
 * Routes a selected menu item to the target's method annotated with OnMenuClick whose value equals
 * the item's id, and reports whether the click was handled.
 */
package com.pellalix.budget.app.utils.ui;

import android.view.MenuItem;

import java.lang.reflect.Method;
import java.util.List;

public class MenuHandler {

    public static boolean handleOnMenuClick(Object target, final MenuItem item) {

        final List<Method> methods = Util.getAllMethods(target.getClass(), OnMenuClick.class);
        for (final Method method : methods) {
            final OnMenuClick attr = method.getAnnotation(OnMenuClick.class);
            // The first matching method is invoked and ends the search; with no match the method
            // returns false.
            if (item.getItemId() == attr.value()) {
                try {
                    final Class<?>[] paramsTypes = method.getParameterTypes();
                    final Object[] params = new Object[paramsTypes.length];

                    for (int i = 0; i < paramsTypes.length; ++i) {
                        // A parameter that can hold a MenuItem receives the item; any other
                        // parameter is passed null.
                        if (paramsTypes[i].isAssignableFrom(MenuItem.class)) {
                            params[i] = item;
                        }
                    }

                    final Object res = method.invoke(target, params);
                    // A Boolean result is returned as it is; a void or other result counts as
                    // handled.
                    return res instanceof Boolean ? (Boolean) res : true;

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }

        return false;
    }
}
