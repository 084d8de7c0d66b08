// Stand-in for a native-method loader that is not part of this project. The native code it
// registers lives in a library that is not shipped, so registration fails the way loading a
// missing native library fails: with UnsatisfiedLinkError.
package arm;

public final class Loader {
    private Loader() {
    }

    public static void registerNativesForClass(int index) {
        throw new UnsatisfiedLinkError("cannot register natives for class #" + index
                + ": their native library is not part of this project");
    }
}
