/*
 * Opens a section's PDF in an external viewer when its link is tapped, giving the viewer read
 * permission on the URI, or shows a toast when no app can open it.
 */
package app.challenges.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.core.AppNotifier;
import app.ui.SectionsFragment;

public class PdfLinkListener implements View.OnClickListener
{
    public final SectionHeaderAdapter adapter;
    public final Uri pdfUri;

    public PdfLinkListener(SectionHeaderAdapter adapter, Uri pdfUri)
    {
        this.adapter = adapter;
        this.pdfUri = pdfUri;
    }

    @Override
    public void onClick(View view)
    {
        SectionsFragment.SectionHandler sectionHandler = (SectionsFragment.SectionHandler) adapter.listener;
        Intent intent = new Intent(Intent.ACTION_VIEW, pdfUri).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // resolveActivity returns null when no installed app handles ACTION_VIEW for this URI;
        // startActivity would otherwise throw ActivityNotFoundException.
        if (intent.resolveActivity(sectionHandler.fragment.getContext().getPackageManager()) == null) {
            AppNotifier.showToastMessage("Please install a PDF reader in order to view this file!");
        } else {
            sectionHandler.fragment.startActivity(intent);
        }
    }
}
