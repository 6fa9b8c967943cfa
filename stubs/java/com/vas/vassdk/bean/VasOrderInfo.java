// Stand-in for the PPTV channel SDK's VasOrderInfo: an order handed to the channel's billing.
package com.vas.vassdk.bean;

public class VasOrderInfo {
    public String cpOrderId, goodsName, goodsId, goodsDesc, extrasParams;
    public int count;
    public float amount;

    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public void setCount(int count) { this.count = count; }
    public void setAmount(float amount) { this.amount = amount; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public void setGoodsDesc(String goodsDesc) { this.goodsDesc = goodsDesc; }
    public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }
}
