package com.seltatia.mdinr.data.data_model;

import java.io.Serializable;

import r5.c_2;

/**
 * Serializable with no serialVersionUID, so the JVM derives one from the class shape and any field
 * change alters it. This type is written as part of Order.
 */
public class OrderItem implements Serializable {
    @c_2("InventoryId")
    private Integer inventoryId;
    /**
     * An Integer, while itemNumber and itemTypeCode are Strings. Leading zeros cannot survive in
     * itemCode.
     */
    @c_2("ItemCode")
    private Integer itemCode;
    @c_2("ItemDescription")
    private String itemDescription;
    @c_2("ItemName")
    private String itemName;
    @c_2("ItemNumber")
    private String itemNumber;
    @c_2("ItemStatus")
    private String itemStatus;
    @c_2("ItemStatusId")
    private Integer itemStatusId;
    @c_2("ItemType")
    private String itemType;
    @c_2("ItemTypeCode")
    private String itemTypeCode;
    /**
     * Weight and prices are binary doubles, so sums such as 0.10 + 0.20 give 0.30000000000000004.
     * Round before comparing or displaying them.
     */
    @c_2("ItemWeight")
    private Double itemWeight;
    @c_2("ListPrice")
    private Double listPrice;
    @c_2("ManufacuterCode")
    private Integer manufacuterCode;
    @c_2("ManufacuterName")
    private String manufacuterName;
    /**
     * Repeats the enclosing Order's id. Nothing here checks that the two match.
     */
    @c_2("OrderId")
    private Integer orderId;
    @c_2("OrderItemId")
    private Integer orderItemId;
    @c_2("PackageQuantity")
    private Integer packageQuantity;
    @c_2("PurchasePrice")
    private Double purchasePrice;
    /**
     * Boxed Integer. Multiplying it by a price unboxes it and throws NullPointerException when it
     * is null.
     */
    @c_2("Quantity")
    private Integer quantity;
    @c_2("SellPrice")
    private Double sellPrice;
    @c_2("ShippedBy")
    private String shippedBy;
    /**
     * Held per item alongside Order.shippedDateUtc, so the two dates can differ.
     */
    @c_2("ShippedDateUtc")
    private String shippedDateUtc;

    public Integer getInventoryId() {
        return inventoryId;
    }

    public Integer getItemCode() {
        return itemCode;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemNumber() {
        return itemNumber;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public Integer getItemStatusId() {
        return itemStatusId;
    }

    public String getItemType() {
        return itemType;
    }

    public String getItemTypeCode() {
        return itemTypeCode;
    }

    public Double getItemWeight() {
        return itemWeight;
    }

    public Double getListPrice() {
        return listPrice;
    }

    public Integer getManufacuterCode() {
        return manufacuterCode;
    }

    public String getManufacuterName() {
        return manufacuterName;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public Integer getOrderItemId() {
        return orderItemId;
    }

    public Integer getPackageQuantity() {
        return packageQuantity;
    }

    public Double getPurchasePrice() {
        return purchasePrice;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Double getSellPrice() {
        return sellPrice;
    }

    public String getShippedBy() {
        return shippedBy;
    }

    public String getShippedDateUtc() {
        return shippedDateUtc;
    }

    public void setInventoryId(Integer inventoryId) {
        this.inventoryId = inventoryId;
    }

    public void setItemCode(Integer itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public void setItemStatusId(Integer itemStatusId) {
        this.itemStatusId = itemStatusId;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setItemTypeCode(String itemTypeCode) {
        this.itemTypeCode = itemTypeCode;
    }

    public void setItemWeight(Double itemWeight) {
        this.itemWeight = itemWeight;
    }

    public void setListPrice(Double listPrice) {
        this.listPrice = listPrice;
    }

    public void setManufacuterCode(Integer manufacuterCode) {
        this.manufacuterCode = manufacuterCode;
    }

    public void setManufacuterName(String manufacuterName) {
        this.manufacuterName = manufacuterName;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setOrderItemId(Integer orderItemId) {
        this.orderItemId = orderItemId;
    }

    public void setPackageQuantity(Integer packageQuantity) {
        this.packageQuantity = packageQuantity;
    }

    public void setPurchasePrice(Double purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setSellPrice(Double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setShippedBy(String shippedBy) {
        this.shippedBy = shippedBy;
    }

    public void setShippedDateUtc(String shippedDateUtc) {
        this.shippedDateUtc = shippedDateUtc;
    }
}
