/*
 * Holds a product list together with an integer version number.
 */
package e.s.d.b.model;

import java.util.List;

public class InventoryData {

    public int version;

    public List<Product> products;

    public InventoryData(List<Product> products, int version) {
        this.products = products;
        this.version = version;
    }
}
