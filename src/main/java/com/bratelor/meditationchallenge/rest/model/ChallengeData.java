/*
 * Maps a product record from JSON and adds state the app sets itself: listing type, download
 * state, play count, version, refresh-skip count and a timer-sync flag. Equality and hashing use
 * challengeId alone, while compareTo puts purchasable items first, then sorts by weight and then
 * by name. updateView fills a library row from those states and attaches a click handler that
 * either asks ApiClient for a version number before opening an update dialog, or opens a sync info
 * dialog with this object passed in a Bundle. getDownloadables flattens program sessions into
 * their source files.
 */
package com.bratelor.meditationchallenge.rest.model;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.FragmentLibrarySyncInfo;
import com.bratelor.meditationchallenge.MainActivity;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.core.MediaUtils;

import app.media.FilterableItem;
import app.network.ApiClient;
import app.network.ApiCallback;
import app.network.ApiError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Serializable is needed because the click handler in updateView puts this object into a Bundle
 * with putSerializable.
 */
public class ChallengeData extends IdentifiedData implements Serializable, FilterableItem, Comparable<ChallengeData> {

    public static final long                                   serialVersionUID    = 1L;
    public static final int                                    TYPE_MEDITATION_EXPERIENCE             = 1;
    public static final int                                    TYPE_MANTRAS_MUSIC             = 2;
    /**
     * getDownloadables compares the type field to this value to choose session files over
     * trackData.
     */
    public static final int                                    TYPE_PROGRAM         = 4;
    public static final int                                    TYPE_DUMMY         = -1;

    /**
     * Set it through setTrackData so that trackDataWrapper is rebuilt; assigning the field
     * directly leaves that map describing an older list.
     */
    public List<TrackData>                                     trackData;
    @JsonProperty("sessions")
    public List<Lesson>                                        sessions;
    @JsonProperty("product_id")
    public int                                                 productId;
    @JsonProperty("challenge_id")
    public int                                                 challengeId;
    @JsonProperty("active")
    public int                                                 active;
    @JsonProperty("description")
    public String                                              description;
    @JsonProperty("cd_count")
    public int                                                 cdCount;
    @JsonProperty("short_desc1")
    public String                                              shortDesc1;
    @JsonProperty("short_desc2")
    public String                                              shortDesc2;
    @JsonProperty("image")
    public String                                              image;
    @JsonProperty("sku")
    public String                                              sku;
    @JsonProperty("gplay_product_id")
    public String                                              gplayProductId;
    @JsonProperty("price")
    public double                                              price;
    @JsonProperty("sale_price")
    public double                                              salePrice;
    @JsonProperty("sample_enabled")
    public int                                                 sampleEnabled;
    @JsonProperty("is_bundle")
    public int                                                 isBundle;
    @JsonProperty("format")
    public int                                                 format;
    @JsonProperty("spanish")
    public int                                                 spanish;
    @JsonProperty("order_weight")
    public int                                                 weight;
    @JsonProperty("social")
    public Social                                              social;
    @JsonProperty("type")
    public int                                                 type;
    @JsonProperty("images")
    public Image                                               images;
    /**
     * The client-side fields from here down are set by the app through setters and read by
     * updateView, compareTo and isDownloadOn.
     */
    public CHALLENGE_TYPE                                      challengeType;
    public DOWNLOAD_STATE                                      challengeState;
    public int                                                 playCount;
    public int                                                 versionNumber;
    public int                                                 refreshSkipped;
    /**
     * Maps each track id to its index in trackData; if two tracks share an id, the later index
     * wins.
     */
    public HashMap<Integer, Integer>                           trackDataWrapper;

    public static enum DOWNLOAD_STATE {
        NOT_DOWNLOADED, IN_PROGRESS, ERROR, FINISHED
    }

    public static enum CHALLENGE_TYPE {
        USER_LIBRARY,
        SAMPLE,
        FREE,
        FAVOURITE,
        RECENT,
        AVAILABLE_TO_PURCHASE
    }

    /**
     * Only matters while challengeState is IN_PROGRESS: it decides whether the state indicator is
     * VISIBLE or INVISIBLE.
     */
    public boolean isTimerSyncShowed=false;
    public ChallengeData() {
        super();
    }

    public ChallengeData(int type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Returns challengeId to stay consistent with equals, so entries with the same challengeId
     * land in one HashSet slot, and unset ids all hash to 0.
     */
    @Override
    public int hashCode() {
        return this.challengeId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The getClass check means a FreeChallengeData never equals a plain ChallengeData, even
        // when both have the same challengeId.
        if (obj == null || getClass() != obj.getClass())
            return false;
        ChallengeData other = (ChallengeData)obj;
        return challengeId == other.challengeId;
    }

    public int getRefreshSkipped() {
        return refreshSkipped;
    }

    public void setRefreshSkipped(int refreshSkipped) {
        this.refreshSkipped = refreshSkipped;
    }

    public int getCdCount() {
        return cdCount;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Tries each source in turn: mobile header, social image, detail header, detail image, and
     * finally the plain image field, which may itself be null.
     */
    public String getHeaderImage() {
        if(images!=null && images.getImageMobileHeader()!=null )
            return images.getImageMobileHeader();
        else if(social!=null && social.getImage()!=null )
            return social.getImage();
        else if(images != null && images.getImageDetailHeader() != null)
            return images.getImageDetailHeader();
        else if(images != null && images.getImageDetail() != null)
                return images.getImageDetail();
        else
            return image;
    }

    public String getLibraryImage() {
        return images!=null && images.getImageLibrary()!=null?images.getImageLibrary():image;
    }

    public String getSocialImage() {
        return social!=null && social.getImage()!=null?social.getImage():image;
    }

    public int getFormat() {
        return format;
    }

    public void setImages(Image images) {
        this.images = images;
    }

    public Image getImages() {
        return images;
    }

    /**
     * Keeps only the text before the first newline, so "Day one\nMore text" returns "Day one";
     * text without a newline and null are returned unchanged.
     */
    public String getShortDesc1() {
        if (shortDesc1 == null){
            return null;
        }
        if(shortDesc1.contains("\n")){
            return shortDesc1.substring(0,shortDesc1.indexOf("\n"));
        }
        return shortDesc1;
    }

    public void setShortDesc1(String shortDesc1) {
        this.shortDesc1 = shortDesc1;
    }

    public String getShortDesc2() {
        return shortDesc2;
    }

    /**
     * Only the value 1 counts as true here and in isActive and isSampleEnabled; 0, 2 or -1 all
     * give false.
     */
    public boolean isSpanish() {
        return spanish == 1;
    }

    public String getSku() {
        return sku;
    }

    public int getType() {
        return type;
    }

    /**
     * A non-zero sale price wins: price 9.99 with salePrice 4.99 returns 4.99, and salePrice 0
     * returns 9.99, which matches isOnSale.
     */
    public double getPrice() {
        return salePrice == 0 ? price : salePrice;
    }

    public boolean isOnSale() {
        return salePrice != 0;
    }

    public boolean isActive(){
        return active == 1;
    }

    public boolean isSampleEnabled() {
        return sampleEnabled == 1;
    }

    public int getProductId() {
        return productId;
    }

    public int getChallengeId() {
        return challengeId;
    }

    public int getIsBundle() {
        return isBundle;
    }

    public String getGplayProductId() {
        return gplayProductId;
    }

    /**
     * Rebuilds the id-to-index map and copies each viewOpened flag from the old list by position,
     * not by id. The copy runs before this.trackData is replaced, so the old flags are still
     * readable; a reordered list carries its flags to different tracks. A null list leaves an
     * empty map and null trackData.
     */
    public void setTrackData(List<TrackData> trackData) {
        trackDataWrapper = new HashMap<Integer, Integer>();
        if (trackData != null) {
            for (int i = 0; i < trackData.size(); i++) {
                trackDataWrapper.put(trackData.get(i).getId(), i);
                if (this.trackData != null && this.trackData.size()>i) {
                    trackData.get(i).viewOpened = this.trackData.get(i).viewOpened;
                }
            }
        }
        this.trackData = trackData;
    }

    public List<TrackData> getTrackData() {
        return trackData;
    }

    public HashMap<Integer, Integer> getTrackDataWrapper() {
        // When setTrackData was never called, this returns a new empty map each time, so anything
        // put into it is lost.
        return trackDataWrapper == null ? new HashMap<Integer, Integer>() : trackDataWrapper;
    }

    public Social getSocial() {
        return social;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    @Override
    public boolean isPassingFilter(String filter) {
        // Matching is a case-sensitive substring test on the name, so "Calm" does not match "calm
        // morning".
        return this.getName().contains(filter);
    }

    public String getFilterableData() {
        return this.getName();
    }

    /**
     * Any AVAILABLE_TO_PURCHASE item sorts before every other type. Otherwise ascending weight
     * decides, so weights 3 and 5 give -2, and equal weights fall back to comparing names.
     */
    @Override
    public int compareTo(ChallengeData another) {
        if(this.challengeType == ChallengeData.CHALLENGE_TYPE.AVAILABLE_TO_PURCHASE && another.challengeType != ChallengeData.CHALLENGE_TYPE.AVAILABLE_TO_PURCHASE){
            return -1;
        }
        if(another.challengeType == ChallengeData.CHALLENGE_TYPE.AVAILABLE_TO_PURCHASE && this.challengeType != ChallengeData.CHALLENGE_TYPE.AVAILABLE_TO_PURCHASE){
            return 1;
        }
        if (another.weight == this.weight) {
            return this.name.compareTo(another.name);
        } else {
            return this.weight - another.weight;
        }
    }

    @Override
    public int getLayoutResourceId() {
        // updateView looks up stateIndicator, moreInfo, sampleIndicator and image in this layout.
        return R.layout.listitem_library;
    }

    @Override
    public void updateView(View view) {
        // The superclass binds its own fields first; this method then sets the badges, state icon,
        // click handler and image.
        super.updateView(view);

        ImageView stateIndicatorView = view.findViewById(R.id.stateIndicator);
        ImageView moreInfoView = view.findViewById(R.id.moreInfo);
        TextView sampleIndicatorView = view.findViewById(R.id.sampleIndicator);
        // FREE sets the free badge text, SAMPLE shows the indicator with the layout's own text,
        // and other types hide it. Every branch, including a null type, hides moreInfo, but its
        // icon and click handler are still set below.
        if(challengeType != null) {
            switch(challengeType) {
                case FREE:
                    sampleIndicatorView.setText(R.string.title_free_badge);
                    sampleIndicatorView.setVisibility(View.VISIBLE);
                    moreInfoView.setVisibility(View.GONE);
                    break;
                case SAMPLE:
                    sampleIndicatorView.setVisibility(View.VISIBLE);
                    moreInfoView.setVisibility(View.GONE);
                    break;
                default:
                    sampleIndicatorView.setVisibility(View.GONE);
                    // prepares the downloadables (product id and full title of program sources)
                    getDownloadables();
                    moreInfoView.setVisibility(View.GONE);
                    break;
            }
        } else {
            moreInfoView.setVisibility(View.GONE);
        }
        // IN_PROGRESS and FINISHED show the more-action icon, and so does NOT_DOWNLOADED; ERROR
        // swaps in the failure icon. A null state leaves the indicator and icon as the layout or
        // an earlier bind left them.
        if(challengeState != null) {
            switch(challengeState) {
                case IN_PROGRESS:
                    stateIndicatorView.setVisibility(isTimerSyncShowed?View.VISIBLE:View.INVISIBLE);
                    moreInfoView.setImageResource(R.drawable.icon_library_more_action);
                    break;
                case FINISHED:
                    stateIndicatorView.setVisibility(View.VISIBLE);
                    moreInfoView.setImageResource(R.drawable.icon_library_more_action);
                    break;
                case NOT_DOWNLOADED:
                    stateIndicatorView.setVisibility(View.GONE);
                    moreInfoView.setImageResource(R.drawable.icon_library_more_action);
                    break;
                case ERROR:
                    stateIndicatorView.setVisibility(View.GONE);
                    moreInfoView.setImageResource(R.drawable.icon_failure);
                    break;
            }
        }
        // When refreshes were skipped, the online version is fetched first. A successful response
        // opens the update dialog with that version, and an error falls back to the same sync info
        // dialog the else branch opens.
        moreInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getRefreshSkipped() > 0) {
                    ApiClient.getInstance().fetchVersionNumber(new ApiCallback<VersionNumber>() {
                        @Override
                        public void onErrorResponse(ApiError error) {
                            FragmentLibrarySyncInfo dialog = new FragmentLibrarySyncInfo();
                            Bundle args = new Bundle();
                            // The dialog receives this object under the key "librarySyncDataKey".
                            args.putSerializable("librarySyncDataKey", ChallengeData.this);
                            dialog.setArguments(args);
                            dialog.show(MainActivity.instance);
                        }

                        @Override
                        public void onResponse(VersionNumber response) {
                            MainActivity.instance.showDownloadUpdateDialog(ChallengeData.this,response.getOnlineProductVersion(),null);
                        }
                    });
                } else {
                    FragmentLibrarySyncInfo dialog = new FragmentLibrarySyncInfo();
                    Bundle args = new Bundle();
                    args.putSerializable("librarySyncDataKey", ChallengeData.this);
                    dialog.setArguments(args);
                    dialog.show(MainActivity.instance);
                 }
            }
        });

        // update image
        ImageView image = view.findViewById(R.id.image);
        // Uses the library image and falls back to the plain image field when no library image is
        // set.
        MediaUtils.loadImage(getLibraryImage(),image);
    }

    /**
     * Takes effect only on the next updateView call.
     */
    public void changeTimerSyncShowed(boolean status){
        isTimerSyncShowed = status;
    }

    /**
     * True only for IN_PROGRESS or FINISHED; null, NOT_DOWNLOADED and ERROR give false.
     */
    public boolean isDownloadOn() {
        return (this.challengeState == DOWNLOAD_STATE.IN_PROGRESS || this.challengeState == DOWNLOAD_STATE.FINISHED);
    }

    /**
     * Non-program types return trackData itself, which can be null. Programs return a new list of
     * every source file across the sessions and their sections, and each call rewrites each
     * source's product id with this.id and its title as "lesson title: source title", for example
     * "Day 1: Morning". Null sessions give an empty list; each lesson's sections and each
     * section's files must be non-null.
     */
    public List<? extends IDownloadable> getDownloadables() {
        if(type != TYPE_PROGRAM) {
            return trackData;
        } else {
            List<IDownloadable> result = new ArrayList<>();
            if(sessions == null) return result;

            for (Lesson lesson : sessions){
                Iterator<Section> iterator = lesson.sections.iterator();

                while(iterator.hasNext()) {
                    Section section = iterator.next();
                    for(SectionSource source : section.files) {
                        result.add(source);
                        source.setProductId(this.id);
                        source.setFullTitle(lesson.title + ": " + source.title);
                    }
                }
            }

            return result;
        }
    }

    public CHALLENGE_TYPE getChallengeType() {
        return this.challengeType;
    }

    public void setChallengeType(CHALLENGE_TYPE challengeType) {
        this.challengeType = challengeType;
    }

    public DOWNLOAD_STATE getChallengeState() {
        return this.challengeState;
    }

    public void setChallengeState(DOWNLOAD_STATE challengeState) {
        this.challengeState = challengeState;
    }
}
