// Stand-in for firebase-ml-vision com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer (library not
// served here). The app only holds one; none of its members is called.
package com.google.firebase.ml.vision.text;

public class FirebaseVisionTextRecognizer {
}
