/*
 * Feeds a header list with one header and one row per section. The header shows the section title.
 * The row shows the section's HTML content plus one view per attached file: a PDF link or an audio
 * preview. setSections keeps the titles list parallel to the sections list, so index i names both
 * sections.get(i) and titles.get(i). The file click listeners reach the hosting fragment through
 * this adapter's listener field.
 */
package app.challenges.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chopracenter.meditationexperience.R;
import com.applidium.headerlistview.SectionAdapter;
import com.bratelor.meditationchallenge.rest.model.Section;
import com.bratelor.meditationchallenge.rest.model.SectionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple adapter which maintains each of its sections as the headers.
 */
public class SectionHeaderAdapter extends SectionAdapter
{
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
     * A null list is ignored and leaves the current sections shown. Otherwise the elements are
     * copied into this adapter's own lists, so later changes to the passed list are not seen here.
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
    public int numberOfSections()
    {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public int numberOfRows(int section)
    {
        // Every section has exactly one row; a section index of -1 gets none.
        return (titles == null || section == -1) ? 0 : 1;
    }

    @Override
    public boolean hasSectionHeaderView(int section)
    {
        return true;
    }

    @Override
    public Object getRowItem(int section, int row)
    {
        // The row index is ignored, since each section has only its one row.
        return sections.get(section);
    }

    /**
     * A section's one row: its text, then its files, a PDF as a link that opens a viewer and an
     * audio source as a preview that plays in place.
     */
    @Override
    public View getRowView(int section, int row, View view, ViewGroup parent)
    {
        Section item = sections.get(section);
        // The row is inflated anew on every call instead of reusing the given view, so the file
        // views added below never pile up on a recycled row.
        view = inflater.inflate(R.layout.listitem_section, parent, false);
        WebView webView = view.findViewById(R.id.sectionContentWebView);
        // A null content loads an empty page.
        webView.loadData(item.content == null ? "" : item.content, "text/html", "utf-8");
        ViewGroup files = view.findViewById(R.id.sectionFileContent);
        // A null file list is treated as no files.
        for (SectionSource source : item.files == null ? new ArrayList<SectionSource>() : item.files)
        {
            // Files whose URI path ends in .pdf get a link, and every other file is treated as
            // audio. The check is case-sensitive, so a path ending in .PDF gets an audio preview.
            if (Uri.parse(source.file).getPath().endsWith(".pdf"))
            {
                TextView link = (TextView) inflater.inflate(R.layout.listitem_section_pdf, files, false);
                link.setText(source.title);
                link.setOnClickListener(new PdfLinkListener(this, Uri.parse(source.file)));
                files.addView(link);
            }
            else
            {
                View audio = inflater.inflate(R.layout.listitem_section_audio, files, false);
                ((TextView) audio.findViewById(R.id.title)).setText(source.title);
                ImageView play = audio.findViewById(R.id.play);
                // The preview keeps the online check, and its remainingTime view is passed as the
                // duration view.
                play.setOnClickListener(new AudioPreviewListener(this, audio.findViewById(R.id.progressBar), play, false, source.file,
                        source, audio.findViewById(R.id.seekBar), audio.findViewById(R.id.elapsedTime), audio.findViewById(R.id.remainingTime)));
                files.addView(audio);
            }
        }
        return view;
    }

    @Override
    public View getSectionHeaderView(int section, View view, ViewGroup parent)
    {
        SectionViewHolder holder;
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

        // The header gets no click listener, which also clears any listener left on a recycled
        // header.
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
