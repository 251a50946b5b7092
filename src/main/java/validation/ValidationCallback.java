package validation;

import app.validation.ValidatorSettings;

/**
 * A presenter that validates scanned fields; FieldValidator takes it as its settings.
 */
public interface ValidationCallback extends ValidatorSettings {
}
