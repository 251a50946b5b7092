package lifecycle;

import model.BaseModel;

/**
 * Base of the models and interactors that their users name BasePresenter; a BaseModel.
 */
public abstract class BasePresenter extends BaseModel {
}
