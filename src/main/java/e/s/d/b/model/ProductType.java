package e.s.d.b.model;

public enum ProductType {
    /**
     * Constant to identify a product type: "inapp" for single-purchase products.
     */
    INAPP,
    /**
     * Constant to identify a product type: "subs" for subscription products.
     */
    SUBS
}
