/*
 * Click handler for a favourite entry that opens its challenge at the chosen item. Both paths
 * first write favouriteItemSelected and mediaCurrentlySelectedInChallenge to the shared
 * preferences and only then navigate.
 */
package app.ui;

import android.view.View;

import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.Lesson;

import app.media.NetworkUtil;
import app.library.items.FavouriteItem;

public class ChallengeItemClickListener implements View.OnClickListener {

    public final FavouritesFragment fragment;
    public final FavouriteItem item;

    public ChallengeItemClickListener(FavouritesFragment fragment, FavouriteItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View view) {

        // Type 4 challenges are addressed by lesson. The code finds the index of the session whose
        // id matches lessonId, using 0 when none matches, so a match at index 2 stores 2. That
        // session becomes MainActivity's current lesson before the switch.
        if(item.challenge!=null&&item.challenge.getType()==4){
            int lessonOffset=0;
            if(item.challenge!=null&&item.challenge.sessions!=null){
                for (int i=0;i<item.challenge.sessions.size();i++){
                    Lesson lesson=item.challenge.sessions.get(i);
                    if(lesson.id==item.lessonId){
                        lessonOffset=i;
                        break;
                    }
                }
            }
            NetworkUtil.instance.getPreferences().edit()
                    .putBoolean("favouriteItemSelected", true)
                    .putInt("mediaCurrentlySelectedInChallenge", lessonOffset)
                    .apply();
            if(item.challenge.sessions!=null)
                MainActivity.instance.currentLesson=item.challenge.sessions.get(lessonOffset);
            MainActivity mainActivity=(MainActivity) fragment.getActivity();
            mainActivity.switchChallenge(item.challenge);
        }else if(item.challenge!=null){
            NetworkUtil.instance.getPreferences().edit()
                    .putBoolean("favouriteItemSelected",true)
                    .putInt("mediaCurrentlySelectedInChallenge", item.getTrackIndex())
                    .apply();
            MainActivity mainActivity=(MainActivity) fragment.getActivity();
            mainActivity.openAlbum(item.challenge, item.track!=null?item.track.getId():-1);
        }
    }
}
