/*
 * Callback taking one page of topics and the total page count.
 */
package co.obrivan.adn.forum;

import co.obrivan.adn.models.Topic;

import java.util.List;

public interface GetTopicsResponse {
	public void handle(List<Topic> topics, int nbPageMax);
}
