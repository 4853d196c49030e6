/*
 * Stand-in for the channel SDK's order (the SDK is not served): the fields the game sets, and
 * toString for the billing stand-in's log line.
 */
package com.ymzeexiaomi.entity;

public class OrderInfo {
    private String goodsID;
    private String goodsName;
    private String cpOrderID;
    private int count;
    private double amount;
    private String goodsDesc;
    private String extrasParams;

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    @Override
    public String toString() {
        return "{goodsID=" + goodsID + ", goodsName=" + goodsName + ", cpOrderID=" + cpOrderID
                + ", count=" + count + ", amount=" + amount + ", goodsDesc=" + goodsDesc
                + ", extrasParams=" + extrasParams + "}";
    }
}
