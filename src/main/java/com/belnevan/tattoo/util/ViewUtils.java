/*
 * Detaches a global-layout listener through the view's current ViewTreeObserver, which is fetched
 * on every call rather than cached.
 */
package com.belnevan.tattoo.util;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtils {
    public static void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener oldListener)  {
        final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.removeOnGlobalLayoutListener(oldListener);
    }
}
