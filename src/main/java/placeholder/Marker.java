/*
 * An empty class that declares no fields, methods or constructors.
 */
package placeholder;

public class Marker {
}
