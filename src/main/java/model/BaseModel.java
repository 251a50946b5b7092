/*
 * Base model whose lifecycle hooks only log their start and stop through Logger.
 */
package model;

import lifecycle.ModelLifecycle;

import app.logging.Logger;

public abstract class BaseModel implements ModelLifecycle {

  @Override
  public void stopObserving() {
    Logger.log(this, "onDestroy");
  }

  @Override
  public void startObserving() {
    Logger.log(this, "onCreate");
  }
}
