/*
 * Groups one novice pack entry with a list of further sale pack entries; both use the same item
 * type.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public class RemoteSalePackInfo implements IGsonUnconfuse {

    /**
     * Null when no novice pack was supplied.
     */
    public RemoteSalePackItemInfo novice_pack_item;
    public List<RemoteSalePackItemInfo> sale_pack_items;

    public RemoteSalePackItemInfo getNovice_pack_item() {
        return novice_pack_item;
    }

    /**
     * Returns the stored list, which may be null or empty.
     */
    public List<RemoteSalePackItemInfo> getSale_pack_items() {
        return sale_pack_items;
    }

    public void setNovice_pack_item(RemoteSalePackItemInfo novice_pack_item) {
        this.novice_pack_item = novice_pack_item;
    }

    public void setSale_pack_items(List<RemoteSalePackItemInfo> sale_pack_items) {
        this.sale_pack_items = sale_pack_items;
    }
}
