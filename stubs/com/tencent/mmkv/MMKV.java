// Stand-in for Tencent's MMKV; the real library is not part of this project (it loads an
// Android-only native library that cannot load on the JVM). This one stores nothing.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public final class MMKV {
    private MMKV() {
    }

    /** Returns the root directory MMKV would use: files/mmkv under the app's files dir. */
    public static String initialize(Context context) {
        return new File(context.getFilesDir(), "mmkv").getAbsolutePath();
    }
}
