/*
 * Robolectric tests of the forum after login. They page through the topic list and post topics and
 * replies, including leaving a form before the service answers. They read and report a topic and
 * its answers. They also check that a topic with answers survives a parcelled Bundle, and that
 * request callbacks still run when the service is down. WebServiceStub numbers topics down to 1
 * with the newest first. openForum therefore scrolls until topic 1 shows, and openTopic relies on
 * the same order to find topic 3.
 */
package co.obrivan.adn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import co.obrivan.adn.api.ForumApiManager;
import co.obrivan.adn.forum.ForumsFragment;
import co.obrivan.adn.forum.TopicFragment;
import co.obrivan.adn.home.HomeActivity;
import co.obrivan.adn.models.Answer;
import co.obrivan.adn.models.Topic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import stub.WebServiceStub;

public class ForumTest extends AppHost {

    private static List<Topic> topics(HomeActivity home) {
        // Reads the adapter, so every loaded page counts, not only visible rows.
        ListAdapter adapter = ((ListView) home.findViewById(R.id.forum_paging_listview)).getAdapter();
        List<Topic> topics = new ArrayList<Topic>();
        for (int i = 0; i < adapter.getCount(); i++) {
            topics.add((Topic) adapter.getItem(i));
        }
        return topics;
    }

    /** Opens the forum and scrolls its list to the end until the oldest topic shows. */
    private static HomeActivity openForum() {
        HomeActivity home = login();
        home.findViewById(R.id.home_forum_button).performClick();
        idle();
        waitFor(() -> topics(home).size() > 0);
        // The first load holds exactly one page.
        assertEquals(WebServiceStub.TOPICS_PER_PAGE, topics(home).size());
        ListView list = (ListView) home.findViewById(R.id.forum_paging_listview);
        // Loads at most three more pages and stops once the last item is topic 1, the oldest.
        for (int i = 0; i < 3 && topics(home).get(topics(home).size() - 1).getId() != 1; i++) {
            int shown = topics(home).size();
            // Bringing the last row into view makes the list load the next page.
            list.setSelection(shown - 1);
            // shown is declared inside the loop so the lambda captures an effectively final value.
            waitFor(() -> topics(home).size() > shown);
        }
        return home;
    }

    @Test
    public void forumPagesAndPostsTopics() {
        HomeActivity home = openForum();
        List<Topic> all = topics(home);
        assertTrue(all.size() > WebServiceStub.TOPICS_PER_PAGE);
        for (int i = 0; i < all.size(); i++) {
            // Ids must run from all.size() down to 1 with no gap or duplicate across pages, e.g.
            // with 25 topics item 0 is 25 and item 24 is 1.
            assertEquals(all.size() - i, (int) all.get(i).getId());
        }
        ListView list = (ListView) home.findViewById(R.id.forum_paging_listview);
        // Scrolling to the end again must not load another page once the oldest topic is shown.
        list.setSelection(list.getCount() - 1);
        idle();
        assertEquals(all.size(), topics(home).size());

        // The user leaves the form before the service answers
        home.findViewById(R.id.forum_new_button).performClick();
        idle();
        type(home, R.id.new_topic_subject_edittext, "Ancrage");
        type(home, R.id.new_topic_question_edittext, "Qui doit annoncer le premier prix ?");
        home.findViewById(R.id.new_topic_valid_button).performClick();
        // Back pops the form while its request is pending; the 'Ancrage' check below shows the
        // topic was still posted.
        assertTrue(home.getFragmentManager().popBackStackImmediate());

        home.findViewById(R.id.forum_new_button).performClick();
        idle();
        // Empty fields give the error toast.
        current(home).getView().findViewById(R.id.new_topic_valid_button).performClick();
        waitForToast(R.string.toast_new_topic_error);
        type(home, R.id.new_topic_subject_edittext, "Concessions");
        type(home, R.id.new_topic_question_edittext, "Quand lâcher du terrain ?");
        home.findViewById(R.id.new_topic_valid_button).performClick();
        waitForToast(R.string.toast_new_topic_ok);
        // The list reloads with the new topic first.
        waitFor(() -> topics(home).size() > 1 && "Concessions".equals(topics(home).get(0).getSubject()));
        // The author is the logged-in user's email.
        assertEquals("claire@adn.example", topics(home).get(0).getAuthor());
        // The topic from the abandoned form comes right after.
        assertEquals("Ancrage", topics(home).get(1).getSubject());
    }

    /** Opens topic 3 ("Silence", two answers) from the forum list. */
    private static TopicFragment openTopic(HomeActivity home) {
        ListView list = (ListView) home.findViewById(R.id.forum_paging_listview);
        // Topics run from newest to oldest, so topic 3 is third from the end.
        int position = topics(home).size() - 3;
        assertEquals(3, (int) topics(home).get(position).getId());
        // Clicks a row view freshly built for that position.
        list.getAdapter().getView(position, null, list).performClick();
        idle();
        return (TopicFragment) current(home);
    }

    private static ListView answers(TopicFragment topic) {
        return (ListView) topic.getView().findViewById(R.id.topic_detail_answers);
    }

    @Test
    public void topicShowsAnswersAndTakesReplies() {
        HomeActivity home = openForum();
        TopicFragment topic = openTopic(home);
        waitFor(() -> answers(topic).getCount() >= 2);
        assertEquals("Non, laissez-les travailler.", ((Answer) answers(topic).getAdapter().getItem(0)).getText());
        // texts() collects the visible text, including the breadcrumb in capitals.
        assertTrue(texts(topic.getView()).containsAll(Arrays.asList("SILENCE", "Faut-il combler les silences ?", "claire@adn.example")));

        // The user leaves the form before the service answers
        topic.getView().findViewById(R.id.topic_detail_reply).performClick();
        idle();
        ((EditText) current(home).getView().findViewById(R.id.new_reply_edittext)).setText("Comptez jusqu'à dix.");
        current(home).getView().findViewById(R.id.new_reply_valid_button).performClick();
        // The reply form is popped before the service answers; that reply still posts, as the
        // second-to-last answer shows below.
        assertTrue(home.getFragmentManager().popBackStackImmediate());

        topic.getView().findViewById(R.id.topic_detail_reply).performClick();
        idle();
        View reply = current(home).getView();
        // An empty reply gives the error toast.
        reply.findViewById(R.id.new_reply_valid_button).performClick();
        waitForToast(R.string.toast_new_reply_error);
        ((EditText) reply.findViewById(R.id.new_reply_edittext)).setText("Le silence fait parler.");
        reply.findViewById(R.id.new_reply_valid_button).performClick();
        waitForToast(R.string.toast_new_reply_ok);
        ListView list = answers(topic);
        // After the reply the topic reloads, and its last answer must be the new one, by the
        // logged-in user.
        waitFor(() -> {
            Answer last = (Answer) list.getAdapter().getItem(list.getCount() - 1);
            return "Le silence fait parler.".equals(last.getText()) && "claire@adn.example".equals(last.getAuthor());
        });
        assertEquals("Comptez jusqu'à dix.", ((Answer) list.getAdapter().getItem(list.getCount() - 2)).getText());
    }

    @Test
    public void aTopicWithAnswersGoesIntoSavedState() throws Exception {
        Topic topic = Topic.fromJSONObject(new JSONObject(
                "{\"subject\": \"Silence\", \"author\": \"paul@adn.example\", \"answers\": [{\"author\": \"claire@adn.example\", \"text\": \"Non.\"}]}"));
        Bundle args = new Bundle();
        args.putSerializable("topic", topic);
        Parcel parcel = Parcel.obtain();
        // Writing the Bundle to a Parcel serializes the topic, so Topic and its answers must be
        // serializable.
        args.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle saved = Bundle.CREATOR.createFromParcel(parcel);
        // Topic's class loader lets the Bundle deserialize the app's classes.
        saved.setClassLoader(Topic.class.getClassLoader());
        assertEquals("Non.", ((Topic) saved.getSerializable("topic")).getAnswers().get(0).getText());
    }

    @Test
    public void aFailedRequestStillAnswersItsCaller() {
        // Requests fail while down is true; endProcess resets it after the test.
        sStub.down = true;
        List<Boolean> nothing = new ArrayList<Boolean>();
        // Each callback records whether it got the failure values: null topics with 0 pages, or a
        // null topic.
        ForumApiManager.getTopics(0, (topics, nbPageMax) -> nothing.add(topics == null && nbPageMax == 0));
        ForumApiManager.getTopic(new Topic(3, "Silence", "", ""), topic -> nothing.add(topic == null));
        // Both callbacks must run, and both must record true.
        waitFor(() -> nothing.size() == 2);
        assertEquals(Arrays.asList(true, true), nothing);
    }

    @Test
    public void replyFromListGoesBackToForum() {
        HomeActivity home = openForum();
        ListView list = (ListView) home.findViewById(R.id.forum_paging_listview);
        // Replies from the first row's own button, without opening the topic first.
        list.getAdapter().getView(0, null, list).findViewById(R.id.listitem_topic_reply).performClick();
        idle();
        // The form's first breadcrumb must land on the forum list, not on a topic screen.
        current(home).getView().findViewById(R.id.new_reply_breadcrumb_1).performClick();
        idle();
        assertTrue(current(home) instanceof ForumsFragment);
    }

    @Test
    public void topicAndAnswerReports() throws Exception {
        HomeActivity home = openForum();
        TopicFragment topic = openTopic(home);
        waitFor(() -> answers(topic).getCount() >= 2);

        topic.getView().findViewById(R.id.topic_detail_report).performClick();
        waitForToast(R.string.toast_topic_report_ok);
        // The service records reports as 'topic/' or 'answer/' followed by the id.
        assertTrue(sStub.reports.contains("topic/3"));

        ListView list = answers(topic);
        // Reporting the second answer records answer/3.
        list.getAdapter().getView(1, null, list).findViewById(R.id.answer_report).performClick();
        waitForToast(R.string.toast_reply_report_ok);
        assertTrue(sStub.reports.contains("answer/3"));

        // The user leaves the topic before the service answers
        int reported = sStub.reports.size();
        topic.getView().findViewById(R.id.topic_detail_report).performClick();
        assertTrue(home.getFragmentManager().popBackStackImmediate());
        waitFor(() -> sStub.reports.size() > reported);
        // Sleeps, then runs the looper, so the late answer is handled after the topic is gone; the
        // test passes only if that raises nothing.
        Thread.sleep(200);
        idle();
    }
}
