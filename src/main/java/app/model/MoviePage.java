/*
 * Concrete page of Movie results, fixing PagedResponse's element type to Movie.
 */
package app.model;

public class MoviePage extends PagedResponse<Movie> {

}
