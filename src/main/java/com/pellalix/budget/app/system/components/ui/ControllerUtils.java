/*
 * Carries a controller class through an Intent or Bundle and turns it into a live controller. The
 * put methods store the Class object itself as a Serializable extra. The obtain methods read it
 * back and prefer it over the caller's default class. They build an instance through its
 * no-argument constructor and call onCreate with the bean context and the component before
 * returning it.
 */
package com.pellalix.budget.app.system.components.ui;

import android.content.Intent;
import android.os.Bundle;

import com.pellalix.budget.core.BeanContext;

import java.lang.reflect.Constructor;

public class ControllerUtils {

    private static final String KEY_CONTROLLER_NAME = "KEY_BASE_UI_COMPONENT_CONTROLLER_NAME";

    public static void putToIntent(Intent intent, Class<? extends ComponentController> controllerClass) {
        intent.putExtra(KEY_CONTROLLER_NAME, controllerClass);
    }

    public static void putToBundle(Bundle bundle, Class<? extends ComponentController> controllerClass) {
        bundle.putSerializable(KEY_CONTROLLER_NAME, controllerClass);
    }

    public static <T extends ComponentController> T obtainFromIntent(Intent intent, BeanContext bc, BaseUiComponent componentImplementor, Class<? extends ComponentController> defaultClass) {
        // A missing extra yields null, which falls through to defaultClass.
        Class serializedClass = (Class) intent.getSerializableExtra(KEY_CONTROLLER_NAME);
        return obtainController(serializedClass, bc, componentImplementor, defaultClass);
    }

    public static <T extends ComponentController> T obtainFromBundle(Bundle bundle, BeanContext bc, BaseUiComponent componentImplementor, Class<? extends ComponentController> defaultClass) {
        // A null bundle is treated like a bundle without the extra, so defaultClass is used.
        Class serializedClass = bundle == null ? null : (Class) bundle.getSerializable(KEY_CONTROLLER_NAME);
        return obtainController(serializedClass, bc, componentImplementor, defaultClass);
    }

    private static String serializeClass(Class<? extends ComponentController> controllerClass) {
        return controllerClass.getCanonicalName();
    }

    /**
     * Returns null when neither class is given, and in that case onCreate is not called.
     */
    private static <T extends ComponentController> T obtainController(Class serializedClass, BeanContext bc, BaseUiComponent componentImplementor, Class<? extends ComponentController> defaultClass) {
        T resultController = null;
        try {
            if (serializedClass != null) {
                Constructor<T> controllerConstructor = serializedClass.getDeclaredConstructor();
                // setAccessible lets controllers declare private or package-private no-argument
                // constructors.
                controllerConstructor.setAccessible(true);
                resultController = controllerConstructor.newInstance();
            } else if (defaultClass != null) {
                Constructor<T> controllerConstructor = (Constructor<T>) defaultClass.getDeclaredConstructor();
                controllerConstructor.setAccessible(true);
                resultController = controllerConstructor.newInstance();
            }
            if (resultController != null) {
                resultController.onCreate(bc, componentImplementor);
            }
        } catch (Exception e) {
            // Any failure, including a missing no-argument constructor or an exception thrown by
            // onCreate, comes out as an unchecked RuntimeException that wraps the cause.
            throw new RuntimeException(e);
        }
        return resultController;
    }

}
