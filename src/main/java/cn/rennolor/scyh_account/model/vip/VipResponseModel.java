package cn.rennolor.scyh_account.model.vip;

import java.util.Map;

public class VipResponseModel {
    private int vip;
    private String limit;
    private boolean caculate;
    private Map<Integer, VipLimitsModel> products;
    private String name;

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public boolean isCaculate() {
        return caculate;
    }

    public void setCaculate(boolean caculate) {
        this.caculate = caculate;
    }

    public Map<Integer, VipLimitsModel> getProducts() {
        return products;
    }

    public void setProducts(Map<Integer, VipLimitsModel> products) {
        this.products = products;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
