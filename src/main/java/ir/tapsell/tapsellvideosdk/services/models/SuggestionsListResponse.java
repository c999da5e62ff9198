/*
 * Gson-mapped list of suggestions, together with the profile data it inherits and flags about
 * whether calls to action are disabled and whether a direct ad is chosen at random. Callers
 * prepare the list by running initSuggestions so each item parses its rules, then filter to drop
 * items the device fails, and optionally shuffleSuggestions.
 */
package ir.tapsell.tapsellvideosdk.services.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapsellvideosdk.NoProguard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class SuggestionsListResponse extends ProfileStatusResponse
        implements NoProguard {


    @SerializedName("suggestions")
    private List<SuggestedCallToActionsItem> suggestions;

    @SerializedName("ctaDisabled")
    private Boolean ctaDisabled;

    @SerializedName("ctaDisabledMessage")
    private String ctaDisabledMessage;

    @SerializedName("selectDirectAdRandomly")
    private Boolean selectDirectAdRandomly;

    @SerializedName("awardedCoin")
    private Integer awardedCoin;

    /**
     * Starts with an empty list so the methods below can iterate when the JSON has no suggestions
     * field.
     */
    public SuggestionsListResponse() {
        setSuggestions(new ArrayList<SuggestedCallToActionsItem>());
    }


    /**
     * A linear scan with exact, case-sensitive sku equality. Every product must have a non-null
     * sku, because equals is called on it.
     */
    public boolean containsProduct(String sku) {
        for (AvailableProductItem item : availableProductItems) {
            if (item.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removal goes through the iterator so the list can shrink during the loop without a
     * ConcurrentModificationException. initSuggestions must run first, otherwise every item keeps
     * its default NONE strategy and passes.
     */
    public void filter(Context context) {
        Iterator<SuggestedCallToActionsItem> iterator = suggestions.iterator();
        while (iterator.hasNext()) {
            SuggestedCallToActionsItem object = iterator.next();
            if (!object.preCheck(context)) {
                iterator.remove();
            }
        }
    }

    public Integer getAwardedCoin() {
        return this.awardedCoin;
    }

    public Boolean getCtaDisabled() {
        return this.ctaDisabled;
    }

    public String getCtaDisabledMessage() {
        return this.ctaDisabledMessage;
    }

    public Boolean getSelectDirectAdRandomly() {
        return this.selectDirectAdRandomly;
    }

    public List<SuggestedCallToActionsItem> getSuggestions() {
        return this.suggestions;
    }

    public void initSuggestions() {
        for (SuggestedCallToActionsItem suggestion : this.suggestions) {
            suggestion.init();
        }
    }

    public void setAwardedCoin(Integer awardedCoin) {
        this.awardedCoin = awardedCoin;
    }

    public void setCtaDisabled(Boolean ctaDisabled) {
        this.ctaDisabled = ctaDisabled;
    }

    public void setCtaDisabledMessage(String ctaDisabledMessage) {
        this.ctaDisabledMessage = ctaDisabledMessage;
    }

    public void setSelectDirectAdRandomly(Boolean selectDirectAdRandomly) {
        this.selectDirectAdRandomly = selectDirectAdRandomly;
    }

    public void setSuggestions(List<SuggestedCallToActionsItem> suggestions) {
        this.suggestions = suggestions;
    }

    public void shuffleSuggestions() {
        // Seeded with the current time in milliseconds, so two calls in the same millisecond
        // produce the same order.
        Collections.shuffle(this.suggestions, new Random(new Date().getTime()));
    }
}
