/*
 * Stand-in for a renamed library helper: h() hands out a view id that no other view uses.
 */
package b.i.m;

import android.view.View;

public final class w {
    public static int h() {
        return View.generateViewId();
    }
}
