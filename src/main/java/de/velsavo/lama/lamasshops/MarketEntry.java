/*
 * Immutable snapshot of one shop's market offer: shop id, traded material, stock and price, all
 * fixed at construction, so later changes to the shop are not reflected.
 */
package de.velsavo.lama.lamasshops;

import org.bukkit.Material;

public class MarketEntry {

    private final Material material;
    private final int shopID;
    private final int stock;
    private final double price;

    public MarketEntry(int shopID, Material material, int stock, double price) {
        this.shopID = shopID;
        this.material = material;
        this.stock = stock;
        this.price = price;
    }

    public int getShopID() {
        return shopID;
    }

    public Material getMaterial() {
        return material;
    }

    public int getStock() {
        return stock;
    }

    public double getPrice() {
        return price;
    }

}
