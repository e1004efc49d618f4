/*
 * Describes one consumable inside a discounted pack. It holds the pack's discount text, product
 * id, sale pack id and pack type, plus the id and purchase count of one consumable. All values are
 * public and have plain accessors.
 */
package com.rennonix.aldazo.main.model;

public class SalePropsInfo implements IGsonUnconfuse{
    /**
     * 折扣数
     */
    public String discount;

    /**
     * 大包的商品id
     */
    public String product_id;

    /**
     * 每个消耗品购买数量
     */
    public int props_count;

    /**
     * 每个消耗品ID
     */
    public String props_id;



    /**
     * 折扣包id
     */
    public String sale_pack_id;

    /**
     * 折扣包类型
     */
    public String sale_pack_type;

    /**
     * The discount is returned as text; nothing here turns it into a number.
     */
    public String getDiscount() {
        return discount;
    }

    public String getProduct_id() {
        return product_id;
    }

    /**
     * Defaults to zero when no count is set. Nothing here rejects a negative value.
     */
    public int getProps_count() {
        return props_count;
    }

    public String getProps_id() {
        return props_id;
    }

    public String getSale_pack_id() {
        return sale_pack_id;
    }

    /**
     * Returns the type text as stored, without any check against a fixed set.
     */
    public String getSale_pack_type() {
        return sale_pack_type;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProps_count(int props_count) {
        this.props_count = props_count;
    }

    public void setProps_id(String props_id) {
        this.props_id = props_id;
    }

    public void setSale_pack_id(String sale_pack_id) {
        this.sale_pack_id = sale_pack_id;
    }

    public void setSale_pack_type(String sale_pack_type) {
        this.sale_pack_type = sale_pack_type;
    }
}
