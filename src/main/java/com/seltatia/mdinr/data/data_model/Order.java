/*
 * Holds one order with its status, priority, shipping details and line items. Gson fills it from
 * the annotated keys, and plain getters and setters read or replace each value.
 * expectedShippingAddress and alternateAddresses carry no @SerializedName, so Gson matches them by
 * their Java field names. Because the class is Serializable, Java serialization writes the nested
 * ShippingAddress and OrderItem objects and the lists holding them together with it, so those
 * types must be serializable as well.
 */
package com.seltatia.mdinr.data.data_model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or removing
 * fields changes it, and copies serialized earlier then fail to read with InvalidClassException.
 */
public class Order implements Serializable {
    /**
     * Dates are kept as strings and nothing in this class parses them.
     */
    @SerializedName("OrderDateUtc")
    private String orderDateUtc;
    @SerializedName("OrderId")
    private Integer orderId;
    @SerializedName("OrderStatusId")
    private Integer orderStatusId;
    @SerializedName("OrderStatusName")
    private String orderStatusName;
    @SerializedName("PriorityId")
    private Integer priorityId;
    @SerializedName("PriorityName")
    private String priorityName;
    @SerializedName("ShippedDateUtc")
    private String shippedDateUtc;
    @SerializedName("ShippingAddress")
    private ShippingAddress shippingAddress;
    /**
     * This field has no annotation, so Gson uses the key "expectedShippingAddress". It is set
     * independently of shippingAddress, and neither setter copies one into the other.
     */
    private ShippingAddress expectedShippingAddress;
    @SerializedName("ShippingCarrier")
    private String shippingCarrier;
    @SerializedName("ShippingCarrierId")
    private String shippingCarrierId;
    @SerializedName("TrackingNumber")
    private String trackingNumber;
    /**
     * The explicit null matches the field default. An order whose JSON lacks "OrderItems" keeps
     * null here, so callers must check before iterating.
     */
    @SerializedName("OrderItems")
    private List<OrderItem> orderItems = null;
    private List<ShippingAddress> alternateAddresses = null;

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * order; the same holds for getOrderItems.
     */
    public List<ShippingAddress> getAlternateAddresses() {
        return alternateAddresses;
    }

    public ShippingAddress getExpectedShippingAddress() {
        return expectedShippingAddress;
    }

    public String getOrderDateUtc() {
        return orderDateUtc;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public Integer getOrderStatusId() {
        return orderStatusId;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public Integer getPriorityId() {
        return priorityId;
    }

    public String getPriorityName() {
        return priorityName;
    }

    public String getShippedDateUtc() {
        return shippedDateUtc;
    }

    public ShippingAddress getShippingAddress() {
        return shippingAddress;
    }

    public String getShippingCarrier() {
        return shippingCarrier;
    }

    public String getShippingCarrierId() {
        return shippingCarrierId;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public void setAlternateAddresses(List<ShippingAddress> alternateAddresses) {
        this.alternateAddresses = alternateAddresses;
    }

    public void setExpectedShippingAddress(ShippingAddress expectedShippingAddress) {
        this.expectedShippingAddress = expectedShippingAddress;
    }

    public void setOrderDateUtc(String orderDateUtc) {
        this.orderDateUtc = orderDateUtc;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public void setOrderStatusId(Integer orderStatusId) {
        this.orderStatusId = orderStatusId;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public void setPriorityId(Integer priorityId) {
        this.priorityId = priorityId;
    }

    public void setPriorityName(String priorityName) {
        this.priorityName = priorityName;
    }

    public void setShippedDateUtc(String shippedDateUtc) {
        this.shippedDateUtc = shippedDateUtc;
    }

    public void setShippingAddress(ShippingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public void setShippingCarrier(String shippingCarrier) {
        this.shippingCarrier = shippingCarrier;
    }

    public void setShippingCarrierId(String shippingCarrierId) {
        this.shippingCarrierId = shippingCarrierId;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }
}
