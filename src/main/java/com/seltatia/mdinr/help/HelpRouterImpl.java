/*
 * Routes the help screen's only navigation, leaving the screen.
 */
package com.seltatia.mdinr.help;

import app.navigation.Screen;

import router.BaseRouter;

class HelpRouterImpl extends BaseRouter<HelpView.HelpPresenter,Screen> implements HelpRouter {

  @Override
  public void goBack() {
    // finishScreen comes from BaseRouter.
    finishScreen();
  }
}
