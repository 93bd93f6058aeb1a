/*
 * Shows the challenge catalogue in a RecyclerView. setProducts filters and normalises a new list,
 * sorts it and swaps it into the adapter's own list. Each bound row then shows the name and image,
 * plus a price unless the user already owns the challenge, and a tap opens the album.
 */
package app.challenges.ui;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.App;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder> {

    /**
     * Final, so holders and counts read this one list; setProducts swaps its contents instead of
     * the reference.
     */
    public final List<ChallengeData> products = new ArrayList<>();

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.listitem_products, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        ChallengeData item = products.get(position);

        // Owned challenges hide the price. Other rows set text, background and visibility together
        // because the holder may come from an owned row.
        if (MainActivity.instance.isUserChallenge(item.getId())) {
            holder.priceView.setVisibility(View.GONE);
        } else {
            Resources r = App.appContext.getResources();
            holder.priceView.setText(r.getString(R.string.purchase_format, item.getPrice()));
            holder.priceView.setBackgroundResource(item.isOnSale() ? R.drawable.rounded_purple_rectangle
                                                                        : R.drawable.rounded_black_rectangle);
            holder.priceView.setVisibility(View.VISIBLE);
        }

        holder.nameView.setText(item.getName());
        app.core.MediaUtils.loadImage(item.getLibraryImage(), R.drawable.album_placeholder, holder.image);

        // The listener is set on every bind, so a recycled holder opens its current item.
        holder.itemView.setOnClickListener(view -> openChallengeDetail(item, view));
    }

    public static void openChallengeDetail(ChallengeData item, View view) {
        MainActivity.instance.openAlbum(item, -1);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public void setProducts(List<ChallengeData> products) {
        // Filters the caller's list in place, so that list must support remove. Stepping i back
        // after a removal rechecks the element that shifted into that index: removing A from [A,
        // B] moves B to index 0, and i returns to 0.
        for (int i = 0; i < products.size(); i++) {
            ChallengeData item = products.get(i);
            if (!item.isActive() && !MainActivity.instance.isUserChallenge(item.getId())) {
                products.remove(i);
                --i;
            }
        }
        for (ChallengeData challengeData : products) {
            // A missing state defaults to NOT_DOWNLOADED. A missing type becomes USER_LIBRARY for
            // owned challenges, otherwise AVAILABLE_TO_PURCHASE.
            if (challengeData.getChallengeState() == null) {
                challengeData.setChallengeState(ChallengeData.DOWNLOAD_STATE.NOT_DOWNLOADED);
            }
            if (challengeData.getChallengeType() == null) {
                if (MainActivity.instance.isUserChallenge(challengeData.getId())) {
                    challengeData.setChallengeType(ChallengeData.CHALLENGE_TYPE.USER_LIBRARY);
                } else {
                    challengeData.setChallengeType(ChallengeData.CHALLENGE_TYPE.AVAILABLE_TO_PURCHASE);
                }
            }
        }

        // Uses ChallengeData's natural ordering, so the class must implement Comparable.
        Collections.sort(products);

        this.products.clear();
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView nameView;
        public TextView priceView;

        public ProductViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            nameView = itemView.findViewById(R.id.name);
            priceView = itemView.findViewById(R.id.price);
        }
    }
}
