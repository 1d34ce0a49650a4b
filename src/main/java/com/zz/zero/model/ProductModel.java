/*
 * Plain data for one VIP product: discounted and full price, type code and description, period,
 * and two UI flags, recommend and select. The constructor sets everything except isSelect, which
 * starts false until setSelect is called.
 */
package com.zz.zero.model;

public class ProductModel {
    private double discountPrice;
    private double price;
    private String vipType;
    private String vipTypeDesc;
    private String vipPeriod;
    private boolean isSelect = false;

    public ProductModel(double discountPrice, double price, String vipType, String vipTypeDesc,boolean isRecommend, String period) {
        this.discountPrice = discountPrice;
        this.price = price;
        this.vipType = vipType;
        this.vipTypeDesc = vipTypeDesc;
        this.isRecommend =isRecommend;
        this.vipPeriod = period;
    }

    /**
     * Although declared after the constructor, this initializer runs before the constructor body,
     * so the constructor's argument always overwrites the false default.
     */
    private boolean isRecommend = false;

    public double getDiscountPrice() {
        return discountPrice;
    }

    /**
     * Takes an Integer that is unboxed and widened into the double field, so a null argument
     * throws NullPointerException and a fractional price cannot be set through this setter.
     */
    public void setDiscountPrice(Integer discountPrice) {
        this.discountPrice = discountPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getVipTypeDesc() {
        return vipTypeDesc;
    }

    public void setVipTypeDesc(String vipTypeDesc) {
        this.vipTypeDesc = vipTypeDesc;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public String getVipPeriod() {
        return vipPeriod;
    }

    public void setVipPeriod(String vipPeriod) {
        this.vipPeriod = vipPeriod;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
