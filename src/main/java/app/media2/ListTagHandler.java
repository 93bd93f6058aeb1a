/*
 * Lets Html text render ul and ol lists as tab-indented bullet or numbered lines. Each tag reaches
 * handleTag once when it opens and once when it closes. alternate flips on every li call, so that
 * text is added only on the first call of each pair. A ul or ol tag resets the numbering to 1.
 */
package app.media2;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public class ListTagHandler implements Html.TagHandler {
 // this is just a flag so we know when to append line breaks
 public boolean alternate = true;
 public String listType = null;
 public int itemNumber = 1;

 @Override
 public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
     if (tag.equals("ul")) {
         listType = "ul";
         itemNumber = 1;
     }
     else if (tag.equals("ol")) {
         listType = "ol";
         itemNumber = 1;
     }

  if (tag.equals("li"))
  {
      // Stays 0 on empty output, so a newline is prepended first.
      char lastChar = 0;
      if (output.length() > 0)
          lastChar = output.charAt(output.length() - 1);
      if (listType.equals("ul"))
      {
          if (alternate) {
              if (lastChar == '\n')
                  output.append("\t\u2022  ");
              else
                  output.append("\n\t\u2022  ");
              alternate = false;
          } else {
              alternate = true;
          }
      }
      else
      {
          // For example, an ol holding two items yields "\t1. " and then "\n\t2. ", unless the
          // output already ends with a newline.
          if (alternate) {
              if (lastChar != '\n')
                  output.append('\n');
              output.append('\t').append(String.valueOf(itemNumber)).append(". ");
              alternate = false;
              itemNumber += 1;
          } else {
              alternate = true;
          }
      }
  }
 }
}
