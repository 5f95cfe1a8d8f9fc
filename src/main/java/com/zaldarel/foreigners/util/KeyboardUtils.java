/*
 * Focuses the view first, then asks the input method manager to show the soft keyboard for it;
 * SHOW_IMPLICIT marks the request as not made explicitly by the user.
 */
package com.zaldarel.foreigners.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
