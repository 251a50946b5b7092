/*
 * Holds one line item of an order: identifiers, name and description, type, status, prices,
 * weight, quantities and shipping details. Each value is mapped by Gson from the key in its
 * @SerializedName. It implements Serializable so it can go through Java serialization inside an
 * Order's item list. It has only plain getters and setters with no derived values. Every numeric
 * field is boxed, so any of them is null when the JSON omits its key.
 */
package com.seltatia.mdinr.data.data_model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * As with Order, no serialVersionUID is declared, so changing the set of fields changes the
 * derived value and breaks reading older serialized copies.
 */
public class OrderItem implements Serializable {
    /**
     * Compare these Integer ids with equals. Using == on two boxed values above 127 compares
     * references, so two separately boxed 1000 values can be unequal under ==.
     */
    @SerializedName("InventoryId")
    private Integer inventoryId;
    @SerializedName("ItemCode")
    private Integer itemCode;
    @SerializedName("ItemDescription")
    private String itemDescription;
    @SerializedName("ItemName")
    private String itemName;
    @SerializedName("ItemNumber")
    private String itemNumber;
    @SerializedName("ItemStatus")
    private String itemStatus;
    @SerializedName("ItemStatusId")
    private Integer itemStatusId;
    @SerializedName("ItemType")
    private String itemType;
    @SerializedName("ItemTypeCode")
    private String itemTypeCode;
    /**
     * Weight and the three prices are binary doubles, so sums carry rounding error; for example,
     * 0.1 + 0.2 gives 0.30000000000000004.
     */
    @SerializedName("ItemWeight")
    private Double itemWeight;
    @SerializedName("ListPrice")
    private Double listPrice;
    /**
     * The key string "ManufacuterCode" must match the JSON exactly, and the Java names follow it.
     * Editing the key breaks the mapping, while renaming the field does not.
     */
    @SerializedName("ManufacuterCode")
    private Integer manufacuterCode;
    @SerializedName("ManufacuterName")
    private String manufacuterName;
    /**
     * This is the same "OrderId" key that Order carries for its own id.
     */
    @SerializedName("OrderId")
    private Integer orderId;
    @SerializedName("OrderItemId")
    private Integer orderItemId;
    /**
     * packageQuantity and quantity are stored separately, and no method here relates one to the
     * other.
     */
    @SerializedName("PackageQuantity")
    private Integer packageQuantity;
    @SerializedName("PurchasePrice")
    private Double purchasePrice;
    @SerializedName("Quantity")
    private Integer quantity;
    @SerializedName("SellPrice")
    private Double sellPrice;
    @SerializedName("ShippedBy")
    private String shippedBy;
    /**
     * Kept as a raw string like Order's shippedDateUtc and not parsed here.
     */
    @SerializedName("ShippedDateUtc")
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

    /**
     * Returns the boxed value as is. Unboxing it in arithmetic, such as getQuantity() * 2, throws
     * NullPointerException when the key was absent.
     */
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
