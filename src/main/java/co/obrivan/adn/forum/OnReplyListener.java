/*
 * Callback to start a reply in a topic; ForumsFragment implements it.
 */
package co.obrivan.adn.forum;

import co.obrivan.adn.models.Topic;

public interface OnReplyListener {
    public void onReplyInTopic(Topic topic);
}
