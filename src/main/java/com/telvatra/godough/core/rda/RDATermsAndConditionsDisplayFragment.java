/*
 * Shows the deposit terms and conditions as HTML in a web view. On first display, the fragment
 * starts a loader under the activity's loader manager and shows a loading dialog. When the load
 * completes, the HTML is kept in a field and rendered. If the view is rebuilt while the field is
 * set, the kept text is shown again without reloading. On a load error, the general error handler
 * runs and the dialog is dismissed. The retry action given to the callbacks starts the load again.
 */
package com.telvatra.godough.core.rda;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.rda.model.RDATermsAndConditions;
import com.telvatra.godough.core.rda.registration.RDARegistrationFragmentActivity;
import com.telvatra.godough.core.rda.registration.RDATermsAndConditionsLoader;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.widgets.GoDoughWebView;
import com.telvatra.godough.error.GoDoughException;

public class RDATermsAndConditionsDisplayFragment extends GoDoughFragment {
	
	private GoDoughWebView terms;
	private String termsAndConditions;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.rda_terms_and_conditions_display_fragment,container,false);
		
		terms = (GoDoughWebView) view.findViewById(R.id.rdaterms);
		// Both settings are turned off so the web view lays the text out at the view's own width.
		terms.getSettings().setLoadWithOverviewMode(false);
		terms.getSettings().setUseWideViewPort(false);

		if(termsAndConditions == null){
			loadData();
		}else{
			initUI();
		}
		
		return view;
	}
	
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
	protected void loadData() {
		showLoadingDialog();
		RDATermsAndConditionsLoaderCallbacks depositLoaderCallbacks = new RDATermsAndConditionsLoaderCallbacks(this,new AbstractActivity.SerializableRunnable() {
			private static final long serialVersionUID = 1L;
			@Override
			public void run() {
				// The reload is posted to the main thread's queue rather than run inside the retry
				// callback.
				new Handler().post(new Runnable(){
					@Override
					public void run() {
						loadData();
					}
				});
			}
		});
		// Checked again so a retry that comes after the text has arrived does not start the
		// loader.
		if (termsAndConditions == null ){
			getActivity().getSupportLoaderManager().initLoader(RDARegistrationFragmentActivity.RDA_T_C_LOADER, null, depositLoaderCallbacks);
		}
	}

	public void initUI(){
		// With a null base URL, the text is loaded as an HTML string and not fetched from a URL.
		terms.loadDataWithBaseURL(null,termsAndConditions, "text/html", "UTF-8", null);
		terms.invalidate();
	}

	private class RDATermsAndConditionsLoaderCallbacks extends GoDoughLoaderCallback<RDATermsAndConditions> {

		private static final long serialVersionUID = 1L;

		public RDATermsAndConditionsLoaderCallbacks(Fragment callingFragment, AbstractActivity.SerializableRunnable retry) {
			super(callingFragment, retry);
		}

		@Override
		public Loader<RDATermsAndConditions> onCreateLoader(int id, Bundle bundle) {
			return new RDATermsAndConditionsLoader(GoDoughApp.getApp(),false);
		}

		@Override
		public void onLoadComplete(Loader<RDATermsAndConditions> loader, RDATermsAndConditions data) {
			RDATermsAndConditionsDisplayFragment.this.dismissLoadingDialog();
			// Stored so that a later onCreateView can show the text without loading it again.
			termsAndConditions=data.getRdaTermsAndConditions();
			initUI();
		}

		@Override
        public void onLoadError(Loader<RDATermsAndConditions> loader,GoDoughException e) {
            handleGeneralError(e);
			// Delegates so that the dialog is dismissed after the general error handling.
			onLoadErrorHandled(loader,e);
        }

		@Override
        public void onLoadErrorHandled(Loader<RDATermsAndConditions> loader,GoDoughException e) {
			RDATermsAndConditionsDisplayFragment.this.dismissLoadingDialog();
        }
	}
}
