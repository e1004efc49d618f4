/*
 * Gathers everything one store response offers: a single novice pack, a list of sale packs, and a
 * list of exchangeable entries. Each part is public with a getter and a setter, and any of them
 * can be null if its value was never set.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public class StoreInfo implements IGsonUnconfuse {

    /* 新手包 */
    public NovicePackInfo novice_pack_item;
    /* 远程组合包 */
    public List<SalePackInfo> sale_pack_items;
    /* 可兑换商品 */
    public List<ExchangeInfo> exchange_pack_items;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<ExchangeInfo> getExchange_pack_items() {
        return exchange_pack_items;
    }

    public NovicePackInfo getNovice_pack_item() {
        return novice_pack_item;
    }

    public List<SalePackInfo> getSale_pack_items() {
        return sale_pack_items;
    }

    public void setExchange_pack_items(List<ExchangeInfo> exchange_pack_items) {
        this.exchange_pack_items = exchange_pack_items;
    }

    /**
     * A single object rather than a list, so the store holds at most one novice pack.
     */
    public void setNovice_pack_item(NovicePackInfo novice_pack_item) {
        this.novice_pack_item = novice_pack_item;
    }

    public void setSale_pack_items(List<SalePackInfo> sale_pack_items) {
        this.sale_pack_items = sale_pack_items;
    }
}
