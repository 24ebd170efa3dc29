/*
 * Asks InputMethodManager to hide the soft keyboard for each given view's window; with an empty
 * list it does nothing.
 */
package com.cylanex.yihuiwang.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class SoftKeyboardUtil {
    /**
     * Hides the soft keyboard from each of the views' windows.
     */
    public static void hideSoftKeyboard(Activity activity, List<View> views) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (View view : views) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
