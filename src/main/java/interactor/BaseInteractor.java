package interactor;

import model.BaseModel;

/**
 * Base of the interactors; a BaseModel.
 */
public abstract class BaseInteractor extends BaseModel {
}
