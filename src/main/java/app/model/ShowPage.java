/*
 * Concrete page of Show results, fixing PagedResponse's element type to Show.
 */
package app.model;

public class ShowPage extends PagedResponse<Show> {

}
