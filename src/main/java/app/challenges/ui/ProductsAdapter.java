/*
 * Feeds a RecyclerView with product tiles from the challenges list, all drawn in one library item
 * layout. Each tile shows a sample badge when MainActivity reports the challenge as a sample. A
 * challenge of type -1 becomes an add tile that opens the meditation products section; any other
 * challenge shows its name and library image and opens its album when clicked. The challenges list
 * is assigned from outside and must be non-null before the adapter is asked for its count.
 */
package app.challenges.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;

import app.ui.LibraryFragment;

import java.util.List;

public class ProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Holds the views of one product item.
         */
        public class ProductViewHolder extends RecyclerView.ViewHolder {
                public ImageView image;
                public TextView name;
                public TextView sampleBadge;


                public ProductViewHolder(View itemView) {
                        super(itemView);
                        image = itemView.findViewById(R.id.image);
                        name = itemView.findViewById(R.id.name);
                        sampleBadge = itemView.findViewById(R.id.sample_badge);
                }
        }

        /**
         * The {@link ChallengeData}s which this adapter represents.
         */
        public List<ChallengeData> challenges;



		
        @Override
        public int getItemCount() {
                // There is no null check here, so challenges must be set before the RecyclerView
                // queries the adapter.
                return challenges.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ProductViewHolder itemHolder = (ProductViewHolder) holder;
                final ChallengeData challenge = challenges.get(position);

                // The badge is set in both branches, so a recycled holder does not keep the
                // previous challenge's badge.
                if (MainActivity.instance.isSampleChallenge(challenge.getId()))
                {
                	itemHolder.sampleBadge.setVisibility(View.VISIBLE);
                }
                else
                {
                	itemHolder.sampleBadge.setVisibility(View.GONE);
                }
                
                // A type -1 entry gets an empty name and the fixed add image in place of a loaded
                // one.
                if (challenge.getType() == -1)
                {
                        // Set the item name on the TextView.
                	itemHolder.name.setText("");
                        // Set the image on the ImageView
                        itemHolder.image.setImageResource(R.drawable.add_album);

                        // The method reference fits View.OnClickListener because
                        // showMeditationMenu takes a single View.
                        itemHolder.itemView.setOnClickListener(ProductsAdapter::showMeditationMenu);
                }
                else
                {
                	// Set the item name on the TextView.
                	itemHolder.name.setText(challenge.getName());
                        // Set the image on the ImageView
                    	app.core.MediaUtils.loadImage(challenge.getLibraryImage(), R.drawable.album_placeholder, itemHolder.image);
                    	// A challenge tile opens its album with -1 as the second argument.
                    	itemHolder.itemView.setOnClickListener(v -> openChallenge(challenge, v));
                }
        }

        public static void openChallenge(ChallengeData challenge, View v) 
		{
			MainActivity.instance.openAlbum(challenge, -1);
		}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Every view type uses the same layout and holder, so viewType is not consulted.
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                return new ProductViewHolder(inflater.inflate(R.layout.listitem_library,
                                parent, false));
        }

        public static void showMeditationMenu(View v) 
		{
	        // The product type is assigned before showSection is called, so the Meditation choice
	        // is already set when the section opens.
	        MainActivity.instance.productType = LibraryFragment.LibraryType.Meditation;
	        MainActivity.instance.showSection(R.string.menu_products, false);
        }
}
