/*
 * Model holding a single public mutable name field and no behavior.
 */
package app.model.extra;

public class GreetingCardModel {

	public String name;

}
