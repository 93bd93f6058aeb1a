/*
 * Concrete page of Clip results, fixing PagedResponse's element type to Clip.
 */
package app.model;

public class ClipPage extends PagedResponse<Clip> {

}
