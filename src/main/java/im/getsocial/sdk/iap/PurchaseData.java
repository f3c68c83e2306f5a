/*
 * JSON-mapped purchase: the product, its price and currency, and the purchase id.
 */
package im.getsocial.sdk.iap;

import im.getsocial.sdk.json.serializer.Key;

public class PurchaseData {
    @Key("productId") public String productId;
    @Key("price") public double price;
    @Key("priceCurrency") public String priceCurrency;
    @Key("purchaseId") public String purchaseId;
}
