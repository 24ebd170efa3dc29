/*
 * Declares an empty utility class with no fields or methods.
 */
package com.cylanex.yihuiwang.zoom;

public class ZoomLoginUtil {
}
