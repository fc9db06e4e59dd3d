/*
 * Stand-in for a support-library class that no registry serves under this name: the permission
 * check, handed on to the served ContextCompat.
 */
package android.support.v4.content;

import android.content.Context;

public final class a_2 {

    private a_2() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
