/*
 * A one-time purchase product that reports the INAPP product type.
 */
package e.s.d.b.model;

public class InAppProduct extends Product {
    public InAppProduct(String sku, double price) {
        super(sku, price);
    }
    @Override
    public ProductType getType() {
        return ProductType.INAPP;
    }
}
