/*
 * Wraps a list of orders that starts out empty, never null.
 */
package com.seltatia.mdinr.data.data_model;

import java.util.ArrayList;
import java.util.List;

public class SupplyOrdersResponse {

    private List<Order> orders;

    public SupplyOrdersResponse() {
        this.orders = new ArrayList<>();
    }

    /**
     * Returns the list object itself, so a caller that adds to it changes this response.
     */
    public List<Order> getOrders() {
        return orders;
    }
}
