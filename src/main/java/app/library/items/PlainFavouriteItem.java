package app.library.items;

import android.view.View;
import android.widget.ImageView;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.rest.model.FavoriteRecentData;

import java.io.IOException;

/**
 * Favourite row with the state indicator hidden; otherwise the same data and behaviour as
 * FavouriteItem.
 */
public class PlainFavouriteItem extends FavouriteItem {
    public PlainFavouriteItem(int trackId, int productId) {
        super(trackId, productId);
    }

    public PlainFavouriteItem(FavoriteRecentData data) {
        super(data);
    }

    public PlainFavouriteItem(int lessonId, String lessonTitle, int productId) {
        super(lessonId, lessonTitle, productId);
    }

    /**
     * Java serialization calls this after FavouriteItem.readObject, and it reads this class's own
     * copy of the same fields; FavouriteItem.readObject has already loaded the track or challenge.
     * Both writeObject methods must stay in step.
     */
    private void readObject(java.io.ObjectInputStream in)
            throws IOException {
        trackId = in.readInt();
        productId = in.readInt();
        lessonId = in.readInt();
        try {
            lessonTitle = in.readUTF();
        } catch (IOException e) {
            // No title was written
            lessonTitle = null;
        }
    }

    /**
     * Writes the ids and the optional title again as this class's own data block; see readObject.
     */
    private void writeObject(java.io.ObjectOutputStream out)
            throws IOException {
        out.writeInt(trackId);
        out.writeInt(productId);
        out.writeInt(lessonId);
        if (lessonTitle != null) {
            out.writeUTF(lessonTitle);
        }
    }

    @Override
    public void updateView(View view) {
        super.updateView(view);
        ImageView indicator = view.findViewById(R.id.stateIndicator);
        indicator.setVisibility(View.GONE);
    }
}
