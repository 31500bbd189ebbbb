/*
 * Supplies the fixed question list for the flash preparation screen and turns the answered array
 * back into an HTML email body. The list is a JSON array that mixes plain strings, shown as
 * section headings, with objects whose "q" key holds a question. The screen adds an "a" key once
 * an answer is saved, and getEmailTextFromArray reads those keys back.
 */
package co.obrivan.adn.flash;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FlashUtils {
    public static final String getJSONQuestions() {
        // The caller receives this as text and parses it. The order of headings and questions here
        // is the order shown on screen.
        return "[" +
                "  \"P\"," +
                "  {\"q\": \"Quel est le circuit décisionnel interne de mon organisation ?\"}," +
                "  {\"q\": \"Qui décide de mon mandat / de mes marges de négociation ?\"}," +
                "  {\"q\": \"Lequel des quatre pouvoirs est le plus pertinent dans ce cas ?\" }," +
                "  \"A\"," +
                "  {\"q\": \"Quel est l’objectif commun aux parties prenantes ?\"}," +
                "  {\"q\": \"Quel est le rythme de cette négociation ?\"}," +
                "  {\"q\": \"Quelle est la matrice des motivations de la partie adverse ?\"}," +
                "  \"C\"," +
                "  {\"q\": \"Quel est le circuit décisionnel de la partie adverse ?\"}," +
                "  {\"q\": \"Quel est le profil culturel et psychologique de la partie adverse ?\"}," +
                "  \"I\"," +
                "  {\"q\": \"Quels sont mes trois cadres de négociations ?\"}," +
                "  {\"q\": \"Quelles stratégies / tactiques / techniques utiliser dans ce cas ?\"}," +
                "  \"F\"," +
                "  {\"q\": \"Quel est le positionnement du négociateur ?\"}," +
                "  {\"q\": \"Comment les rôles sont-ils répartis dans l’équipe ?\"}," +
                "  \"I\"," +
                "  {\"q\": \"Quel est le meilleur moyen de créer la relation avec la partie adverse ?\"}," +
                "  {\"q\": \"La partie adverse peut-elle utiliser des manœuvres dolosives ?\"}," +
                "  \"C\"," +
                "  {\"q\": \"Quelles sont les étapes de mon pipe décisionnel ?\"}," +
                "  {\"q\": \"Comment faire le marketing de la décision ?\"}," +
                "  \"A\"," +
                "  {\"q\": \"Le débriefing est-il programmé ?\"}," +
                "  {\"q\": \"Quelle méthode va-t-elle être utilisée ?\"}," +
                "  \"T\"," +
                "  {\"q\": \"Quels sont les enseignements techniques, psychologiques et organisationnels de cette négociation ?\"}" +
                "]";
    }

    /**
     * Builds a bold header, then one block per answered question, then a fixed footer link. With
     * no answers, or an empty array, the result is just the header and footer.
     */
    public static final String getEmailTextFromArray(JSONArray questionsArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("<b>Préparation Flash - ADN</b><br/><br/>");

        try {
            int count = questionsArray.length();
            for (int i = 0; i < count; i++) {
                Object object = questionsArray.get(i);
                // Headings are strings and are skipped here, so the email lists the answered
                // questions without their sections.
                if (object instanceof JSONObject) {
                    JSONObject json = questionsArray.getJSONObject(i);
                    // A question without a saved "a" is left out, even if text was typed for it
                    // but not validated.
                    if (json.has("a")) {
                        // The typed answer is escaped and keeps its line breaks.
                        sb.append("<b>" + json.getString("q") + "</b><br/>"
                                + TextUtils.htmlEncode(json.getString("a")).replace("\n", "<br/>") + "<br/><br/>");
                    }
                }
            }
        } catch (Exception ex) {
            // An error ends the loop early, but the footer below is still appended.
            ex.printStackTrace();
        }

        sb.append("<br/>Découvrez ADN :<br/>");
        sb.append("<a href=\"http://www.negotiation-handbook.example\">www.negotiation-handbook.example</a>");

        return sb.toString();
    }
}
