/*
 * Pairs a pack group type string with the list of per-item entries that make up the sale pack.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public class SalePackInfo implements IGsonUnconfuse{

    /* 该组合包拥有的消耗品的类型 */
    public String pack_group_type;
    /* 单个组合包的详情 */
    public List<SalePropsInfo> sale_props_items;

    public String getPack_group_type() {
        return pack_group_type;
    }

    /**
     * Returns the stored list, which may be null if it was never set.
     */
    public List<SalePropsInfo> getSale_props_items() {
        return sale_props_items;
    }

    public void setPack_group_type(String pack_group_type) {
        this.pack_group_type = pack_group_type;
    }

    public void setSale_props_items(List<SalePropsInfo> sale_props_items) {
        this.sale_props_items = sale_props_items;
    }
}
