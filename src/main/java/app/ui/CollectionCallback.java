/*
 * Turns a collection response into entries of the activity's shared journalsByChallenge map, which
 * nests journal pages by product id and then by track id. Error responses are ignored and leave
 * the map as it was.
 */
package app.ui;

import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.Collection;
import com.bratelor.meditationchallenge.rest.model.JournalData;

import app.network.ApiCallback;
import app.network.ApiError;

import java.util.HashMap;
import java.util.List;

public class CollectionCallback extends ApiCallback
{
    public final MainActivity activity;

    public CollectionCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object responseObject)
    {
        Collection collection = (Collection) responseObject;
        // A null or empty data list ends the call without touching the map.
        if(collection.getData() == null || collection.getData().isEmpty())
        {
            return;
        }
        for(JournalData page: (List<JournalData>) collection.getData())
        {
            // A later page with the same product and track id replaces the earlier one in the
            // inner map. For example, two pages for product 5 and track 2 leave only the last one.
            if(activity.journalsByChallenge.containsKey(page.getProductId()))
            {
                activity.journalsByChallenge.get(page.getProductId()).put(page.getTrackId(), page);
            }
            else
            {
                HashMap<Integer, JournalData> pagesByTrack = new HashMap<>();
                pagesByTrack.put(page.getTrackId(), page);
                activity.journalsByChallenge.put(page.getProductId(), pagesByTrack);
            }
        }
    }

    @Override
    public void onErrorResponse(ApiError error)
    {

    }
}
