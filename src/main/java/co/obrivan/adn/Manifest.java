/*
 * Exposes the C2D_MESSAGE permission name as a constant string.
 */
package co.obrivan.adn;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="co.obrivan.adn.permission.C2D_MESSAGE";
    }
}
