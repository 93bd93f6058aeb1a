package com.bratelor.meditationchallenge;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.Collection;
import com.bratelor.meditationchallenge.rest.model.FreeChallenge;
import com.bratelor.meditationchallenge.rest.model.Lesson;
import com.bratelor.meditationchallenge.rest.model.Notifications;
import com.bratelor.meditationchallenge.rest.model.TrackData;
import com.chopracenter.chopraaccount.android.login.LoginWithChopraAccount;
import com.chopracenter.meditationexperience.R;

import app.challenges.playback.PlaylistBuilder;
import app.challenges.ui.MenuDrawerAdapter;
import app.challenges.ui.PlaylistTrackAdapter;
import app.common.util.bundle.Bundles;
import app.challenges.repository.ChallengeRepository;
import app.challenges.repository.PlayedStatus;
import app.core.AppNotifier;
import app.core.DownloadManager;
import app.core.TrackDownloader;
import app.challenges.database.DownloadedTrackData;
import app.library.items.FavouriteItem;
import app.library.items.PlainFavouriteItem;
import app.media.ActionCallback;
import app.ui.LibraryResponseListener;
import app.core.TextScaler;
import app.core.common.FragmentHost;
import app.media.FragmentSelectionListener;
import app.media.MessengerClient;
import app.media.NetworkUtil;
import app.ui.AppVersionCheckCallback;
import app.ui.VersionCheckCallback;
import app.ui.ActivityRunner;
import app.ui.ProgramsFragment;
import com.bratelor.meditationchallenge.rest.model.JournalData;
import app.ui.CollectionCallback;
import app.ui.FullscreenImageFragment;
import app.media2.SeekBarTouchListener;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.network.ApiError;
import app.ui.AlbumFragment;
import app.ui.AlbumLoadCallback;
import app.ui.HomeFragment;
import app.ui.LibraryFragment;
import app.ui.LoginFragment;
import app.ui.PlayerFragment;
import app.ui.PlayerHostFragment;
import app.ui.PlayerPlaylistFragment;
import app.ui.ProfileMenuClickListener;
import app.ui.SettingsFragment;
import app.ui.TutorialDialog;
import app.ui.VideoPlayerFragment;

import app.core.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The one activity: a toolbar, the menu drawer and the shown screen (a NamedFragment).
 */
public class MainActivity extends AppCompatActivity implements FragmentHost, FragmentSelectionListener {

    public static MainActivity instance;

    public final ActivityHandler billingClient = new ActivityHandler();

    public boolean isCreated;

    public int userId;

    public SharedPreferences prefs;

    /**
     * 1-based row of the menu drawer that is selected, 0 for none.
     */
    public int currentTab;

    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public View drawerList;
    public ListView menuList;
    public MenuDrawerAdapter menuAdapter;
    public TextView headerTitle;
    public TextView headerSubtitle;

    /**
     * Larger text (preference KeyLargerFontType). textScaler sets the font scale of this
     * activity's resources, so whatever is inflated afterwards (menu rows, a re-attached screen)
     * has bigger text; titleScaler enlarges the drawer header lines, which stay inflated.
     */
    public final TextScaler textScaler = new TextScaler(1.3f) {
        @Override
        public void apply(float scale) {
            Configuration configuration = new Configuration(getResources().getConfiguration());
            configuration.fontScale = scale;
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
    };
    public final TextScaler titleScaler = new TextScaler(1.3f) {
        float titleSize, subtitleSize;

        @Override
        public void apply(float scale) {
            // Sizes at font scale 1, taken the first time.
            if (titleSize == 0) {
                titleSize = headerTitle.getTextSize() / getResources().getConfiguration().fontScale;
                subtitleSize = headerSubtitle.getTextSize() / getResources().getConfiguration().fontScale;
            }
            headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize * scale);
            headerSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize * scale);
        }
    };

    /**
     * Per-user states, replaced by new maps on logout.
     */
    public Map<Integer, Object> lessonStates = new HashMap<>();
    public Map<Integer, Object> downloadStates = new HashMap<>();

    /**
     * The sync dialog of one challenge (FragmentLibrarySyncInfo): pendingSyncInfo while its view
     * exists, librarySyncInfo while it is resumed.
     */
    public FragmentLibrarySyncInfo pendingSyncInfo;
    public FragmentLibrarySyncInfo librarySyncInfo;

    public FragmentLibrarySyncInfo getLibrarySyncInfo() {
        return librarySyncInfo;
    }

    /**
     * Offers a program's newer version (VersionCheckCallback, a library row's update check):
     * "update" drops the outdated files and loads the new version, which then downloads, as the
     * automatic update does; "later" opens the stored version and counts the skip.
     */
    public void showDownloadUpdateDialog(ChallengeData challenge, int onlineVersion, ActionCallback onComplete) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert_download_update_title)
                .setMessage(getString(R.string.alert_download_update_message, challenge.getName()))
                .setPositiveButton(R.string.button_update, (dialog, which) -> {
                    TrackDownloader.instance.removeDownloadables(challenge.getDownloadables());
                    challenge.setChallengeState(ChallengeData.DOWNLOAD_STATE.NOT_DOWNLOADED);
                    loadLessons(challenge, onlineVersion, new OpenChallengeAction(this, onComplete, challenge));
                })
                .setNegativeButton(R.string.button_later, (dialog, which) -> {
                    challenge.setChallengeState(ChallengeData.DOWNLOAD_STATE.ERROR);
                    challenge.setRefreshSkipped(challenge.getRefreshSkipped() + 1);
                    openChallenge(this, challenge);
                })
                .show();
    }

    /**
     * The player: MusicService, bound through musicServiceClient, plays currentTrack of
     * currentChallenge; the mini player (player_control_layout) sits under the screens.
     */
    public MessengerClient musicServiceClient;
    public ChallengeData currentChallenge;
    public TrackData currentTrack;
    public ChallengeData selectedChallenge;
    /**
     * The lesson of a program to open or shown (LessonsFragment, a favourite lesson).
     */
    public Lesson currentLesson;
    public boolean isPlaying;
    /**
     * Length and position of the loaded track in seconds (MusicService's messages 8 and 9).
     */
    public int trackLength;
    public int playbackPosition;
    /**
     * Asks the next player host to open on its second page.
     */
    public boolean openOnSecondPage;
    /**
     * Challenge and track the "now playing" section opens with next; -1: the ones playing.
     */
    public int pendingChallengeId = -1;
    public int pendingTrackId = -1;
    public View playerControlLayout;
    public ImageView coverImage;
    public TextView trackTitleText;
    public TextView challengeNameText;
    public ImageView previousButton;
    public ImageView nextButton;
    public ImageView playPauseButton;
    public SeekBar seekBar;
    public final Random random = new Random();

    /**
     * Every challenge known with its download state and type, by product id; userChallenges are
     * the ones in the user's library (their ids in libraryIds). Kept on the device by saveLibrary.
     */
    public final HashMap<Integer, ChallengeData> libraryChallenges = new HashMap<>();
    public final HashMap<Integer, ChallengeData> userChallenges = new HashMap<>();
    public final ArrayList<Integer> libraryIds = new ArrayList<>();
    /**
     * The library as saved on the device when this activity started, null when none was saved.
     */
    public HashMap<Integer, ChallengeData> cachedChallenges;
    public final DownloadManager cacheManager = DownloadManager.instance;
    /**
     * Run (and kept) every time the library has been loaded.
     */
    public final List<ActionCallback> pendingActions = new ArrayList<>();
    public FragmentLibraryGroups.GroupType libraryGroupType = FragmentLibraryGroups.GroupType.All;
    /**
     * The type the products section (catalogue) opens with.
     */
    public LibraryFragment.LibraryType productType = LibraryFragment.LibraryType.All;
    /**
     * The sample products by id (products?sample_enabled=1), and the current free challenges in
     * English and Spanish (challenges/current[/spanish], null when there is none); both are asked
     * by loadFreeChallenges, freeChallengesLoaded once they answered.
     */
    public final HashMap<Integer, ChallengeData> samplesById = new HashMap<>();
    public FreeChallenge freeChallengeEnglish;
    public FreeChallenge freeChallengeSpanish;
    public boolean freeChallengesLoaded;
    /**
     * True when free media is hosted on Vimeo (settings/free_media_hosting, FreeSettingsCallback).
     */
    public Boolean lastBooleanResult;
    /**
     * True while a screen's own toolbar is the action bar (setToolbar).
     */
    public boolean screenToolbarSet;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        prefs = getAppPreferences();
        userId = prefs.getInt("userId", 0);

        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.navigation_header_container);
        headerTitle = findViewById(R.id.menuHeaderTitle);
        headerSubtitle = findViewById(R.id.menuHeaderSubTitle);
        ProfileMenuClickListener profileListener = new ProfileMenuClickListener(this);
        headerTitle.setOnClickListener(profileListener);
        headerSubtitle.setOnClickListener(profileListener);
        menuList = findViewById(R.id.left_drawer_list);
        if (prefs.getBoolean("KeyLargerFontType", false)) {
            titleScaler.enlarge();
            textScaler.enlarge();
        }
        menuAdapter = new MenuDrawerAdapter(this);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener((parent, view, position, id) -> showSection((int) id, true));
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        playerControlLayout = findViewById(R.id.player_control_layout);
        coverImage = findViewById(R.id.player_control_cover);
        trackTitleText = findViewById(R.id.player_control_title);
        challengeNameText = findViewById(R.id.player_control_subtitle);
        previousButton = findViewById(R.id.player_control_prev);
        nextButton = findViewById(R.id.player_control_next);
        playPauseButton = findViewById(R.id.player_control_play_pause);
        seekBar = findViewById(R.id.player_control_seek_bar);
        previousButton.setOnClickListener(v -> playNextTrack(true));
        nextButton.setOnClickListener(v -> playNextTrack(false));
        playPauseButton.setOnClickListener(v -> {
            if (isPlaying)
                pausePlayback(false);
            else
                resumePlayback(false);
        });
        seekBar.setOnSeekBarChangeListener(new SeekBarTouchListener());
        coverImage.setOnClickListener(v -> showSection(R.string.menu_now_playing, false));
        trackTitleText.setOnClickListener(v -> showSection(R.string.menu_now_playing, false));
        // A new activity plays nothing yet.
        PlaylistBuilder.instance.reset();
        PlaylistBuilder.instance.continuous = prefs.getBoolean("continuous", true);
        PlaylistBuilder.instance.shuffle = prefs.getBoolean("shuffle", false);
        // The service is started too, so that it keeps playing when this activity is gone.
        musicServiceClient = new MessengerClient(this, MusicService.class, new ServiceHandler());
        if (!musicServiceClient.bound) {
            startService(new Intent(this, MusicService.class));
            musicServiceClient.bind();
        }

        // The downloader works for this activity; its queue outlives a re-created activity.
        TrackDownloader downloader = TrackDownloader.instance;
        if (downloader.downloadQueue == null)
            downloader.downloadQueue = new ArrayList<>();
        downloader.downloadStore = DownloadManager.instance;
        downloader.activity = this;
        downloader.running = true;

        isCreated = true;
        toolbar.post(new ActivityRunner(this));
        ApiClient.getInstance();
        ApiClient.api.api().enqueue(new AppVersionCheckCallback(this).toRetrofitCallback(false));
        restoreLibrary();
        if (prefs.getString("userLoggedInKey", null) != null)
            refreshLibrary();
        if (savedInstanceState == null) {
            // A user is signed in while the login key is stored.
            if (prefs.getString("userLoggedInKey", null) != null) {
                headerTitle.setText(getString(R.string.menu_name_format, prefs.getString("userFirstName", "")));
                headerSubtitle.setText(prefs.getString("userMail", ""));
                showSection(R.string.menu_home, false);
            } else {
                showLoginScreen();
                setLoggedIn(false);
            }
            handleIntent(getIntent(), false);
        }
    }

    @Override
    protected void onStop() {
        saveLibrary();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        musicServiceClient.unbind();
        isCreated = false;
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    public SharedPreferences getAppPreferences() {
        return NetworkUtil.getInstance().getPreferences();
    }

    /**
     * Opens the screen of a menu entry, given by the entry's string id.
     */
    public void showSection(int menuTitleRes, boolean fromMenu) {
        if (fromMenu)
            drawerLayout.closeDrawer(GravityCompat.START);
        NamedFragment fragment = null;
        switch (menuTitleRes) {
            case R.string.menu_home:
                fragment = new HomeFragment();
                break;
            case R.string.menu_products:
                fragment = new LibraryFragment();
                Bundle productArgs = new Bundle();
                productArgs.putString("KEY_TYPE", productType.name());
                fragment.setArguments(productArgs);
                break;
            case R.string.menu_now_playing:
                fragment = createPlayerHost();
                break;
            case R.string.menu_now_reading:
                // The selected program's sessions, loaded first when missing; else nothing opens.
                ChallengeData program = selectedChallenge;
                if (program == null || program.getType() != ChallengeData.TYPE_PROGRAM)
                    break;
                if (program.sessions != null)
                    fragment = new ProgramsFragment();
                else
                    loadLessons(program, -1, params -> {
                        if (program.sessions != null)
                            showSection(R.string.menu_now_reading, false);
                    });
                break;
            case R.string.menu_my_library:
                fragment = new FragmentLibraryGroups();
                Bundle args = new Bundle();
                args.putString("KEY_TYPE", libraryGroupType.name());
                fragment.setArguments(args);
                break;
            case R.string.menu_favourites:
                fragment = FragmentLibraryHost.newInstance(ChallengeData.CHALLENGE_TYPE.FAVOURITE);
                break;
            case R.string.menu_recent:
                fragment = FragmentLibraryHost.newInstance(ChallengeData.CHALLENGE_TYPE.RECENT);
                break;
            case R.string.menu_samples:
                fragment = FragmentLibraryHost.newInstance(ChallengeData.CHALLENGE_TYPE.SAMPLE);
                break;
            case R.string.menu_help:
                fragment = new FragmentHelp();
                break;
            case R.string.menu_settings:
                fragment = new SettingsFragment();
                break;
            case R.string.menu_how_it_works:
                new TutorialDialog().show(getSupportFragmentManager(), "");
                break;
            default:
                break;
        }
        if (fragment != null)
            showFragment(fragment, null);
    }

    /**
     * Opens the help screen at the question helpId of the category categoryId.
     */
    public void showHelp(int categoryId, int helpId) {
        FragmentHelp fragment = new FragmentHelp();
        Bundle args = new Bundle();
        args.putInt("KEY_CATEGORY_ID", categoryId);
        args.putInt("KEY_HELP_ID", helpId);
        fragment.setArguments(args);
        showFragment(fragment, null);
    }

    /**
     * The player host for pendingChallengeId/pendingTrackId, else for the challenge and track
     * playing; null when there is none.
     */
    public NamedFragment createPlayerHost() {
        int challengeId = pendingChallengeId != -1 ? pendingChallengeId : currentChallenge != null ? currentChallenge.getId() : -1;
        int trackId = pendingTrackId != -1 ? pendingTrackId : currentTrack != null ? currentTrack.getId() : -1;
        pendingChallengeId = -1;
        pendingTrackId = -1;
        if (challengeId == -1 || trackId == -1)
            return null;
        PlayerHostFragment fragment = new PlayerHostFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_CHALLENGE", challengeId);
        args.putInt("KEY_TRACK", trackId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pops the screens back to the first one (keepFirst) or all of them.
     */
    public void popFragments(boolean keepFirst) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0)
            manager.popBackStack(manager.getBackStackEntryAt(0).getId(), keepFirst ? 0 : FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public static void popFragmentsOf(MainActivity activity, boolean keepFirst) {
        activity.popFragments(keepFirst);
    }

    public void showFragment(NamedFragment fragment, String tag) {
        if (!screenToolbarSet)
            resetToolbar();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public NamedFragment getCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return fragment instanceof NamedFragment ? (NamedFragment) fragment : null;
    }

    @Override
    public void onFragmentSelected(NamedFragment fragment) {
        if (fragment.getTitleId() > 0) {
            String title = fragment.getTitleText();
            setTitle(title);
            currentTab = menuAdapter.indexOfTitle(title);
            menuAdapter.notifyDataSetChanged();
        }
    }

    public void refreshTitle() {
        NamedFragment fragment = getCurrentFragment();
        if (fragment != null)
            onFragmentSelected(fragment);
    }

    /**
     * Tells the user that what they asked for needs the network.
     */
    public void setNoNetworkError(boolean noNetwork) {
        if (noNetwork)
            AppNotifier.showToast(R.string.notification_no_network);
    }

    public void setToolbarVisible(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible && screenToolbarSet)
            resetToolbar();
    }

    /**
     * The activity's toolbar is the action bar again, with the drawer toggle on it, and follows
     * setTitle until a screen sets the action bar's own title (as the library lists do).
     */
    public void resetToolbar() {
        screenToolbarSet = false;
        // A toolbar that holds a title when it becomes the action bar keeps it over later
        // setTitle calls: it takes the activity's title instead.
        toolbar.setTitle(null);
        setSupportActionBar(toolbar);
        new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name).syncState();
    }

    public LoginWithChopraAccount createLoginAccount() {
        return new LoginWithChopraAccount(this, getString(R.string.registration_url));
    }

    /**
     * Shows the login screen alone: the screens before it are dropped.
     */
    public void showLoginScreen() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showFragment(new LoginFragment(), "LoginFragment");
    }

    /**
     * Signed in: toolbar and drawer come back and home replaces the login screen. Signed out: the
     * drawer is locked closed.
     */
    public void setLoggedIn(boolean loggedIn) {
        setToolbarVisible(loggedIn);
        drawerLayout.setDrawerLockMode(loggedIn ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (loggedIn) {
            refreshLibrary();
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            showSection(R.string.menu_home, false);
        }
    }

    /**
     * Stores the signed-in user's notification settings (users/{userId}/notifications).
     */
    public void loadNotifications() {
        ApiClient.getInstance();
        ApiClient.api.notifications(userId).enqueue(new ApiCallback<Notifications>() {
            @Override
            public void onResponse(Notifications response) {
                prefs.edit().putString("active_daily", response.getActiveDaily())
                        .putString("active_new_challenge", response.getActiveNewChallenge())
                        .putString("active_promotions", response.getActivePromotions()).apply();
            }

            @Override
            public void onErrorResponse(ApiError error) {
            }
        }.toRetrofitCallback());
    }

    public void resetUserState() {
        userId = 0;
        currentChallenge = null;
        currentTrack = null;
        selectedChallenge = null;
    }

    public void clearUserViews() {
        headerTitle.setText("");
        headerSubtitle.setText("");
    }

    /**
     * Loads the user's library (users/{userId}/library) and hands it to LibraryResponseListener,
     * which merges it with the library known so far and with the one saved on the device.
     */
    public static class LibraryLoader {
        public final MainActivity activity;
        public final Map<Integer, ChallengeData> cachedChallenges;

        public LibraryLoader(MainActivity activity) {
            this.activity = activity;
            this.cachedChallenges = activity.cachedChallenges;
        }

        public void load() {
            ApiClient.getInstance();
            ApiClient.api.library(activity.userId).enqueue(new LibraryResponseListener(this).toRetrofitCallback());
        }
    }

    public void refreshLibrary() {
        new LibraryLoader(this).load();
        loadFreeChallenges(null);
    }

    public void runPendingActions() {
        // A copy, as actions may add or remove actions.
        for (ActionCallback action : new ArrayList<>(pendingActions))
            action.doAction();
    }

    /**
     * Makes a screen's own toolbar the action bar, until setToolbarVisible(true).
     */
    public void setToolbar(Toolbar screenToolbar) {
        setSupportActionBar(screenToolbar);
        screenToolbarSet = true;
    }

    /**
     * The options menu follows the shown screen.
     */
    public void updateMenuVisibility(NamedFragment fragment) {
        invalidateOptionsMenu();
    }

    /**
     * A known challenge by product id: the library's, a sample, a free product or the one selected
     * last (e.g. from the catalogue); null when none.
     */
    public ChallengeData getChallengeById(int id) {
        if (libraryChallenges.containsKey(id))
            return libraryChallenges.get(id);
        if (samplesById.containsKey(id))
            return samplesById.get(id);
        for (FreeChallenge free : new FreeChallenge[]{freeChallengeEnglish, freeChallengeSpanish})
            if (free != null && free.getProduct() != null && free.getProduct().getId() == id)
                return free.getProduct();
        return selectedChallenge != null && selectedChallenge.getId() == id ? selectedChallenge : null;
    }

    public boolean isUserChallenge(int id) {
        return userChallenges.containsKey(id);
    }

    /**
     * The product of a current free challenge that the user does not own.
     */
    public boolean isFreeChallenge(int id) {
        return !isUserChallenge(id) && ((freeChallengeEnglish != null && freeChallengeEnglish.getProduct() != null && freeChallengeEnglish.getProduct().getId() == id)
                || (freeChallengeSpanish != null && freeChallengeSpanish.getProduct() != null && freeChallengeSpanish.getProduct().getId() == id));
    }

    /**
     * A sample product that the user does not own.
     */
    public boolean isSampleChallenge(int id) {
        return !isUserChallenge(id) && samplesById.containsKey(id);
    }

    /**
     * Asks for the sample products and the current free challenges, then runs the pending actions
     * and onLoaded (when given).
     */
    public void loadFreeChallenges(ActionCallback onLoaded) {
        ApiClient.getInstance();
        ApiClient.api.samples().enqueue(new ApiCallback<Collection<ChallengeData>>() {
            @Override
            public void onResponse(Collection<ChallengeData> response) {
                samplesById.clear();
                if (response != null && response.getData() != null)
                    for (ChallengeData sample : response.getData())
                        samplesById.put(sample.getId(), sample);
                runPendingActions();
            }

            @Override
            public void onErrorResponse(ApiError error) {
            }
        }.toRetrofitCallback());
        ApiClient.api.freeChallengeEnglish().enqueue(new ApiCallback<FreeChallenge>() {
            @Override
            public void onResponse(FreeChallenge response) {
                freeChallengeEnglish = response;
                loadFreeChallengeSpanish(onLoaded);
            }

            @Override
            public void onErrorResponse(ApiError error) {
                freeChallengeEnglish = null;
                loadFreeChallengeSpanish(onLoaded);
            }
        }.toRetrofitCallback());
    }

    public void loadFreeChallengeSpanish(ActionCallback onLoaded) {
        ApiClient.api.freeChallengeSpanish().enqueue(new ApiCallback<FreeChallenge>() {
            @Override
            public void onResponse(FreeChallenge response) {
                freeChallengeSpanish = response;
                onFreeChallengesLoaded(onLoaded);
            }

            @Override
            public void onErrorResponse(ApiError error) {
                freeChallengeSpanish = null;
                onFreeChallengesLoaded(onLoaded);
            }
        }.toRetrofitCallback());
    }

    public void onFreeChallengesLoaded(ActionCallback onLoaded) {
        freeChallengesLoaded = true;
        runPendingActions();
        if (onLoaded != null)
            onLoaded.doAction();
    }

    /**
     * Runs action once the free challenges are loaded; without one, opens the free challenge.
     */
    public void ensureFreeChallenge(ActionCallback action) {
        ActionCallback next = action != null ? action : new FreeChallengeAction(this, false);
        if (freeChallengesLoaded)
            next.doAction();
        else
            loadFreeChallenges(next);
    }

    /**
     * Loads a program's sessions (users/{u}/program/{p}, with fresh media links) into the
     * challenge, which then stands at the given product version (-1 keeps its version), then
     * calls back, also when they did not come.
     */
    public void loadLessons(ChallengeData challenge, int version, ActionCallback callback) {
        ApiClient.getInstance();
        ApiClient.api.lessons(userId, challenge.getId()).enqueue(new ApiCallback<ChallengeData>() {
            @Override
            public void onResponse(ChallengeData response) {
                if (response != null && response.sessions != null)
                    challenge.sessions = response.sessions;
                if (version != -1)
                    challenge.setVersionNumber(version);
                if (callback != null)
                    callback.doAction();
            }

            @Override
            public void onErrorResponse(ApiError error) {
                if (callback != null)
                    callback.doAction();
            }
        }.toRetrofitCallback());
    }

    /**
     * Loads a challenge's tracks (the user's copy for a challenge of the library, else the
     * product's), then calls back with their count (0 when they did not come).
     */
    public void loadTracks(ChallengeData challenge, ActionCallback callback) {
        ApiClient.getInstance();
        retrofit2.Call<Collection<TrackData>> call = isUserChallenge(challenge.getId())
                ? ApiClient.api.tracks(userId, challenge.getId()) : ApiClient.api.getProductTracks(challenge.getId());
        call.enqueue(new ApiCallback<Collection<TrackData>>() {
            @Override
            public void onResponse(Collection<TrackData> response) {
                int count = 0;
                if (response != null && response.getData() != null && !response.getData().isEmpty()) {
                    Collections.sort(response.getData());
                    challenge.setTrackData(new ArrayList<>(response.getData()));
                    count = response.getData().size();
                    if (isUserChallenge(challenge.getId()) || isFreeChallenge(challenge.getId()))
                        requestJournal(MainActivity.this, challenge);
                }
                if (callback != null)
                    callback.doAction(count);
            }

            @Override
            public void onErrorResponse(ApiError error) {
                if (callback != null)
                    callback.doAction(0);
            }
        }.toRetrofitCallback());
    }

    /**
     * Shows a challenge's album (KEY_DATA, and KEY_TRACK: the track to show, -1 for none). The
     * challenge becomes selectedChallenge, which getChallengeById also finds.
     */
    public void openAlbum(ChallengeData challenge, int trackId) {
        if (trackId != -1 && challenge.getTrackData() == null) {
            // The album finds its track among the challenge's tracks: they are loaded first.
            loadTracks(challenge, params -> openAlbum(challenge, (int) params[0] > 0 ? trackId : -1));
            return;
        }
        selectedChallenge = challenge;
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_DATA", challenge.getId());
        args.putInt("KEY_TRACK", trackId);
        fragment.setArguments(args);
        showFragment(fragment, null);
    }

    /**
     * Opens a challenge whose tracks are loaded.
     */
    public static void selectChallenge(MainActivity activity, ChallengeData challenge) {
        activity.openAlbum(challenge, -1);
    }

    public static void openChallenge(MainActivity activity, ChallengeData challenge) {
        if (challenge.getType() == ChallengeData.TYPE_PROGRAM) {
            // A program shows its sessions and their sections, as the user may see them.
            activity.selectedChallenge = challenge;
            activity.loadLessons(challenge, -1, params -> activity.showSection(R.string.menu_now_reading, false));
            return;
        }
        activity.openAlbum(challenge, -1);
    }

    /**
     * Opens a challenge of a library list.
     */
    public void switchChallenge(ChallengeData challenge) {
        // A downloaded program first compares its stored version with the online one.
        if (challenge.getType() == ChallengeData.TYPE_PROGRAM && challenge.getChallengeState() != ChallengeData.DOWNLOAD_STATE.NOT_DOWNLOADED)
            ApiClient.getInstance().fetchVersionNumber(new VersionCheckCallback(this, challenge, null));
        else
            openChallenge(this, challenge);
    }

    /**
     * Opens a challenge, loading its tracks first (products/{id}/tracks) when it has none.
     */
    public void prepareChallenge(ChallengeData challenge) {
        if (challenge.getType() == ChallengeData.TYPE_PROGRAM || challenge.getTrackData() != null) {
            openChallenge(this, challenge);
        } else {
            ApiClient.getInstance();
            ApiClient.api.getProductTracks(challenge.getId()).enqueue(new AlbumLoadCallback(this, challenge).toRetrofitCallback());
        }
    }

    public void showProducts(LibraryFragment.LibraryType type) {
        productType = type;
        showSection(R.string.menu_products, false);
    }

    public HashMap<Integer, ChallengeData> getUserChallenges() {
        return userChallenges;
    }

    /**
     * Keeps the library with the challenges' states, the favourites, recents and played statuses
     * on the device, for restoreLibrary after a restart.
     */
    public synchronized void saveLibrary() {
        ChallengeRepository repository = ChallengeRepository.INSTANCE;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(getFilesDir(), "library")))) {
            out.writeObject(new HashMap<>(libraryChallenges));
            out.writeObject(new ArrayList<>(libraryIds));
            out.writeObject(repository.favourites == null ? null : new ArrayList<>(repository.favourites));
            out.writeObject(new ArrayList<>(repository.recentItems));
            out.writeObject(new HashMap<>(repository.playedStatuses));
        } catch (IOException e) {
            Log.w("MainActivity", "library not saved", e);
        }
    }

    /**
     * Reads what saveLibrary kept: the challenges first, as the favourites look theirs up in
     * libraryChallenges while they are read.
     */
    public synchronized void restoreLibrary() {
        File file = new File(getFilesDir(), "library");
        if (!file.exists())
            return;
        ChallengeRepository repository = ChallengeRepository.INSTANCE;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            cachedChallenges = (HashMap<Integer, ChallengeData>) in.readObject();
            libraryChallenges.putAll(cachedChallenges);
            libraryIds.addAll((ArrayList<Integer>) in.readObject());
            for (int id : libraryIds)
                userChallenges.put(id, libraryChallenges.get(id));
            repository.favourites = (ArrayList<FavouriteItem>) in.readObject();
            repository.recentItems = (ArrayList<PlainFavouriteItem>) in.readObject();
            repository.playedStatuses.putAll((HashMap<Integer, PlayedStatus>) in.readObject());
        } catch (IOException | ClassNotFoundException e) {
            Log.w("MainActivity", "saved library not read", e);
        }
    }

    /**
     * Drops the signed-in user's library ids and the copy saveLibrary kept on the device.
     */
    public void clearUserCaches() {
        libraryIds.clear();
        new File(getFilesDir(), "library").delete();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent, true);
    }

    /**
     * Media keys passed on by MusicIntentReceiver: "pause_resume", and "change" (true for the
     * previous track, false for the next).
     */
    public void handleIntent(Intent intent, boolean newIntent) {
        if (intent.hasExtra("pause_resume")) {
            if (isPlaying)
                pausePlayback(false);
            else
                resumePlayback(false);
        } else if (intent.hasExtra("change")) {
            playNextTrack(intent.getBooleanExtra("change", false));
        } else if (intent.hasExtra("notification_trackId")) {
            // A daily push opens its track's day, once the library and the tracks that hold it are
            // loaded: tracks not loaded yet are loaded, and each load and each library loaded
            // looks again until it opened. The playlist selects the push's day once.
            int trackId = Integer.parseInt(intent.getStringExtra("notification_trackId"));
            if (intent.hasExtra("notification_dayNumber"))
                prefs.edit().putInt("notification_dayNumber", Integer.parseInt(intent.getStringExtra("notification_dayNumber"))).apply();
            ActionCallback open = new ActionCallback() {
                boolean opened;

                @Override
                public void doAction(Object... params) {
                    for (ChallengeData challenge : userChallenges.values()) {
                        if (challenge.getTrackData() == null && params.length == 0)
                            loadTracks(challenge, this);
                        else if (challenge.getTrackData() != null && !opened)
                            for (TrackData track : challenge.getTrackData())
                                if (track.getId() == trackId) {
                                    opened = true;
                                    pendingActions.remove(this);
                                    openAlbum(challenge, trackId);
                                }
                    }
                }
            };
            pendingActions.add(open);
            if (!userChallenges.isEmpty())
                open.doAction();
        }
    }

    public void openFullscreenImage(String url) {
        FullscreenImageFragment fragment = new FullscreenImageFragment();
        Bundle args = new Bundle();
        args.putString("KEY_PATH", url);
        fragment.setArguments(args);
        showFragment(fragment, null);
    }

    /**
     * Plays a track's Vimeo video full screen.
     */
    public void showVideo(Integer vimeoId, int trackId) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_VIDEO_ID", vimeoId);
        args.putInt("KEY_TRACK_ID", trackId);
        fragment.setArguments(args);
        showFragment(fragment, null);
    }

    /**
     * Journal pages by product id, then track id.
     */
    public final HashMap<Integer, HashMap<Integer, JournalData>> journalsByChallenge = new HashMap<>();

    /**
     * The save of the journal answer being edited, while its editor is open.
     */
    public ActionCallback sendAction;

    /**
     * Fetches the challenge's journal and gives each of its tracks its page.
     */
    public static void requestJournal(MainActivity activity, ChallengeData challenge) {
        ApiClient.getInstance();
        ApiClient.api.journal(activity.userId, challenge.getChallengeId()).enqueue(new CollectionCallback(activity) {
            @Override
            public void onResponse(Object responseObject) {
                super.onResponse(responseObject);
                HashMap<Integer, JournalData> pages = activity.journalsByChallenge.get(challenge.getId());
                if (pages != null && challenge.getTrackData() != null)
                    for (TrackData track : challenge.getTrackData())
                        if (pages.containsKey(track.getId()))
                            track.setJournalData(pages.get(track.getId()), true);
            }
        }.toRetrofitCallback(false));
    }

    public void launchPurchase(String gplayProductId) {
        billingClient.launchPurchase(gplayProductId);
    }

    /**
     * A command for MusicService (see MusicService.handleCommand).
     */
    public Message createMessage(int what) {
        return createMessage(what, 0);
    }

    public Message createMessage(int what, int arg1) {
        return Message.obtain(null, what, arg1, 0);
    }

    public void sendToService(Message msg) {
        try {
            musicServiceClient.sendMessage(msg);
        } catch (RemoteException e) {
        }
    }

    /**
     * What a track plays from: its URL (or, once downloaded, the path of its stored file).
     */
    public String getTrackSource(TrackData track) {
        DownloadedTrackData stored = DownloadManager.instance.getTrack(track.getProductId(), track.getId());
        return stored != null ? MediaUtils.getDownloadFile(stored.trackUri).getPath() : track.getFile();
    }

    /**
     * Makes the track's challenge current and plays the track; MusicService starts it once it is
     * prepared (message 8).
     */
    public void playTrack(TrackData track) {
        currentTrack = track;
        setCurrentChallenge(currentChallenge != null && currentChallenge.getId() == track.getProductId()
                ? currentChallenge : getChallengeById(track.getProductId()));
        PlaylistBuilder.instance.productId = track.getProductId();
        PlaylistBuilder.lastId = track.getId();
        isPlaying = true;
        trackLength = 0;
        playbackPosition = 0;
        Message msg = createMessage(1);
        msg.setData(Bundles.of("source", getTrackSource(track)));
        sendToService(msg);
        playerControlLayout.setVisibility(View.VISIBLE);
        onPlaybackChanged();
        // The player screen, its pages and its playlist follow the track that plays.
        PlayerHostFragment host = PlayerHostFragment.sInstance;
        if (host != null && host.toolbar != null) {
            host.track = track;
            host.toolbar.setTitle(host.getTitleText());
            PlayerFragment.instance.updatePlayer();
            PlayerPlaylistFragment playlist = PlayerPlaylistFragment.current;
            if (playlist != null && playlist.adapter != null)
                ((PlaylistTrackAdapter) playlist.adapter).setSelectedPosition(playlist.challenge.getTrackDataWrapper().getOrDefault(track.getId(), -1));
        }
    }

    /**
     * The next track of the current challenge (with shuffle another one at random), or the
     * previous one; nothing past either end.
     */
    public void playNextTrack(boolean previous) {
        if (currentChallenge == null || currentChallenge.getTrackData() == null)
            return;
        List<TrackData> tracks = currentChallenge.getTrackData();
        PlaylistBuilder playlist = PlaylistBuilder.instance;
        int index = playlist.trackIndex + (previous ? -1 : 1);
        if (!previous && playlist.shuffle && tracks.size() > 1) {
            do {
                index = random.nextInt(tracks.size());
            } while (index == playlist.trackIndex);
        }
        if (index >= 0 && index < tracks.size() && playlist.isPlayable(currentChallenge, tracks.get(index)))
            playTrack(tracks.get(index));
    }

    /**
     * temporary: a pause while the seek bar is dragged; isPlaying stays as it was.
     */
    public void pausePlayback(boolean temporary) {
        sendToService(createMessage(2));
        if (!temporary) {
            isPlaying = false;
            onPlaybackChanged();
        }
    }

    public void resumePlayback(boolean temporary) {
        sendToService(createMessage(3));
        if (!temporary) {
            isPlaying = true;
            onPlaybackChanged();
        }
    }

    public void skipBackward() {
        sendToService(createMessage(19));
    }

    public void skipForward() {
        sendToService(createMessage(20));
    }

    public void stopPlayer() {
        sendToService(createMessage(4));
        isPlaying = false;
        trackLength = 0;
        playbackPosition = 0;
    }

    /**
     * Hides the mini player.
     */
    public void removePlayingRow() {
        playerControlLayout.setVisibility(View.GONE);
    }

    public void setCurrentChallenge(ChallengeData challenge) {
        currentChallenge = challenge;
        Integer index = challenge != null && currentTrack != null ? challenge.getTrackDataWrapper().get(currentTrack.getId()) : null;
        PlaylistBuilder.instance.trackIndex = index != null ? index : -1;
    }

    /**
     * Tells the album (the playlist's actionCallback) and the player host that the track or the
     * play state changed.
     */
    public void onPlaybackChanged() {
        if (PlaylistBuilder.instance.actionCallback != null)
            PlaylistBuilder.instance.actionCallback.doAction();
        PlayerHostFragment host = PlayerHostFragment.sInstance;
        if (host != null && host.seekBar != null)
            host.updatePlayButton();
    }

    /**
     * Shows trackLength and playbackPosition on the mini player, the player host and the album's
     * controls.
     */
    public void syncPlaybackPosition() {
        seekBar.setMax(trackLength);
        seekBar.setProgress(playbackPosition);
        PlayerHostFragment host = PlayerHostFragment.sInstance;
        if (host != null && host.seekBar != null) {
            host.setPlayEnabled(MusicService.prepared);
            host.setSeekProgress(playbackPosition);
        }
        PlayerControls controls = findViewById(R.id.album_control);
        if (controls != null)
            controls.setSeekPosition(playbackPosition);
        // TrackDownloader calls this on every download change: the track rows show its progress
        // and the stored tracks.
        if (getCurrentFragment() instanceof AlbumFragment && ((AlbumFragment) getCurrentFragment()).adapter2 != null)
            ((AlbumFragment) getCurrentFragment()).adapter2.notifyDataSetChanged();
        if (PlayerPlaylistFragment.current != null)
            PlayerPlaylistFragment.current.refresh();
    }

    /**
     * MusicService's messages: 8 prepared (arg1 the length), 9 position, 13 error, 14 the track
     * ended (the next one follows when continuous is on).
     */
    public class ServiceHandler extends Handler {
        public ServiceHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8:
                    trackLength = msg.arg1;
                    if (isPlaying)
                        sendToService(createMessage(3));
                    if (PlayerHostFragment.sInstance != null)
                        PlayerHostFragment.sInstance.setTrackDuration(trackLength);
                    syncPlaybackPosition();
                    break;
                case 9:
                    playbackPosition = msg.arg1;
                    syncPlaybackPosition();
                    break;
                case 13:
                    isPlaying = false;
                    onPlaybackChanged();
                    break;
                case 14:
                    isPlaying = false;
                    if (PlaylistBuilder.instance.continuous)
                        playNextTrack(false);
                    onPlaybackChanged();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            if (!screenToolbarSet)
                resetToolbar();
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
