/*
 * Handles the reply to a challenge request for one library adapter. If every challenge in the
 * returned collection belongs to the user, the first type -1 row in the adapter whose first short
 * description matches the given challenge is removed, and the adapter is notified. Error replies
 * do nothing.
 */
package app.challenges.ui;

import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.Collection;

import app.network.ApiCallback;
import app.network.ApiError;

public class RemoveChallengeCallback extends ApiCallback
{
	public final ChallengeData challenge;
	public final LibraryAdapter adapter;

	public RemoveChallengeCallback(LibraryAdapter adapter, ChallengeData challenge) 
	{
		this.adapter = adapter;
		this.challenge = challenge;
	}

	@Override
	public void onResponse(Object response) 
	{
		// The response must be a Collection of ChallengeData; the unchecked cast fails with
		// ClassCastException otherwise.
		Collection<ChallengeData> collection = (Collection<ChallengeData>)response;
		
		// Only remove the header once every returned challenge belongs to the user
		boolean isOk = true;
		// An empty collection leaves isOk true, so the matching row is still removed.
		for(ChallengeData ch : collection.getData()) 
		{
			if(!MainActivity.instance.isUserChallenge(ch.getId())) 
			{
				isOk = false;
				break;
			}
		}
		if(isOk) 
		{            
		    // Null entries, non-header rows and rows without a short description are skipped.
		    // Equals is called on the given challenge's description, so that description must be
		    // non-null here.
		    int position = -1;
		    for (int i = 0; i < adapter.challenges.size(); i++)
		    {
		    	ChallengeData tempChallenge = adapter.challenges.get(i);
		    	if (tempChallenge == null) continue;
		    	if (tempChallenge.getType() != -1) continue;
		    	if (tempChallenge.getShortDesc1() == null) continue;
		    	if (!challenge.getShortDesc1().equals(tempChallenge.getShortDesc1())) continue;
		    	position = i;
		    	break;
		    }
		    
		    if (position != -1)
		    {
    		    // The row leaves the list before the notification, so the RecyclerView reads the
    		    // new size when it updates.
    		    adapter.challenges.remove(position);
                adapter.notifyItemRangeRemoved(position, 1);
		    }
		}
	}

	@Override
	public void onErrorResponse(ApiError error) 
	{

	}
}
