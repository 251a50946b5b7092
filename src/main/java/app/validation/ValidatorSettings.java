package app.validation;

/**
 * What a FieldValidator is set up with.
 */
public interface ValidatorSettings {
}
