package model;

import lifecycle.ModelLifecycle;

/**
 * A model that only has the model lifecycle.
 */
public interface Model extends ModelLifecycle {
}
