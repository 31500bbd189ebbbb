/*
 * Holds the app-wide DEBUG flag, a compile-time constant set to false.
 */
package co.obrivan.adn.utils;

public final class AppUtils {

	public static final boolean DEBUG = false;

}
