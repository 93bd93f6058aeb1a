/*
 * Shows lessons in the playlist row layout. Each row has the lesson's title, which is black when
 * the lesson is active to the user and grey otherwise. A download icon appears only when the
 * download manager's library entry for the lesson's product reports it as downloaded. The context
 * supplies the inflater and the colours, and a null lesson list gives an empty list.
 */
package app.challenges.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.rest.model.Lesson;

import app.core.DownloadManager;
import app.challenges.database.Library;

import java.util.List;

/**
 * List adapter showing lessons.
 *
 */
public class LessonListAdapter extends BaseAdapter 
		{
	public Context context;	
	public List<Lesson> lessons ;
	
	public LessonListAdapter(Context context, List<Lesson> lessons, int playlistId)
	{					
		this.context = context; 		
		this.lessons = lessons;
	}
	        
	@Override
	public int getCount() 
	{
		// A null list counts as zero rows, so the list shows nothing rather than failing.
		return (lessons == null) ? 0 : lessons.size();
	}
	
	@Override
	public Object getItem(int position) 
	{
		return lessons.get(position);
	}
	
	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listitem_playlist, parent, false);
		}
		
		TextView playlistListTitle = convertView.findViewById(R.id.playlistListTitle);
		
		FrameLayout playlistImageLayout = convertView.findViewById(R.id.playlistImageLayout);
		ImageView playlistDownloadIcon = convertView.findViewById(R.id.playlistDownloadIcon);
		ImageView playlistFavouriteIcon = convertView.findViewById(R.id.playlistFavouriteIcon);
		ImageView playlistRightIcon = convertView.findViewById(R.id.playlistRightIcon);
		
		// The image, download and favourite icons are hidden and the right arrow is shown on every
		// bind, so a recycled row starts from the same state. The download icon is turned back on
		// below only for a downloaded lesson.
		playlistImageLayout.setVisibility(View.GONE);
		playlistDownloadIcon.setVisibility(View.GONE);
		playlistFavouriteIcon.setVisibility(View.GONE);
		playlistRightIcon.setVisibility(View.VISIBLE);
		
		
		Lesson lesson = lessons.get(position);		
		// The row's clickable flag is the opposite of activeToUser, while the title colour follows
		// activeToUser directly.
		convertView.setClickable(!lesson.activeToUser);
		playlistListTitle.setTextColor(lesson.activeToUser ? context.getResources().getColor(R.color.general_black) : context.getResources().getColor(R.color.general_unselectable_grey));
		Library library = DownloadManager.instance.getLibraryEntry(lesson.productId);

		// A lesson whose product has no library entry counts as not downloaded.
		boolean isDownloaded = (library != null) ? library.isDownloaded : false;

		if (isDownloaded)
		{
			playlistDownloadIcon.setVisibility(View.VISIBLE);
		}
	
		playlistListTitle.setText(lesson.title);
		
		return convertView;
	}
	
	
		
}
