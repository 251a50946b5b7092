package model;

/**
 * The scan screen's model. The screen reads everything from the camera, so it only has the model
 * lifecycle.
 */
public interface ScanModel extends Model {
}
