// Stand-in for a third-party library class that is not part of this project. Its get() is
// called first thing in the launcher activity; this stand-in does nothing.
package botX;

import android.content.Context;

public final class OoOo {
    private OoOo() {
    }

    public static void get(Context context) {
    }
}
