/*
 * One fiche row, stored by OrmLite and filled from the service's JSON; it is Serializable so lists
 * of it can travel in fragment arguments.
 */
package co.obrivan.adn.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONObject;

@DatabaseTable(tableName = "Fiche")
public class Fiche implements Serializable {
	/**
	 * Local key assigned by the database, separate from remoteId, which is the service's id.
	 */
	@DatabaseField(generatedId = true)
	public int id;

	@DatabaseField(canBeNull = true)
	public Integer remoteId;

	@DatabaseField(canBeNull = true)
	public Integer level;

	@DatabaseField(canBeNull = true)
	public Integer chapter;

	@DatabaseField(canBeNull = true)
	public Integer theme;

	@DatabaseField(canBeNull = true)
	public String title;

	@DatabaseField(canBeNull = true)
	public String content;

	@DatabaseField(canBeNull = true)
	public String keywords;

	/**
	 * Copies only keys that are present and not null, so fields already set stay as they are; an
	 * exception, such as a value that cannot be read as a number, stops copying at that key and is
	 * only printed.
	 */
	public void set(JSONObject pJSonObject) {
		try {
			if (!pJSonObject.isNull("id"))
				this.remoteId = pJSonObject.getInt("id");
			if (!pJSonObject.isNull("level_id"))
				this.level = pJSonObject.getInt("level_id");
			if (!pJSonObject.isNull("chapitre_id"))
				this.chapter = pJSonObject.getInt("chapitre_id");
			if (!pJSonObject.isNull("theme_id"))
				this.theme = pJSonObject.getInt("theme_id");
			if (!pJSonObject.isNull("titre"))
				this.title = pJSonObject.getString("titre");
			if (!pJSonObject.isNull("contenu"))
				this.content = pJSonObject.getString("contenu");
			if (!pJSonObject.isNull("keywords"))
				this.keywords = pJSonObject.getString("keywords");
		} catch (Exception pException) {
			pException.printStackTrace();
		}
	}
}
