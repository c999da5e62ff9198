/*
 * Gson-mapped description of a product that can be bought with coins. It has a no-argument
 * constructor and setters so it can also be built by hand.
 */
package ir.tapsell.tapsellvideosdk.services.models;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapsellvideosdk.NoProguard;

import java.util.UUID;

public class AvailableProductItem implements NoProguard {

    /**
     * The cost in coins. The shown code compares it with nothing; it can be read against
     * ProfileStatusResponse.getUserTapCoinAmount.
     */
    @SerializedName("coinPrice")
    private int coinPrice;

    /**
     * Gson's built-in UUID support reads this from the JSON string form of the identifier.
     */
    @SerializedName("guid")
    private UUID guid;

    @SerializedName("iconUrl")
    private String iconUrl;

    /**
     * The product code that SuggestionsListResponse.containsProduct matches against, using exact,
     * case-sensitive equality.
     */
    @SerializedName("sku")
    private String sku;

    @SerializedName("title")
    private String title;


    public AvailableProductItem() {
    }

    public int getCoinPrice() {
        return coinPrice;
    }

    public UUID getGuid() {
        return guid;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public void setCoinPrice(int coinPrice) {
        this.coinPrice = coinPrice;
    }

    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
