/*
 * Concrete page of Category results, fixing PagedResponse's element type to Category.
 */
package app.model;

public class CategoryPage extends PagedResponse<Category> {

}
