package app.challenges.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.rest.model.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple adapter which maintains each of its sections as the headers.
 */
public class SectionHeaderAdapter extends e.b.a.b
{
    /**
     * Header-only adapter: titles[i] is always the title of sections[i].
     */
    public SectionListener listener;
    public Context context;
    public ArrayList<String> titles;
    public ArrayList<Section> sections;
    public LayoutInflater inflater;

    public SectionHeaderAdapter(Context context, SectionListener listener)
    {
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        titles = new ArrayList<>();
        sections = new ArrayList<>();
    }

    /**
     * A null list is ignored and the previous sections stay. Otherwise both lists are rebuilt from
     * a copy of the input.
     */
    public void setSections(List<Section> sections)
    {
        if(sections == null)
            return;

        this.sections.clear();
        this.sections.addAll(sections);

        titles.clear();
        for(Section s : this.sections) {
            titles.add(s.title);
        }

        notifyDataSetChanged();
    }

    @Override
    public int g()
    {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public int f(int section)
    {
        // Every section has exactly one entry, except index -1, which has none.
        return (titles == null || section == -1) ? 0 : 1;
    }

    @Override
    public View c(int section, View view, ViewGroup parent)
    {
        SectionViewHolder holder;
        // The holder is stored as the view's tag so recycled views skip the findViewById lookups.
        if(view == null)
        {
            holder = new SectionViewHolder();
            view = inflater.inflate(R.layout.section_header, parent, false);
            holder.layout = view.findViewById(R.id.layout);
            holder.title = view.findViewById(R.id.sectionTitle);
            view.setTag(holder);
        }
        else
        {
            holder = (SectionViewHolder) view.getTag();
        }

        holder.title.setText(titles.get(section));

        // Clears any listener left on a recycled view, so headers are never clickable.
        holder.layout.setOnClickListener(null);

        return view;
    }

    public interface SectionListener
    {
    }

    public static class SectionViewHolder
    {
        public ViewGroup layout;

        public TextView title;

    }

    public static class WebViewHolder
    {
        public ViewGroup container;
        public ViewGroup layout;
        public WebView webView;
    }
}
