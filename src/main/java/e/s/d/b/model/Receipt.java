/*
 * Plain holder for a purchase's sku, order id and token.
 */
package e.s.d.b.model;

public class Receipt {
    public String sku;
    public String orderId;
    public String token;
}
