/*
 * Router for the new-order flow, typed by the new-order presenter and Screen; adds no members.
 */
package app.request;

import app.addressbook.NewOrderRouter;
import app.addressbook.NewOrderView;

import app.navigation.Screen;

import router.BaseRouter;

public class OrderFragment extends BaseRouter<NewOrderView.NewOrderPresenter, Screen> implements NewOrderRouter {

}
