/*
 * Keeps the local fiche table filled from the service by working through a shared queue of remote
 * ids, one download at a time. loadDiscoverFiches and clearAndLoadFiches fill the queue and call
 * startLoading. loadNextFiche then takes the head id, fetches and stores it, removes it whatever
 * the response, and calls itself again from the callback until the queue is empty. The query
 * methods read the table and return an empty list when a query fails.
 */
package co.obrivan.adn.database;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import co.obrivan.adn.AdnApplication;
import co.obrivan.adn.R;
import co.obrivan.adn.api.FicheApiManager;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public final class FicheManager {
	private static final String TAG = "FicheManager";
	/**
	 * Remote ids of the fiches the discover queries look for.
	 */
	private static final List<Integer> DISCOVER_FICHES = Arrays.asList(10, 17, 4, 13, 14);
	private static final ArrayList<Integer> mFichesToLoad = new ArrayList<Integer>();
	/**
	 * True while a download chain is running; startLoading checks it so that a second chain is not
	 * started.
	 */
	private static boolean mReloading = false; // TODO locker

	public static final void loadDiscoverFiches() {
		// Only the count is compared: with 3 of the 5 stored, all 5 ids are queued, and the ones
		// already stored are deleted and fetched again by loadNextFiche.
		if (getDiscoverFiches().size() != DISCOVER_FICHES.size()) {
			mFichesToLoad.addAll(DISCOVER_FICHES);
			startLoading();
		}
	}

	public static final void clearAndLoadFiches(JSONArray pAllFicheIds) {
		try {
			Dao<Fiche, String> ficheDao = getDBHelper().getFicheDao();
			// Every stored fiche is deleted before the queue is replaced by the given ids.
			ficheDao.delete(ficheDao.queryForAll());

			mFichesToLoad.clear();
			for (int i = 0; i < pAllFicheIds.length(); i++) {
				// Each element must be an Integer; otherwise the exception is printed and loading
				// is not started.
				mFichesToLoad.add((Integer) pAllFicheIds.get(i));
			}
			Toast.makeText(getContext(), R.string.fiche_loading_start_download, Toast.LENGTH_LONG).show();
			startLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static List<Fiche> getFicheByLevel(int pLevelID) {
		List<Fiche> fichesList = new ArrayList<Fiche>();
		try {
			Dao<Fiche, String> ficheDAO = getDBHelper().getFicheDao();
			QueryBuilder<Fiche, String> lQuery = ficheDAO.queryBuilder();
			// Results come sorted by chapter ascending, while the chapter query below sorts by
			// title.
			lQuery.where().eq("level", pLevelID);
			lQuery.orderBy("chapter", true);
			fichesList.addAll(lQuery.query());
		} catch (Exception pException) {
			pException.printStackTrace();
		}
		return fichesList;
	}

	public static List<Fiche> getFicheByChapter(int pChapterId) {
		List<Fiche> fichesList = new ArrayList<Fiche>();
		try {
			Dao<Fiche, String> ficheDAO = getDBHelper().getFicheDao();
			QueryBuilder<Fiche, String> lQuery = ficheDAO.queryBuilder();
			lQuery.where().eq("chapter", pChapterId);
			lQuery.orderBy("title", true);
			fichesList.addAll(lQuery.query());
		} catch (Exception pException) {
			pException.printStackTrace();
		}
		return fichesList;
	}

	private static final Context getContext() {
		return AdnApplication.getInstance().getApplicationContext();
	}

	private static final DatabaseHelper getDBHelper() {
		return AdnApplication.getInstance().getDBHelper();
	}

	public static final List<Fiche> getDiscoverFiches() {
		List<Fiche> ficheList = new ArrayList<Fiche>();
		DatabaseHelper dbHelper = getDBHelper();
		try {
			Dao<Fiche, String> ficheDAO = dbHelper.getFicheDao();
			QueryBuilder<Fiche, String> lQuery = ficheDAO.queryBuilder();
			lQuery.where().in("remoteId", DISCOVER_FICHES);
			ficheList.addAll(lQuery.query());
		} catch (Exception pException) {
			pException.printStackTrace();
		}
		return ficheList;
	}

	/**
	 * Starts the download of the queued fiches, unless one is under way: that one goes on with
	 * the ids now queued.
	 */
	private static final void startLoading() {
		if (!mReloading) {
			mReloading = true;
			loadNextFiche();
		}
	}

	private static final void loadNextFiche() {
		// An empty queue ends the chain: the flag is cleared so the next startLoading can begin a
		// new one.
		if (mFichesToLoad.size() == 0) {
			mReloading = false;
			Toast.makeText(getContext(), R.string.fiche_loading_end_download, Toast.LENGTH_SHORT).show();
		} else {
			try {
				final Integer ficheId = mFichesToLoad.get(0);
				final DatabaseHelper dbHelper = getDBHelper();
				// SelectArg passes the id as a bound argument.
				Fiche fiche = dbHelper.getFicheDao().queryBuilder().where().eq("remoteId", new SelectArg(ficheId)).queryForFirst();
				if (fiche == null) {
					Log.d(TAG, "Loading fiche with id: " + ficheId);
					FicheApiManager.getFiche(ficheId, new JsonHttpResponseHandler() {
						public void onSuccess(int pStatusCode, Header[] pHeaders, JSONObject pResponse) {
							super.onSuccess(pStatusCode, pHeaders, pResponse);
							try {
								// Only a success value of 1 stores a fiche.
								if (pResponse.getInt("success") == 1) {
									Fiche freshFiche = new Fiche();
									freshFiche.set(pResponse.getJSONObject("data"));
									dbHelper.getFicheDao().create(freshFiche);
								}
							} catch (Exception pException) {
								pException.printStackTrace();
							}
							// A fiche the service cannot give is skipped
							mFichesToLoad.remove(ficheId);
							loadNextFiche();
						}

						public void onFailure(int pStatusCode, Header[] pHeaders, Throwable pThrowable, JSONObject pResponse) {
							super.onFailure(pStatusCode, pHeaders, pThrowable, pResponse);
							// ficheId is an Integer, so remove takes out the first equal entry
							// rather than the entry at that index.
							mFichesToLoad.remove(ficheId);
							loadNextFiche();
						}

						public void onFailure(int pStatusCode, Header[] pHeaders, String pResponse, Throwable pThrowable) {
							super.onFailure(pStatusCode, pHeaders, pResponse, pThrowable);
							mFichesToLoad.remove(ficheId);
							loadNextFiche();
						}
					});
				} else {
					// A fiche already stored is deleted and its id stays at the head of the queue,
					// so the next call finds nothing and downloads it afresh.
					dbHelper.getFicheDao().delete(fiche);
					loadNextFiche();
				}
			} catch (Exception pException) {
				pException.printStackTrace();
			}
		}
	}
}
