package com.seltatia.mdinr.utils;

public class OCRJINLib {
    // Loads the 'native-lib' library when the class is first used.
    static {
        // Runs once on first use of the class. A missing library fails here with
        // UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    // Native image processing entry points; images are passed by native address.
    public static native void init(String path);

    public static native Object process(long addressImage);

    public static native String saveImage(long addressImage);
}
