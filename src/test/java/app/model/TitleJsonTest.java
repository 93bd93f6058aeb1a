/*
 * Parses a one-item TitlePage with Gson and checks that the JSON string "series" becomes
 * TitleType.SERIES and prints back as "series", along with the nested director id and the total
 * count.
 */
package app.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class TitleJsonTest {

    @Test
    public void gsonReadsATitleOfTypeSeries() {
        TitlePage page = new Gson().fromJson("{\"results\":[{\"slug\":\"s1\",\"type\":\"series\","
                + "\"director\":{\"id\":\"p7\"},\"media\":{\"video\":{}}}],\"totalCount\":1}", TitlePage.class);
        Title title = page.results.get(0);
        assertEquals(Title.TitleType.SERIES, title.type);
        assertEquals("series", title.type.toString());
        assertEquals("p7", title.director.id);
        assertEquals(1, page.totalCount);
    }
}
