/*
 * Base for sellable products: a sku and a price, with each subclass naming its product type.
 */
package e.s.d.b.model;

public abstract class Product {
    public String sku;
    public double price;
    public Product(String sku, double price) {
        this.sku  = sku;
        this.price = price;
    }
    public abstract ProductType getType();
}
