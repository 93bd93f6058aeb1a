/*
 * Concrete page of Person results, fixing PagedResponse's element type to Person.
 */
package app.model;

public class PersonPage extends PagedResponse<Person> {

}
