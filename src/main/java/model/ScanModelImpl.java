package model;

/**
 * The scan screen's model: the lifecycle hooks of BaseModel and nothing else.
 */
public class ScanModelImpl extends BaseModel implements ScanModel {
}
