/*
 * Stand-in for android.support.v4.content.ContextCompat, which the served support-v4 r7 doesn't have yet.
 * Only the member the app calls.
 */
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        return context.getResources().getDrawable(id);
    }
}
