/*
 * Serializable search request carrying paging, a term, genre filters and a year range from minYear
 * to maxYear.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchQuery implements Serializable {

    public int page;

    public int pageSize;

    public String term;

    public ArrayList<String> genres;

    public int minYear;

    public int maxYear;
}
