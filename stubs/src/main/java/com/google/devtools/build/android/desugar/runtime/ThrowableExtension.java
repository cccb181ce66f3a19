// Stand-in for the desugar runtime's ThrowableExtension (Bazel/D8), which the compiled code calls for printStackTrace.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
