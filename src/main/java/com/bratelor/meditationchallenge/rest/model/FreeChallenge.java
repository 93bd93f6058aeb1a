/*
 * Maps a limited-time free challenge whose pre-registration and free periods are raw date strings,
 * checked against the current time through DateUtils. It also carries a nested product. getImages
 * merges this object's image set with the product's image set.
 */
package com.bratelor.meditationchallenge.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.core.DateUtils;

import java.io.Serializable;

public class FreeChallenge extends IdentifiedData implements Serializable {
    public static final long serialVersionUID = 1L;

    @JsonProperty("description")
    public String description;
    @JsonProperty("style")
    public String style;
    @JsonProperty("images")
    public Image images;
    @JsonProperty("free_period_start")
    public String freePeriodStart;
    @JsonProperty("free_period_end")
    public String freePeriodEnd;
    @JsonProperty("pre_reg_start")
    public String preRegStart;
    @JsonProperty("pre_reg_end")
    public String preRegEnd;

    @JsonProperty("product")
    public FreeChallengeData product;


    public String getDescription() {
        return description;
    }

    /**
     * Formats the start of the free period for display rather than returning the raw string.
     */
    public String getChallengeStart() {
        return DateUtils.formatDisplayDate(freePeriodStart);
    }

    public String getStyle() {
        return style;
    }

    /**
     * True while the current time is between preRegStart and preRegEnd, as DateUtils decides;
     * isChallengePeriod does the same for the free period.
     */
    public boolean isPreRegPeriod() {
        return DateUtils.isNowBetween(preRegStart, preRegEnd);
    }

    public boolean isChallengePeriod() {
        return DateUtils.isNowBetween(freePeriodStart, freePeriodEnd);
    }


    public FreeChallengeData getProduct() {
        return product;
    }

    /**
     * Without product images this returns its own set, which may be null.
     */
    public Image getImages() {
        // Fixing images differencies
        // if needed concat images with the ones from Product -> Images
        if(product == null || product.getImages() == null) return images;
        // A new Image is built only when some slot is null here but set on the product. The result
        // replaces the images field, so later calls find nothing missing and skip the rebuild.
        // When the product has images, images must be non-null.
        if(images.getImageStore() == null && product.getImages().getImageStore() != null ||
                images.getImageLibrary() == null && product.getImages().getImageLibrary() != null ||
                images.getImageDetail() == null && product.getImages().getImageDetail() != null ||
                images.getImageDetailHeader() == null && product.getImages().getImageDetailHeader() != null ||
                images.getImageChallenge() == null && product.getImages().getImageChallenge() != null||
                images.getImageMobileHeader() == null && product.getImages().getImageMobileHeader() != null) {
            // Arguments follow the same slot order as the checks above. Values already set here
            // win, so a null library slot paired with the product's library URL takes that URL.
            images = new Image(
                    images.getImageStore() == null ? product.getImages().getImageStore(): images.getImageStore(),
                    images.getImageLibrary() == null ? product.getImages().getImageLibrary(): images.getImageLibrary(),
                    images.getImageDetail() == null ? product.getImages().getImageDetail(): images.getImageDetail(),
                    images.getImageDetailHeader() == null ? product.getImages().getImageDetailHeader(): images.getImageDetailHeader(),
                    images.getImageChallenge() == null ? product.getImages().getImageChallenge(): images.getImageChallenge(),
                    images.getImageMobileHeader() == null ? product.getImages().getImageMobileHeader(): images.getImageMobileHeader()
            );

        }

        return images;
    }

}
