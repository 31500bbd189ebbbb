/*
 * Callback AnswersAdapter invokes with the answer whose report button was tapped.
 */
package co.obrivan.adn.forum;

import co.obrivan.adn.models.Answer;

public interface OnReportReplyListener {
    public void onReportAnswer(Answer answer);
}
