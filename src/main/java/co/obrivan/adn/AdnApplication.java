/*
 * Holds process-wide app state: a database helper, two title strings and a static reference to
 * itself, all set in onCreate, which also triggers loading of the discover fiches.
 */
package co.obrivan.adn;

import android.app.Application;
import android.content.SharedPreferences;

import co.obrivan.adn.database.DatabaseHelper;
import co.obrivan.adn.database.FicheManager;

import java.util.ArrayList;

public class AdnApplication extends Application {
    private static AdnApplication mSharedInstance;
	private DatabaseHelper mDbHelper;
	private String mTitle1;
	private String mTitle2;
    private ArrayList<Integer> mFichesToLoad;

	@Override
	public void onCreate()
	{
	    super.onCreate();
		mDbHelper = new DatabaseHelper(this);
		mTitle1 = "";
		mTitle2 = "";
		mSharedInstance = this;

        FicheManager.loadDiscoverFiches();
	}
	
	public static AdnApplication getInstance()
	{
		// Returns null until onCreate has run.
		return mSharedInstance;
	}
	
	public DatabaseHelper getDBHelper() {
		return mDbHelper;
	}
	
	public void setTitle1(String title1) {
		mTitle1 = title1;
	}
	
	public String getTitle1() 
	{
		return mTitle1;
	}
	
	public void setTitle2(String title2) 
	{
		mTitle2 = title2;
	}
	
	public String getTitle2() 
	{
		return mTitle2;
	}

    public void logout()
    {
        SharedPreferences prefs = this.getSharedPreferences("co.obrivan.adn", MODE_PRIVATE);
        // Only the logged_in key is removed, so other preferences stay; commit writes
        // synchronously.
        prefs.edit().remove("logged_in").commit();
    }
}
