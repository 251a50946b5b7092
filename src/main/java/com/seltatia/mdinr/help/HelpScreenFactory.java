/*
 * Creates the help screen's interactor, presenter and router as new instances each time it is
 * asked. It passes the view to BaseFactory.
 */
package com.seltatia.mdinr.help;

import factory.BaseFactory;

import app.sync.SyncCallback;

class HelpScreenFactory extends
    BaseFactory<HelpView, HelpView.HelpPresenter, SyncCallback, HelpRouter> {

  HelpScreenFactory(HelpView view) {
    super(view);
  }

  @Override
  public SyncCallback createInteractor() {
    // Built fresh on every call, so the interactor reads its settings object at that time.
    return new HelpInteractor();
  }

  @Override
  public HelpView.HelpPresenter createPresenter() {
    return new HelpPresenterImpl();
  }

  @Override
  public HelpRouter createRouter() {
    return new HelpRouterImpl();
  }
}
