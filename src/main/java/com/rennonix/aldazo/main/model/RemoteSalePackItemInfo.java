/*
 * Identifies one pack offer by a discount text, a product item id and a sale pack id, with plain
 * accessors.
 */
package com.rennonix.aldazo.main.model;

public class RemoteSalePackItemInfo implements IGsonUnconfuse {

    /**
     * Kept as a string, so no numeric form of the discount is held here.
     */
    public String discount;
    public String product_item_id;
    public String sale_pack_id;

    public String getDiscount() {
        return discount;
    }

    /**
     * Returns the raw id with no lookup.
     */
    public String getProduct_item_id() {
        return product_item_id;
    }

    public String getSale_pack_id() {
        return sale_pack_id;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setProduct_item_id(String product_item_id) {
        this.product_item_id = product_item_id;
    }

    public void setSale_pack_id(String sale_pack_id) {
        this.sale_pack_id = sale_pack_id;
    }
}
