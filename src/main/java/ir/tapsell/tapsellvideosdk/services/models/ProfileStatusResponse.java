/*
 * Gson-mapped profile status that pairs the user's coin balance with the products that can be
 * bought. It is the base of SuggestionsListResponse, which reads the product list directly.
 */
package ir.tapsell.tapsellvideosdk.services.models;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapsellvideosdk.NoProguard;

import java.util.ArrayList;
import java.util.List;

public class ProfileStatusResponse
        implements NoProguard {

    /**
     * Starts with an empty list so the getter and containsProduct never see null when the JSON
     * omits availableProductItems. A later setter call with null would undo this.
     */
    public ProfileStatusResponse() {
        setAvailableProductItems(new ArrayList<AvailableProductItem>());
    }

    @SerializedName("availableProductItems")
    protected List<AvailableProductItem> availableProductItems;

    @SerializedName("userTapCoinAmount")
    private int userTapCoinAmount;


    public List<AvailableProductItem> getAvailableProductItems() {
        return availableProductItems;
    }

    public int getUserTapCoinAmount() {
        return userTapCoinAmount;
    }

    public void setAvailableProductItems(List<AvailableProductItem> availableProductItems) {
        this.availableProductItems = availableProductItems;
    }

    public void setUserTapCoinAmount(int userTapCoinAmount) {
        this.userTapCoinAmount = userTapCoinAmount;
    }
}
