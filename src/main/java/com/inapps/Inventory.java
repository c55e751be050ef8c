/*
 * Collects verified purchases keyed by sku; a second purchase with the same sku replaces the
 * first.
 */
package com.inapps;

import java.util.HashMap;
import java.util.Map;

/** The purchases that the user owns, by sku. */
public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
