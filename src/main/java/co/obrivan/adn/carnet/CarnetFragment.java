package co.obrivan.adn.carnet;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.obrivan.adn.AdnApplication;
import co.obrivan.adn.R;

/*
 allows choice of chapter or theme
 
 carnet ("LIVRET"), c'est un Fragment
 il y a deux boutons : chapitre et thème
 
 quand on clique sur un bouton, on arrive sur la liste pacificat
 
 */

public class CarnetFragment extends Fragment {

	public CarnetFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((AdnApplication) getActivity().getApplication()).setTitle1("LIVRET");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_carnet, container, false);
		rootView.findViewById(R.id.carnet_chapter_button).setOnClickListener(chapterListener);
		rootView.findViewById(R.id.carnet_theme_button).setOnClickListener(themeListener);
		return rootView;
	}

	/**
	 * replace with no back stack entry, so Back does not return to this screen.
	 */
	View.OnClickListener chapterListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getFragmentManager().beginTransaction().replace(R.id.container, new PacificatFragment()).commit();
		}
	};

	/**
	 * Opens the same PacificatFragment as chapterListener.
	 */
	View.OnClickListener themeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getFragmentManager().beginTransaction().replace(R.id.container, new PacificatFragment()).commit();
		}
	};

}
