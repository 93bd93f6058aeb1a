/*
 * Displays the text content of the current track: centering thought, mantra with translation,
 * mindful moment, quote, message of the day and an image. updatePlayer takes the challenge and
 * track from the static PlayerHostFragment.sInstance and cleans each string through printable. It
 * hides sections whose text is empty and switches the section titles to Spanish for Spanish
 * tracks, then hands the track to every registered listener. On tablets, two selector views
 * forward taps to the optional playlist and journal ActionCallback fields.
 */
package app.ui;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chopracenter.meditationexperience.R;
import com.bratelor.common.NamedFragment;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.TrackData;
import com.bratelor.util.CustomScrollView;

import app.core.MediaUtils;

import app.media.ActionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PlayerFragment extends NamedFragment
{
    /**
     * A single instance is created when the class loads, so its view fields and listeners are
     * shared by every user of PlayerFragment.instance.
     */
    public final static PlayerFragment instance = new PlayerFragment();

    public TextView centeringThoughtTitle;
    public TextView centeringThoughtText;
    public TextView mantraText;
    public TextView mantraTranslation;
    public TextView quoteTitle;
    public TextView quote;
    public TextView messageOfTheDay;
    public ScrollView scrollView;
    public TextView mantraTitle;
    public View mantraSeparator;
    public ImageView image;
    public View mindfulMomentSeparator;
    public TextView mindfulMomentTitle;
    public TextView mindfulMomentText;

    public ChallengeData challenge;
    public TrackData track;
    public ActionCallback playlistSelectorListener;
    public ActionCallback journalSelectorListener;

    /**
     * Each entry gets doAction(track) at the end of every updatePlayer call that finds a host.
     * transient keeps the list out of Java serialization.
     */
    public final transient List<ActionCallback> listeners = new ArrayList<>();

    @Override
    public int getTitleId()
    {
        return R.string.title_player;
    }

    @Override
    public String getTitleText()
    {
        // track must already be set by updatePlayer; a null title falls back to the resource
        // title.
        if(track.getTitle() != null)
        {
            return track.getTitle();
        }
        return super.getTitleText();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_player;
    }

    @Override
    public void initViews(View rootView)
    {
        centeringThoughtTitle = rootView.findViewById(R.id.playerCenteringThoughtTitle);
        centeringThoughtText = rootView.findViewById(R.id.playerCenteringThoughtText);
        mantraText = rootView.findViewById(R.id.playerMantraText);
        mantraTranslation = rootView.findViewById(R.id.playerMantraTranslation);
        quoteTitle = rootView.findViewById(R.id.playerQuoteTitle);
        quote = rootView.findViewById(R.id.playerQuote);
        messageOfTheDay = rootView.findViewById(R.id.playerMessage);
        scrollView = rootView.findViewById(R.id.playerView);
        mantraTitle = rootView.findViewById(R.id.playerMantraTitle);
        mantraSeparator = rootView.findViewById(R.id.playerMantraSeparator);
        image = rootView.findViewById(R.id.playerImage);
        mindfulMomentSeparator = rootView.findViewById(R.id.playerMindfulMomentSeparator);
        mindfulMomentText = rootView.findViewById(R.id.playerMindfulMomentText);
        mindfulMomentTitle =  rootView.findViewById(R.id.playerMindfulMomentTitle);
    }

    @Override
    public void setupListeners(View rootView)
    {
        // The selector views are wired only when the is_tablet resource is true; on other layouts
        // they get no listeners.
        if(getResources().getBoolean(R.bool.is_tablet))
        {
            rootView.findViewById(R.id.playlistSelector).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Either callback may be unset, and a tap then does nothing.
                    if(playlistSelectorListener != null)
                    {
                        playlistSelectorListener.doAction();
                    }
                }
            });
            rootView.findViewById(R.id.journalSelector).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(journalSelectorListener != null)
                    {
                        journalSelectorListener.doAction();
                    }
                }
            });
        }
    }

    @Override
    public void setupContent(View rootView)
    {
        PlayerFragment.this.updatePlayer();
        // This local CustomScrollView hides the scrollView field, which initViews bound to the
        // same view id.
        CustomScrollView scrollView = rootView.findViewById(R.id.playerView);
        scrollView.eventCategory = "Scroll";
        scrollView.eventAction = "Scroll Player";
    }

    /**
     * (?U) makes \p{Print} Unicode-aware, so accented letters such as "í" and "ñ" stay; other
     * non-printable characters, such as tabs, are removed, and newlines are kept.
     */
    public static final Pattern NON_PRINTABLE = Pattern.compile("(?U)[^\\p{Print}\\n]");

    public static String printable(String text) {
        // For example, "A\r\nB" becomes "A\nB": the carriage return is dropped and the newline is
        // kept.
        return NON_PRINTABLE.matcher(text).replaceAll("");
    }

    public void updatePlayer()
    {
        PlayerHostFragment host = PlayerHostFragment.sInstance;
        // Without a host nothing is shown, and the listeners are not called either.
        if(host == null) return;
        challenge = host.getCurrentChallenge();
        // A null centeringThoughtText means the views are not bound yet, so the views are skipped
        // and only the listeners run.
        if(challenge != null && challenge.getTrackData() != null && centeringThoughtText != null)
        {
            track = PlayerHostFragment.sInstance.getCurrentTrack();
            if(track == null)
            {
                // With no current track, the activity's currentTrack is set to the challenge's
                // first track, and track is then read again from the host.
                MainActivity.instance.currentTrack = challenge.getTrackData().get(0);
                track = PlayerHostFragment.sInstance.getCurrentTrack();
            }
            centeringThoughtText.setText(printable(track.getCenteringThought()));
            // The section hides only when both mantra and translation are empty. A mantra with no
            // translation still shows all four views, with a blank translation line.
            if(track.getMantra().isEmpty() && track.getEnglishEssence().isEmpty())
            {
                mantraText.setVisibility(View.GONE);
                mantraTranslation.setVisibility(View.GONE);
                mantraTitle.setVisibility(View.GONE);
                mantraSeparator.setVisibility(View.GONE);
            }
            else
            {
                mantraText.setVisibility(View.VISIBLE);
                mantraTranslation.setVisibility(View.VISIBLE);
                mantraTitle.setVisibility(View.VISIBLE);
                mantraSeparator.setVisibility(View.VISIBLE);
                mantraText.setText(printable(track.getMantra()));
                mantraTranslation.setText(printable(track.getEnglishEssence()));
            }
            // Unlike the mantra fields, the mindful moment is checked for null as well as for
            // empty.
            if(track.getMindfulMoment() == null || track.getMindfulMoment().isEmpty())
            {
                mindfulMomentSeparator.setVisibility(View.GONE);
                mindfulMomentText.setVisibility(View.GONE);
                mindfulMomentTitle.setVisibility(View.GONE);
            }
            else
            {
                mindfulMomentSeparator.setVisibility(View.VISIBLE);
                mindfulMomentText.setVisibility(View.VISIBLE);
                mindfulMomentTitle.setVisibility(View.VISIBLE);
                // Opening <p> tags are removed before HTML parsing, while closing </p> tags are
                // left for Html.fromHtml.
                String momentText = track.getMindfulMoment().replace("<p>", "");
                momentText = printable(momentText);
                mindfulMomentText.setText(Html.fromHtml(momentText));
            }
            // Only the four section titles change language; the content strings are shown as the
            // track supplies them.
            boolean isSpanish = track.isSpanish();
            centeringThoughtTitle.setText((isSpanish) ? R.string.player_centering_thought_spanish : R.string.player_centering_thought);
            mantraTitle.setText(isSpanish ? R.string.player_mantra_spanish : R.string.player_mantra);
            mindfulMomentTitle.setText(isSpanish ? R.string.player_mindful_moment_spanish : R.string.player_mindful_moment);
            quoteTitle.setText(isSpanish ? R.string.player_message_of_the_day_spanish : R.string.player_message_of_the_day);
            // &nbsp; becomes a plain space before HTML parsing, so the quote gets an ordinary
            // space rather than a non-breaking one.
            quote.setText(Html.fromHtml(printable(track.getQuote().replace("&nbsp;", " "))));
            messageOfTheDay.setText(Html.fromHtml(printable(track.getMessageOfTheDay())));
            // The image is loaded again through MediaUtils on every update.
            MediaUtils.loadImage(track.getImage(), image);
        }

        // Listeners also run when the views were skipped, and then track may be null or left over
        // from an earlier call.
        for(ActionCallback listener: listeners)
        {
            listener.doAction(track);
        }
    }
}
