/*
 * Empty model class without any fields, methods or constructors declared.
 */
package app.model.extra;

public class EventModel {

}
