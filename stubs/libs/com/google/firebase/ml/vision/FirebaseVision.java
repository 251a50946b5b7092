// Stand-in for firebase-ml-vision com.google.firebase.ml.vision.FirebaseVision (library not served here).
package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;

/** Entry point to the vision detectors; one instance per process. */
public class FirebaseVision {
    private static FirebaseVision instance;

    private FirebaseVision() {
    }

    /**
     * This needs no initialised FirebaseApp, unlike the library.
     */
    public static synchronized FirebaseVision getInstance() {
        if (instance == null) {
            instance = new FirebaseVision();
        }
        return instance;
    }

    public FirebaseVisionTextRecognizer getOnDeviceTextRecognizer() {
        return new FirebaseVisionTextRecognizer();
    }
}
