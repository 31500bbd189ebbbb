/*
 * Callback ForumsAdapter invokes with the topic of a tapped row.
 */
package co.obrivan.adn.forum;

import co.obrivan.adn.models.Topic;

public interface OnTopicSelectListener {
    public void onSelectTopic(Topic topic);
}
