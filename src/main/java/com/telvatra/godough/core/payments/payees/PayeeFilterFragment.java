/*
 * Lets the user choose one of three payee filters (all, favorites or non-favorites) with radio
 * buttons. The choice is held in filterType for the host to read through getFilterType. The
 * starting value comes from the intent's payee_filter extra, read in onCreate, which onCreateView
 * uses to preselect a button.
 */
package com.telvatra.godough.core.payments.payees;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.Nullable;

import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.payments.R;

public class PayeeFilterFragment extends GoDoughFragment  implements android.view.View.OnClickListener{

	
	public static String PAYEE_FILTER = "payee_filter";
	
	public static final String PAYEE_FILTER_ALL = "all";
	public static final String PAYEE_FILTER_FAVORITES = "favorites";
	public static final String PAYEE_FILTER_NON_FAVORITES = "nonfavorites";
	
	String filterType;

	
			
	public String getFilterType() {
		return filterType;
	}

	@Override
	public void onClick(View view) {
		
		((RadioButton) view).isChecked();
		
		// Maps the clicked button's id to a filter string; a click from any other view leaves
		// filterType unchanged.
		if (view.getId() == R.id.radio_all) {
			filterType = PAYEE_FILTER_ALL;
		} else if (view.getId() == R.id.radio_favorites) {
			filterType = PAYEE_FILTER_FAVORITES;
		} else if (view.getId() == R.id.radio_non_favorite) {
			filterType = PAYEE_FILTER_NON_FAVORITES;
		}

	}
	
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		filterType = getActivity().getIntent().getStringExtra(PAYEE_FILTER);
	}
	
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		

		LinearLayout filterPayeesPanel =  (LinearLayout)inflater.inflate(R.layout.payees_filter_fragment, container, false);

		RadioButton radioButtonAll = (RadioButton) filterPayeesPanel.findViewById(R.id.radio_all);
		RadioButton radioButtonFavorites = (RadioButton) filterPayeesPanel.findViewById(R.id.radio_favorites);
		RadioButton radioButtonNonFavorites = (RadioButton) filterPayeesPanel.findViewById(R.id.radio_non_favorite);
		
		radioButtonAll.setOnClickListener(this);
		radioButtonFavorites.setOnClickListener(this);
		radioButtonNonFavorites.setOnClickListener(this);
		
		
		// A known value checks its matching button, while an unknown non-null value checks none
		// and is kept as it is. With no extra, all is checked and stored, so getFilterType returns
		// a non-null value once the view is built.
		if(filterType != null){
			switch(filterType) {
				case PAYEE_FILTER_ALL:
					radioButtonAll.setChecked(true);
					break;
				case PAYEE_FILTER_FAVORITES:
					radioButtonFavorites.setChecked(true);
					break;
				case PAYEE_FILTER_NON_FAVORITES:
					radioButtonNonFavorites.setChecked(true);
					break;
			}
		}else{
			radioButtonAll.setChecked(true);
			filterType = PAYEE_FILTER_ALL;
		}

		return filterPayeesPanel;
	}

}
