/*
 * Callbacks a client implements for consumable or non-consumable purchases of a product id, and
 * for a failed purchase.
 */
package ir.garnoRen.bazaarIAB;

public abstract class adPlayIabListener {
    public abstract void onNonConsumablePurchased(String ProductId);

    public abstract void onConsumablePurchased(String ProductId);

    public abstract void onPurchaseFail();
}
