// Stand-in for the HuoUnion channel SDK's pay order.
package com.huosdk.huounion.sdk.pay;

public class Order {
    private String cpOrderId;
    private float productPrice;
    private int productCnt;
    private String productId;
    private String productName;
    private String productDesc;
    private String ext;
    private String currency;
    private int isStandard;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setProductPrice(float productPrice) {
        this.productPrice = productPrice;
    }

    public float getProductPrice() {
        return productPrice;
    }

    public void setProductCnt(int productCnt) {
        this.productCnt = productCnt;
    }

    public int getProductCnt() {
        return productCnt;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getExt() {
        return ext;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    public void setIsStandard(int isStandard) {
        this.isStandard = isStandard;
    }

    public int getIsStandard() {
        return isStandard;
    }
}
