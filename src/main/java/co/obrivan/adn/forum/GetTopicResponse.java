/*
 * Callback that receives a single Topic once its request returns.
 */
package co.obrivan.adn.forum;

import co.obrivan.adn.models.Topic;

public interface GetTopicResponse {
	public void handle(Topic topic);
}
