/*
 * Serializable base for paged lists: a cover image set, the page's results, the total count, the
 * page number and the page size.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class PagedResponse<T> implements Serializable {

    public ImageUrls cover;

    public ArrayList<T> results;

    public int totalCount;

    public int pageNumber;

    public int pageSize;
}
