/*
 * Declares an empty class with no fields or methods.
 */
package app.widget.model;

public class Placeholder {
}
