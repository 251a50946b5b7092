/*
 * Supplies the orders fragment with a fresh OrdersPresenter as its contract and a HomeRouter as
 * its router, through the base factory that takes the fragment in its constructor.
 */
package app.orders;

import com.seltatia.mdinr.home.orders_tab.OrdersFragmentImpl;

import app.home.HomeRouter;
import app.util.BasePresenterFactory;
import app.view.OrderPresenter;
import app.view.OrderView;

public class OrdersPresenterFactory extends BasePresenterFactory<OrdersFragmentImpl, OrderView.OrderViewContract, OrderPresenter> {
    public OrdersPresenterFactory(OrdersFragmentImpl view) {
        super(view);
    }

    @Override
    public OrderView.OrderViewContract createPresenter() {
        return new OrdersPresenter();
    }

    @Override
    public OrderPresenter createRouter() {
        return new HomeRouter();
    }
}
