package hpaa.stub;

/**
 * STAND-IN control for the native game library (stubs/native/hitorixon_lib.c, which is not the game):
 * lets a run or a test play the game's part. Its natives live in the same library as NLIB2's.
 */
public final class GameStandIn {
    static {
        System.loadLibrary("hitorixon_lib");
    }

    private GameStandIn() {
    }

    /** Sets what the getter {@code name} ("name/arg" for one with an argument) answers, read as its own type. */
    public static native void answer(String name, double value);

    /** Sets the text that the getter {@code name} answers. */
    public static native void answerText(String name, String text);

    /** The last arguments the Java side handed to {@code name}, joined by ",", or null when never called. */
    public static native String heard(String name);

    /** How often the Java side called {@code name}. */
    public static native int count(String name);

    /** Empties the table: the library lives as long as the process. */
    public static native void reset();
}
