package co.obrivan.adn.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class ContextManagerUtils {

	/**
	 * Vérifie si le phone est connecté à internet
	 * 
	 * @param context
	 *            : contexte de l'appli
	 */
	public static boolean internetConnectionIsAvailable(Context context) {
		boolean status = false;
		// Each missing permission is logged and reported as no connection, without querying the
		// system service.
		if (context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_DENIED) {
			System.err
					.println("internetConnectionIsAvailable returns false caused by missing permission: "
							+ android.Manifest.permission.INTERNET);
		} else if (context
				.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED) {
			System.err
					.println("internetConnectionIsAvailable returns false caused by missing permission: "
							+ android.Manifest.permission.ACCESS_NETWORK_STATE);
		} else {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The active network info is null when no network is up, hence the null check before
			// reading its state.
			NetworkInfo info = cm.getActiveNetworkInfo();
			// Requires both isConnected and the detailed CONNECTED state, so connecting or
			// suspended networks count as unavailable.
			status = (info != null && info.isConnected() && info
					.getDetailedState() == NetworkInfo.DetailedState.CONNECTED);
		}
		return status;
	}

	/**
	 * Vérifie si le phone peut passer des appels
	 * 
	 * @param context
	 *            : contexte de l'appli
	 */
	public static boolean deviceCanMakePhoneCall(Context context) {
		boolean status = false;
		if (context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
			System.err
					.println("deviceCanMakePhoneCall returns false caused by missing permission: "
							+ android.Manifest.permission.READ_PHONE_STATE);
		} else {
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A phone radio is what calls need; the SIM may store no line number.
			status = telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
		}
		return status;
	}
}
