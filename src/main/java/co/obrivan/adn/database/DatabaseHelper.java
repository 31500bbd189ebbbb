/*
 * Opens the local SQLite database holding the single Fiche table through OrmLite and caches its
 * DAO until the helper is closed.
 */
package co.obrivan.adn.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "AdnDB";
	private static final int DATABASE_VERSION = 1;

	private Dao<Fiche, String> mFicheDao = null;

	public DatabaseHelper(Context pContext) {
		super(pContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Fiche.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Any version change drops the table and recreates it empty, so stored fiches are lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase pDatabase, ConnectionSource pConnectionSource, int pOldVersion, int pNewVersion) {
		try {
			TableUtils.dropTable(pConnectionSource, Fiche.class, true);
			onCreate(pDatabase, pConnectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void close() {
		super.close();
		// Clearing the cache makes the next getFicheDao call fetch a DAO again.
		mFicheDao = null;
	}

	//
	//	TABLES / DAOS GETTER
	//

	public Dao<Fiche, String> getFicheDao() {
		// Created on first use; if that fails the error is printed and null is returned, and the
		// next call tries again.
		if (mFicheDao == null) {
			try {
				mFicheDao = getDao(Fiche.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mFicheDao;
	}
}
