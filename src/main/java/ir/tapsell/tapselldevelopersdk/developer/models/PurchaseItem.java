/*
 * Holds one purchase response entry, a UUID paired with a SKU string, read and written only
 * through plain getters and setters with no checks.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import ir.tapsell.tapselldevelopersdk.NoProguard;

import java.util.UUID;

/**
 * Used in responding purchase
 */
public class PurchaseItem implements NoProguard {

    public UUID getGuid() {
        return guid;
    }

    public String getSku() {
        return sku;
    }

    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    private UUID guid;
    private String sku;
}
