/*
 * Declares the callback that shows a header title from a string resource.
 */
package co.obrivan.adn.home;

public interface HeaderInterface {
    public void showHeaderTitle(int titleStringId);
}
