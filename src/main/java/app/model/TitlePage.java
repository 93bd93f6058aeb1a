/*
 * Concrete page of Title results, fixing PagedResponse's element type to Title.
 */
package app.model;

public class TitlePage extends PagedResponse<Title> {

}
