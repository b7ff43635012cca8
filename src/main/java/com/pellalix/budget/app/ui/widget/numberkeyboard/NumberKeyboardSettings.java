/*
 * Maps the number keyboard layout preference, stored as a string by the BusinessService, to and
 * from NumberKeyboardView.Mode. Reading falls back to MathActionsLeft whenever the stored string
 * matches neither constant or the service call fails, and both directions pass any exception to
 * RemoteException.handleStatic instead of throwing.
 */
package com.pellalix.budget.app.ui.widget.numberkeyboard;

import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.ex.RemoteException;

public class NumberKeyboardSettings {

    private static final String MODE_MATH_ACTIONS_LEFT = "math_actions_left";
    private static final String MODE_MATH_ACTIONS_RIGHT = "math_actions_right";

    public static NumberKeyboardView.Mode getMode(BusinessService businessService) {
        try {
            String modeString = businessService.getNumberKeyboardMode();

            if (MODE_MATH_ACTIONS_LEFT.equals(modeString)) {
                return NumberKeyboardView.Mode.MathActionsLeft;
            }

            if (MODE_MATH_ACTIONS_RIGHT.equals(modeString)) {
                return NumberKeyboardView.Mode.MathActionsRight;
            }
        } catch (Exception e) {
            RemoteException.handleStatic(e);
        }

        return NumberKeyboardView.Mode.MathActionsLeft;
    }

    public static void saveMode(BusinessService businessService, NumberKeyboardView.Mode mode) {
        try {
            // A null mode throws inside the try when switched on, so it also ends in handleStatic
            // and nothing is saved.
            switch (mode) {
                case MathActionsLeft:
                    businessService.setNumberKeyboardMode(MODE_MATH_ACTIONS_LEFT);
                    break;
                case MathActionsRight:
                    businessService.setNumberKeyboardMode(MODE_MATH_ACTIONS_RIGHT);
                    break;
            }
        } catch (Exception e) {
            RemoteException.handleStatic(e);
        }
    }

}
