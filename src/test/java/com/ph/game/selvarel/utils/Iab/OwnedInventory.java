package com.ph.game.selvarel.utils.Iab;

/** An inventory holding owned purchases, as a store query whose signatures verify gives it. */
public class OwnedInventory {
    public static Inventory of(Purchase... purchases) {
        Inventory inventory = new Inventory();
        for (Purchase p : purchases) inventory.addPurchase(p);
        return inventory;
    }
}
