/*
 * Keeps compiled patterns for checking scanned text, namely ID numbers, member or name labels,
 * person names and two date layouts, plus an on-device Firebase text recognizer and the given
 * settings; the constructor compiles every pattern once.
 */
package app.validation;

import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;

import java.util.regex.Pattern;

public class FieldValidator {
    /**
     * The lookahead demands at least one digit, so "AB12-3456" passes while "ABCDEFGH" does not;
     * the group allows 8 to 15 uppercase letters, digits, hyphens or spaces.
     */
    private static final String ID_REGEX = "(?=.*[0-9])([A-Z0-9- ]{8,15})";
    private static final String MEMBER_NAME_LABEL_REGEX = "(?i)(member ?)|(name)";
    private static final String PERSON_NAME_REGEX = "^[A-Z][a-zA-Z.]+ [A-Z][a-zA-Z.]*( [A-Z][a-zA-Z.]+)?$";
    private static final String NUMERIC_DATE_REGEX = "(0[0-9]|1[0-2])([/\\- ])([0-2]?[0-9]|3[01])([/\\- ])\\d{4}";
    private static final String TEXT_DATE_REGEX = "([0-2]?[0-9]|3[01])([/\\- ])([A-Z][a-z]{2})([/\\- ])\\d{2,4}";
    private final FirebaseVisionTextRecognizer visionDetector = FirebaseVision.getInstance().getOnDeviceTextRecognizer();
    private ValidatorSettings settings;
    private Pattern idPattern;
    private Pattern memberNamePattern;
    private Pattern personNamePattern;
    private Pattern numericDatePattern;
    private Pattern textDatePattern;

    public FieldValidator(ValidatorSettings settings) {
        this.settings = settings;
        compilePatterns();
    }

    private void compilePatterns() {
        memberNamePattern = Pattern.compile(MEMBER_NAME_LABEL_REGEX);
        idPattern = Pattern.compile(ID_REGEX);
        personNamePattern = Pattern.compile(PERSON_NAME_REGEX);
        numericDatePattern = Pattern.compile(NUMERIC_DATE_REGEX);
        textDatePattern = Pattern.compile(TEXT_DATE_REGEX);
    }
}
