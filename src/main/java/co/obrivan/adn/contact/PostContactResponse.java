/*
 * Callback receiving whether a contact message was sent successfully.
 */
package co.obrivan.adn.contact;

public interface PostContactResponse {
	public void handle(boolean pResult);
}
