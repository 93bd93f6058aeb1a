/*
 * Builds the home screen: a horizontal list of the user's challenges, three category cards that
 * open product sections, and a free-challenge banner area. The banner shows one wide card, an
 * English and Spanish pair, or nothing, depending on which of the activity's two free challenges
 * is in its pre-registration or challenge period. State is shared through MainActivity.instance,
 * which holds the challenges and receives navigation choices. initViews has to run before the
 * other setup methods, since they use the views it finds. Image loads are posted to refreshLayout,
 * and the Glide listeners call back into resizeCard to fit each card to its image.
 */
package app.ui;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.FragmentLibraryGroups;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.FreeChallenge;
import com.bratelor.meditationchallenge.rest.model.FreeSettings;

import app.media.ActionCallback;
import app.core.AppNotifier;
import app.challenges.ui.ProductsAdapter;
import app.network.ApiCallback;
import app.network.ApiClient;

import app.core.MediaUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Map;

public class HomeFragment extends NamedFragment {
    
    ///
    /// Controls
    ///
    
    public RecyclerView libraryRecycler;
    
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout seeAllLayout;
    
    public FrameLayout freeExperience;
    public ImageView freeExperienceBackground;
    public TextView freeExperienceText;
    
    public View freeExperienceDouble;
    public ImageView freeExperienceEnglish;
    public ImageView freeExperienceSpanish;
    
    public View meditationCategory;
    public TextView meditationCategoryText;
    public ImageView meditationCategoryImage;
    
    public View musicCategory;
    public TextView musicCategoryText;
    public ImageView musicCategoryImage;
    
    public View programsCategory;
    public TextView programsCategoryText;
    public ImageView programsCategoryImage;
    
    ///
    /// Fields
    ///
    
    public ProductsAdapter libraryAdapter;
    
    ///
    /// On Click
    ///
    
    public static void onChallengeClicked(FreeChallenge challenge, int errorText, View view) {
        // Only a running challenge that is past pre-registration opens its album. During
        // pre-registration, which isChallengeActive still counts as active, a tap shows errorText
        // as a toast instead.
        if (challenge.isChallengePeriod() && !challenge.isPreRegPeriod()) {
            MainActivity.instance.openAlbum(challenge.getProduct(), -1);
        } else {
            AppNotifier.showToast(errorText);
        }
    }
    
    /**
     * Static bridge so the image listeners, which hold only the fragment, can reach resizeCard.
     */
    public static void applyCardHeight(HomeFragment homeFragment, View view, int cardCount, int gapRes, Drawable drawable) {
        homeFragment.resizeCard(view, cardCount, gapRes, drawable);
    }
    
    /**
     * Takes a View so it fits setOnClickListener as a method reference in setupListeners. The
     * three open...Products methods below have the same shape and differ only in the product type
     * stored on the activity.
     */
    public static void openLibrary(View view) {
        MainActivity.instance.libraryGroupType = FragmentLibraryGroups.GroupType.All;
        MainActivity.instance.showSection(R.string.menu_my_library, false);
    }
    
    public static void openMeditationProducts(View view) {
        MainActivity.instance.productType = LibraryFragment.LibraryType.Meditation;
        MainActivity.instance.showSection(R.string.menu_products, false);
    }
    
    public static void openMantraProducts(View view) {
        MainActivity.instance.productType = LibraryFragment.LibraryType.Mantra;
        MainActivity.instance.showSection(R.string.menu_products, false);
    }
    
    public static void openProgramProducts(View view) {
        MainActivity.instance.productType = LibraryFragment.LibraryType.Programs;
        MainActivity.instance.showSection(R.string.menu_products, false);
    }
    
    /**
     * Swipe-to-refresh handler. The spinner is stopped only at the end of refreshFreeExperience,
     * not here.
     */
    public static void refreshMain() {
        MainActivity.instance.refreshLibrary();
    }
    
    ///
    /// Instance
    ///
    
    public final void bindChallengeClick(View view, final FreeChallenge challenge, final int errorText) {
        // Same rule as the single banner's click, through onChallengeClicked.
        view.setOnClickListener(v -> onChallengeClicked(challenge, errorText, v));
    }
    
    /**
     * Fills the single banner. With an image URL the card is made visible only by
     * HomeFreeImageListener, once the load ends either way, unless the pair shows by then.
     */
    public final void showFreeChallengeCard
            (final FreeChallenge challenge, int preRegText, int preRegIndefiniteText, int challengeText, int errorText) {
        
        // getString needs an attached fragment, so a detached one falls back to the text without a
        // start date. If the challenge is in neither period the text is left as it was;
        // refreshFreeExperience calls this only for an active challenge.
        if (challenge.isPreRegPeriod()) {
            if (isAdded()) {
                freeExperienceText.setText(getString(preRegText, challenge.getChallengeStart()));
            } else {
                freeExperienceText.setText(preRegIndefiniteText);
            }
        } else if (challenge.isChallengePeriod()) {
            freeExperienceText.setText(challengeText);
        }
        
        if (challenge.getImages() != null && challenge.getImages().getImageChallenge() != null) {
            final String url = challenge.getImages().getImageChallenge();
            // Posted so the load runs after layout, when refreshLayout has a width and height to
            // pass to override. The isAdded check covers the fragment leaving before the post
            // runs, because Glide.with(this) needs an attached fragment.
            refreshLayout.post(() -> {
                if (!isAdded()) {
                    return;
                }
                Glide.with(this)
                        .load(url)
                        .apply(new RequestOptions()
                                .centerCrop())
                        .listener(new HomeFreeImageListener(this))
                        .override(refreshLayout.getWidth(), refreshLayout.getHeight())
                        .into(freeExperienceBackground);
            });
        } else {
            // Without an image URL no listener will reveal the card, so it is shown at once.
            freeExperience.setVisibility(View.VISIBLE);
        }
        
        // Hiding the pair keeps the single and double banners from showing together;
        // HomeFreeImageListener also reads this visibility.
        freeExperienceDouble.setVisibility(View.GONE);
        
        freeExperience.setOnClickListener(v -> onChallengeClicked(challenge, errorText, v));
    }
    
    /**
     * Null counts as inactive, so a missing English or Spanish challenge drops out of the banner
     * choice.
     */
    public final boolean isChallengeActive(FreeChallenge challenge) {
        return
                challenge != null && (challenge.isPreRegPeriod() || challenge.isChallengePeriod());
    }
    
    public final void refreshFreeExperience() {
        // A new list is built on each call, so the trailing ADD item below is appended once per
        // refresh and does not pile up. With no user challenges the stored samples fill the list.
        // For example, 0 user challenges and 3 samples give 4 items, the last being ADD; with
        // neither, the list holds only ADD.
        ArrayList<ChallengeData> items = new ArrayList<>(MainActivity.instance.userChallenges.values());
        Map<Integer, ChallengeData> samplesById = MainActivity.instance.samplesById;
        if (items.isEmpty() && samplesById != null && !samplesById.isEmpty()) {
            items.addAll(samplesById.values());
        }
        
        libraryAdapter.challenges = items;
        
        /// Add magic item
        
        libraryAdapter.challenges.add(new ChallengeData(-1, "ADD"));
        libraryAdapter.notifyDataSetChanged();
        
        /// Config
        
        ApiClient.getInstance();
        // The settings request runs asynchronously through FreeSettingsCallback. The banner choice
        // below uses the challenges already stored on the activity, not this response.
        ApiCallback<FreeSettings> settingsCallback = new FreeSettingsCallback(MainActivity.instance);
        ApiClient.api.getFreeSettings().enqueue(settingsCallback.toRetrofitCallback());
        
        final FreeChallenge challengeEnglish = MainActivity.instance.freeChallengeEnglish;
        final FreeChallenge challengeSpanish = MainActivity.instance.freeChallengeSpanish;
        
        final boolean isEnglishActive = isChallengeActive(challengeEnglish);
        final boolean isSpanishActive = isChallengeActive(challengeSpanish);
        
        // Both active gives the pair. Otherwise, whichever one is active gets the single card with
        // its own language's strings.
        if (isEnglishActive && isSpanishActive) {
            /// Double banner
            
            bindChallengeClick(freeExperienceEnglish, challengeEnglish, R.string.home_free_not_yet_started);
            
            // A challenge with no images gets a card without one, as the single banner does.
            final String imageUrlEnglish = challengeEnglish.getImages() != null ? challengeEnglish.getImages().getImageChallengeHalf() : null;
            final ImageView imageEnglish = freeExperienceEnglish;
            
            // As in showFreeChallengeCard, the load waits for layout and skips a detached
            // fragment. HomeCardImageListener then sizes the half card and sets its drawable.
            refreshLayout.post(() -> {
                if (!isAdded()) {
                    return;
                }
                Glide.with(this)
                        .load(imageUrlEnglish)
                        .apply(new RequestOptions()
                                .centerCrop())
                        .listener(new HomeCardImageListener(this, imageEnglish))
                        .override(refreshLayout.getWidth(), refreshLayout.getHeight())
                        .into(imageEnglish);
            });
            
            bindChallengeClick(freeExperienceSpanish, challengeSpanish, R.string.home_free_not_yet_started_spanish);
            final String imageUrlSpanish = challengeSpanish.getImages() != null ? challengeSpanish.getImages().getImageChallengeHalf() : null;
            final ImageView imageSpanish = freeExperienceSpanish;
            
            refreshLayout.post(() -> {
                if (!isAdded()) {
                    return;
                }
                Glide.with(this)
                        .load(imageUrlSpanish)
                        .apply(new RequestOptions()
                                .centerCrop())
                        .listener(new HomeCardImageListener(this, imageSpanish))
                        .override(refreshLayout.getWidth(), refreshLayout.getHeight())
                        .into(imageSpanish);
            });
            
            // The single card is hidden right away. A single-card image load still in flight
            // checks freeExperienceDouble and keeps the card hidden.
            freeExperience.setVisibility(View.GONE);
            freeExperienceDouble.setVisibility(View.VISIBLE);
        } else if (isEnglishActive) {
            /// One banner english
            showFreeChallengeCard(
                    challengeEnglish,
                    R.string.home_free_coming_up,
                    R.string.home_free_coming_up_indefinite,
                    R.string.home_free,
                    R.string.home_free_not_yet_started);
        } else if (isSpanishActive) {
            /// One banner spanish
            showFreeChallengeCard(
                    challengeSpanish,
                    R.string.home_free_coming_up_spanish,
                    R.string.home_free_coming_up_indefinite_spanish,
                    R.string.home_free_spanish,
                    R.string.home_free_not_yet_started_spanish);
        } else {
            /// No free challenge
            freeExperience.setVisibility(View.GONE);
            freeExperienceDouble.setVisibility(View.GONE);
        }
        
        // Reached in every branch, even while banner images are still loading, which ends the
        // spinner started by a swipe.
        refreshLayout.setRefreshing(false);
    }
    
    ///
    /// Inherited
    ///
    
    @Override
    public void initViews(View root) {
        /// Find
        
        libraryRecycler = root.findViewById(R.id.libraryRecyclerView);
        
        refreshLayout = root.findViewById(R.id.home_refresh);
        seeAllLayout = root.findViewById(R.id.home_see_all_layout);
        
        freeExperience = root.findViewById(R.id.home_free_experience);
        freeExperienceBackground = root.findViewById(R.id.home_free_experience_background);
        freeExperienceText = root.findViewById(R.id.home_free_experience_text);
        
        freeExperienceDouble = root.findViewById(R.id.home_free_experience_double);
        freeExperienceEnglish = root.findViewById(R.id.home_free_experience_english);
        freeExperienceSpanish = root.findViewById(R.id.home_free_experience_spanish);
        
        meditationCategory = root.findViewById(R.id.category_meditation);
        // Each category uses the same layout, so its text and image share ids and have to be
        // looked up inside that category's view, not from root.
        meditationCategoryText = meditationCategory.findViewById(R.id.home_category_text);
        meditationCategoryImage = meditationCategory.findViewById(R.id.home_category_image);
        
        musicCategory = root.findViewById(R.id.category_music);
        musicCategoryText = musicCategory.findViewById(R.id.home_category_text);
        musicCategoryImage = musicCategory.findViewById(R.id.home_category_image);
        
        programsCategory = root.findViewById(R.id.category_programs);
        programsCategoryText = programsCategory.findViewById(R.id.home_category_text);
        programsCategoryImage = programsCategory.findViewById(R.id.home_category_image);
    }
    
    @Override
    public void setupListeners(View root) {
        // The busy flag is ignored; each time the activity invokes this action, the list and
        // banner are rebuilt.
        ActionCallback refreshCallback = busy -> refreshFreeExperience();
        MainActivity.instance.pendingActions.add(refreshCallback);
        
        seeAllLayout.setOnClickListener(HomeFragment::openLibrary);
        
        meditationCategory.setOnClickListener(HomeFragment::openMeditationProducts);
        musicCategory.setOnClickListener(HomeFragment::openMantraProducts);
        programsCategory.setOnClickListener(HomeFragment::openProgramProducts);
        
        refreshLayout.setOnRefreshListener(HomeFragment::refreshMain);
    }
    
    @Override
    public void setupContent(View root) {
        /// Library Recycler View
        
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getContext(),
                LinearLayoutManager.HORIZONTAL,
                false);
        libraryRecycler.setLayoutManager(layoutManager);
        
        // The adapter is kept when the view is recreated, so the list holds its data until
        // refreshFreeExperience replaces it.
        if (libraryAdapter == null) {
            libraryAdapter = new ProductsAdapter();
        }
        
        libraryRecycler.setAdapter(libraryAdapter);
        
        /// Categories
        
        MediaUtils.loadDrawable(R.drawable.meditation_experience, meditationCategoryImage);
        MediaUtils.loadDrawable(R.drawable.mantras_and_music, musicCategoryImage);
        MediaUtils.loadDrawable(R.drawable.online_programs, programsCategoryImage);
        
        meditationCategoryText.setText(R.string.title_library_meditation);
        musicCategoryText.setText(R.string.title_library_mantra);
        programsCategoryText.setText(R.string.title_library_programs);
        
        /// Free Experience
        
        updateLayoutForConfiguration();
        
        // Heights are first fitted to whatever drawables the views already hold, and then the
        // banner and list are rebuilt.
        refreshFreeExperience();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new screen size means new card heights, computed from the drawables already shown; no
        // images are reloaded.
        updateLayoutForConfiguration();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Rebuilt on every resume so the banner follows challenges that changed in the meantime.
        refreshFreeExperience();
    }
    
    public final void updateLayoutForConfiguration() {
        final FreeChallenge challengeEnglish = MainActivity.instance.freeChallengeEnglish;
        final FreeChallenge challengeSpanish = MainActivity.instance.freeChallengeSpanish;
        
        final boolean isEnglishActive = isChallengeActive(challengeEnglish);
        final boolean isSpanishActive = isChallengeActive(challengeSpanish);
        
        // Mirrors the banner choice in refreshFreeExperience, so only the cards in use are
        // resized. A null drawable, from an image not loaded yet, sizes the card by its limit
        // alone.
        if (isEnglishActive && isSpanishActive) {
            resizeCard(freeExperienceEnglish, 2, R.dimen.home_card_margin, freeExperienceEnglish.getDrawable());
            resizeCard(freeExperienceSpanish, 2, R.dimen.home_card_margin, freeExperienceSpanish.getDrawable());
        } else if (isEnglishActive || isSpanishActive) {
            resizeCard(freeExperienceBackground, 1, 0, freeExperienceBackground.getDrawable());
        }
        
        // Category icons get an explicit height only below Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            applyCardHeightForIcon(meditationCategoryImage, R.dimen.home_card_margin);
            applyCardHeightForIcon(musicCategoryImage, R.dimen.home_card_margin);
            applyCardHeightForIcon(programsCategoryImage, R.dimen.home_card_margin);
        }
    }
    
    /**
     * Sizes the view as one card with the given margin and no image ratio. On a 1080 by 1920 px
     * screen with a 16 px margin, the width is 1048 and the height is min(589.5, 1152), rounded to
     * 590.
     */
    public final void applyCardHeightForIcon(View view, int gapRes) {
        resizeCard(view, 1, gapRes, null);
    }
    
    public final void resizeCard(View view, int cardCount, int gapRes, Drawable drawable) {
        // Listener callbacks can arrive after the fragment is detached, when getActivity and
        // getResources can't be used.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        final int screenHeight = metrics.heightPixels;
        final int screenWidth = metrics.widthPixels;
        
        final float gap = gapRes == 0 ? 0 : getResources().getDimension(gapRes);
        // The gap is counted once more than the number of cards: at both edges and between cards.
        // For the pair on a 1080 px screen with a 16 px gap, (1080 − 48) / 2 gives 516.
        final int cardWidth = Math.round((screenWidth - (gap * (cardCount + 1))) / cardCount);
        // The limit is the combined width of all cards at 16:9, capped at 60% of screen height.
        // For the pair, 2 × 516 × 9/16 = 580.5, which rounds to 581 on a 1920 px screen where the
        // cap is 1152.
        final int cardHeight = Math.round(Math.min(
                (cardCount * cardWidth * 9.0f / 16.0f),
                0.6f * screenHeight));
        
        final int height;
        if (drawable == null) {
            height = cardHeight;
        } else {
            // With an image, the card is no taller than the image scaled to the card width. An 800
            // × 600 drawable gives a ratio of 0.75, 516 × 0.75 rounds to 387, and min(581, 387)
            // sets 387.
            final float aspectRatio = drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth();
            final int imageHeight = Math.round(cardWidth * aspectRatio);
            
            height = Math.min(cardHeight, imageHeight);
        }
        
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only the height is changed; the width stays as the layout defines it.
        params.height = height;
        view.setLayoutParams(params);
    }
    
    ///
    /// Page
    ///
    
    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }
    
    @Override
    public int getTitleId() {
        return R.string.menu_home;
    }
}
