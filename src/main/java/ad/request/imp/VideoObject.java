/*
 * An empty type with no fields; ImpObject sets its video reference to null.
 */
package ad.request.imp;

public final class VideoObject {
}
