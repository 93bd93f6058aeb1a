/*
 * Feeds a RecyclerView from the challenges list, where a type of -1 marks a row that is not a
 * challenge. A type -1 row named "ADD" becomes an add tile that opens a product section, and any
 * other type -1 row becomes a section header. Every other entry is a challenge tile that shows its
 * library image and opens the album. getItemViewType picks the view type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills the one holder class used for all
 * types. The challenges list is assigned from outside, and RemoveChallengeCallback may remove a
 * type -1 row from it.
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
import java.util.Map;

/**
 * Adapter representing all {@link ChallengeData}s in the Library.
 */
public class LibraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Holds the views of one library item.
         */
        public class LibraryViewHolder extends RecyclerView.ViewHolder {
                public ImageView image;
                public TextView name;


                public LibraryViewHolder(View itemView) {
                        super(itemView);
                        image = itemView.findViewById(R.id.image);
                        name = itemView.findViewById(R.id.name);
                }
        }

        /**
         * The {@link ChallengeData}s which this adapter represents.
         */
        public List<ChallengeData> challenges;
        public Map<String, List<ChallengeData>> groupedChallenges;


		
        @Override
        public int getItemCount() {
                // A null list counts as zero items.
                return challenges == null ? 0 : challenges.size();
        }
		
		@Override
        public int getItemViewType(int position) {
			// For example, type -1 named "ADD" gives 2, type -1 with any other name gives 1, and
			// any other type gives 0. The ADD test must come first because ADD rows also have type
			// -1.
			ChallengeData challenge = challenges.get(position);
			
			if(challenge.getType() == -1 && challenge.getName().equals("ADD")) {
				return 2;
			}
			
			if(challenge.getType() == -1) {
				return 1;
			}
			return 0;        
		}

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The cast holds because every view type is created as a LibraryViewHolder.
                LibraryViewHolder itemHolder = (LibraryViewHolder) holder;
                final ChallengeData challenge = challenges.get(position);
				// The ADD tile gets an empty name and the fixed add image, and a click opens the
				// section named by its first short description. A header gets only its name and no
				// listener. A challenge tile gets its name, its library image with a placeholder,
				// and a click handler.
				if (challenge.getName().equals("ADD") && challenge.getType() == -1) {
					itemHolder.name.setText("");
					itemHolder.image.setImageResource(R.drawable.add_album);
                	itemHolder.itemView.setOnClickListener(v -> openSection(challenge, v));
				} else if (challenge.getType() == -1) {					
                        // Set the item name on the TextView.
                	itemHolder.name.setText(challenge.getName());
                } else {
					// Set the item name on the TextView.
                	itemHolder.name.setText(challenge.getName());
                        // Set the image on the ImageView
                    	app.core.MediaUtils.loadImage(challenge.getLibraryImage(), R.drawable.album_placeholder, itemHolder.image);
                    	
                    	itemHolder.itemView.setOnClickListener(v -> openChallenge(challenge, v));
                }
        }

        public static void openSection(ChallengeData challenge, View v) {
            // getShortDesc1 must hold the exact name of a LibraryType constant; otherwise
            // Enum.valueOf throws IllegalArgumentException, or NullPointerException for null.
            MainActivity.instance.showProducts(LibraryFragment.LibraryType.valueOf(challenge.getShortDesc1()));
        }
		
		public static void openChallenge(ChallengeData challenge, View v) 
		{
			MainActivity.instance.openAlbum(challenge, -1);
		}


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {            			
			// Types 0 and 2 share the groups layout and type 1 uses the header layout. Each one is
			// wrapped in the same holder, which looks up image and name views in it.
			if(viewType == 0) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                return new LibraryViewHolder(inflater.inflate(R.layout.listitem_library_groups,
                                parent, false));
				
			} else if(viewType == 1) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                return new LibraryViewHolder(inflater.inflate(R.layout.listitem_library_header,
                                parent, false));
			}
			else if(viewType == 2) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                return new LibraryViewHolder(inflater.inflate(R.layout.listitem_library_groups,
                                parent, false));
			}
			
			// Reached only for a type that getItemViewType never returns.
			throw new IllegalArgumentException("Unknown view type!");
        }
}
