/*
 * Concrete page of Entry results, fixing PagedResponse's element type to Entry.
 */
package app.model;

public class EntryPage extends PagedResponse<Entry> {

}
