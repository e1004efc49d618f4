/*
 * Nine anchor points on the source rectangle for scaling.
 */
package app.torvetor.scale;

public enum PivotPoint {

    LEFT_TOP, LEFT_CENTER, LEFT_BOTTOM, CENTER_TOP, CENTER, CENTER_BOTTOM, RIGHT_TOP, RIGHT_CENTER, RIGHT_BOTTOM

}
