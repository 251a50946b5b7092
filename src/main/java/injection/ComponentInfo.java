/*
 * A single-method interface whose implementations describe libraries as one string.
 */
package injection;

/**
 * Describes the libraries present, as name/version pairs in one string (the shape of Firebase's
 * platforminfo.UserAgentPublisher).
 */
public interface ComponentInfo {
    String getDescription();
}
