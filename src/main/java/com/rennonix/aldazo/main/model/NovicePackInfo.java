/*
 * Describes one discounted starter pack: a discount text, the consumables it grants as a list of
 * GoodsInfo, and the product and sale-pack ids that identify it. Every field is public and has a
 * plain getter and setter, so the object can be filled either through setters or by direct field
 * assignment.
 */
package com.rennonix.aldazo.main.model;

import com.rennonix.aldazo.main.business.feature.finance.bean.GoodsInfo;

import java.util.List;

public class NovicePackInfo implements IGsonUnconfuse {

    /* 折扣 */
    public String discount;
    /* 组合包里面的消耗品 */
    public List<GoodsInfo> pack_goods;
    /**
     * Unlike its neighbours this id has no note of its own. Gson maps JSON keys to fields by name
     * by default, so renaming any field here changes which key fills it.
     */
    public String product_id;
    /* 折扣包id */
    public String sale_pack_id;

    /**
     * Each accessor reads or writes its field directly with no checks, so null or empty values
     * pass through unchanged.
     */
    public String getDiscount() {
        return discount;
    }

    public List<GoodsInfo> getPack_goods() {
        return pack_goods;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getSale_pack_id() {
        return sale_pack_id;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * Stores the caller's list itself rather than a copy.
     */
    public void setPack_goods(List<GoodsInfo> pack_goods) {
        this.pack_goods = pack_goods;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setSale_pack_id(String sale_pack_id) {
        this.sale_pack_id = sale_pack_id;
    }
}
