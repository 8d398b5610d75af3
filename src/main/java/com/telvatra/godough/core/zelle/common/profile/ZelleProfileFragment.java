/*
 * Shows the user's enrolled tokens in a RecyclerView and lets a token be opened, deleted or added.
 * onCreateView builds the list and calls getEnrolledTokens, which either creates the loader
 * callback through initEnrolledTokens or restarts the loader under LOADER_SETTINGS; each finished
 * load goes to updateUI, which rebuilds the adapter. A successful delete calls getEnrolledTokens
 * again, so the list reloads after every removal. Adding a token is passed to the host activity,
 * which must implement OnProfileWizard.
 */
package com.telvatra.godough.core.zelle.common.profile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZelleEnrolledTokens;
import com.telvatra.godough.core.zelle.model.ZellePostResponse;
import com.telvatra.godough.core.zelle.model.ZelleToken;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;

public class ZelleProfileFragment extends GoDoughFloatingActionButtonFragment{

    public static String TAG = ZelleProfileFragment.class.getSimpleName();
    public static final int LOADER_ID_PROFILE = 1;

    /**
     * Loader id that initEnrolledTokens and getEnrolledTokens use on the activity's support loader
     * manager, so both paths address the same token loader.
     */
    public static final int LOADER_SETTINGS = 414;
    public static final int REQUEST_IMAGE_CAPTURE = 1;
    public static final int SECURITYVERIFICATION = 2;
    private static final int REQUEST_CAMERA_PERMISSION = 300;

    private static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;


    /**
     * Delete task in flight; onError sets it back to null when the fragment still has an activity.
     */
    ZelleEnrolledTokenDeleteTask deleteTask;
    /**
     * Built once by initEnrolledTokens and reused by getEnrolledTokens to restart the loader;
     * while null, the next refresh goes through initEnrolledTokens instead.
     */
    GoDoughLoaderCallback<ZelleEnrolledTokens> enrolledTokensCallback;

    private boolean editMode = false;
    private RecyclerView tokenRecycler;
    private ZelleProfileTokensAdapter listAdapter;
    private ArrayList<ZelleToken> zelleTokens;

    /**
     * Shows the processing dialog, then runs the delete in the background. The runnable handed to
     * the callback calls deleteContact again with the same token, which gives the callback a way
     * to repeat the whole request, dialog included.
     */
    public void deleteContact(ZelleToken mToken) {
        showLoadingDialog(getString(R.string.zelle_ellipse_processing));
        ProfileTokenDeleteCallback callback = new ProfileTokenDeleteCallback(this, new AbstractActivity.SerializableRunnable() {

                @Override
                public void run() {
                    deleteContact(mToken);
                }
        });
        deleteTask = new ZelleEnrolledTokenDeleteTask(mToken,callback);
        deleteTask.execute();
    }

    /**
     * Opens the detail screen with the clicked token stored in the intent under PROFILE_TOKEN, so
     * the token type must be storable as an intent extra.
     */
    public void onTokenClicked(ZelleToken token)
    {
        Intent intent = new Intent(getActivity(), ZelleProfileTokenDetailFragmentActivity.class);
        intent.putExtra(ZelleProfileTokenDetailFragmentActivity.PROFILE_TOKEN, token);
        startActivity(intent);
    }

    @Override
    protected ArrayList<String> getValidationString() {
        return null;
    }

    /**
     * Result handler for a token delete; it closes the loading dialog on every outcome.
     */
    private class ProfileTokenDeleteCallback extends GoDoughSubmitTaskCallback<ZellePostResponse> {

        public ProfileTokenDeleteCallback(Fragment fragment,
                                       AbstractActivity.SerializableRunnable postSubmit) {
            super(fragment, postSubmit);

        }

        @Override
        public void onProgressUpdate(Integer i) {

        }


        /**
         * The base class gets the first chance to handle the error; only when it returns false is
         * a generic error dialog shown with the exception text. If the fragment has no activity,
         * nothing is shown and deleteTask is kept. Always returns true.
         */
        @Override
        public boolean onError(GoDoughException e) {

            dismissLoadingDialog();
            AbstractActivity activity = (AbstractActivity) getActivity();
            if (activity != null) {
                if (!super.onError(e)) {
                    activity.showDialog(getString(R.string.dg_error_title),e.getMessage());
                }
                deleteTask = null;
            }
            return true;
        }



        @Override
        public void onSuccess(ZellePostResponse response) {
            dismissLoadingDialog();
            if (getActivity() == null) {
                return;
            }
            // On success the user is told and the list reloads; a failed response shows its
            // message in an error dialog instead, and the list is not reloaded.
            if (response.isSuccess()) {
                // An empty server message falls back to the local contact-deleted text.
                String message = !response.getMessage().isEmpty() ? response.getMessage() : getString(R.string.zelle_contact_deleted);
                Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();
                getEnrolledTokens();
            } else {
                AbstractActivity activity = (AbstractActivity) getActivity();
                if (activity != null) {
                    activity.showDialog(getString(R.string.dg_error_title), response.getMessage());
                }
            }
        }
    }

    /**
     * Shows the loading dialog and registers a loader callback for the enrolled tokens.
     */
    private void initEnrolledTokens()
    {
        showLoadingDialog(getString(R.string.dg_loading));

        // Reload action for the callback: it posts initEnrolledTokens to a Handler on the current
        // thread's looper, so the rebuild runs on a later pass of the message loop.
        AbstractActivity.SerializableRunnable reloadRunnable = new AbstractActivity.SerializableRunnable() {
            private static final long serialVersionUID = 1L;

            @Override
            public void run() {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        initEnrolledTokens();
                    }
                });
            }

        };

        // Load results: completion closes the dialog and hands the data to updateUI; an error goes
        // to handleGeneralError, then onLoadErrorHandled closes the dialog.
        enrolledTokensCallback  = new GoDoughLoaderCallback<ZelleEnrolledTokens>(this, reloadRunnable) {
            private static final long serialVersionUID = 1L;

            @Override
            public Loader<ZelleEnrolledTokens> onCreateLoader(int id, Bundle args) {

                return new ZelleEnrolledTokensLoader(getActivity());
            }

            @Override
            public void onLoadComplete(Loader<ZelleEnrolledTokens> loader, ZelleEnrolledTokens data) {
                dismissLoadingDialog();
                updateUI(data);

            }


            @Override
            public void onLoadError(Loader<ZelleEnrolledTokens> loader, GoDoughException error) {
                handleGeneralError(error);
                onLoadErrorHandled(loader, error);
            }

            @Override
            public void onLoadErrorHandled(Loader<ZelleEnrolledTokens> loader, GoDoughException error) {
                dismissLoadingDialog();
            }

            @Override
            public void onLoaderReset(Loader<ZelleEnrolledTokens> loader) {

            }
        };
        // initLoader reuses an existing loader with this id and, if it already holds data,
        // delivers that data to this callback instead of loading again.
        getActivity().getSupportLoaderManager().initLoader(LOADER_SETTINGS, null, enrolledTokensCallback);
    }

    /**
     * Rebuilds the list from scratch on each load, with a new adapter that replaces the old one.
     * Null data or an empty token list gives an empty list; data with three tokens gives three
     * rows.
     */
    private void updateUI(ZelleEnrolledTokens data) {

        zelleTokens = new ArrayList<>();

        if(data!=null)
        {
            if (data.getZelleTokens().size()>0)
            {
                zelleTokens.addAll(data.getZelleTokens());

            }
        }
        listAdapter = new ZelleProfileTokensAdapter(this,zelleTokens);
        tokenRecycler.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The fragment instance is kept across configuration changes, so fields such as
        // enrolledTokensCallback stay set when the activity is recreated.
        setRetainInstance(true);

        getActivity().setTitle(R.string.zelle_my_info);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.zelle_profile, container, false);

        tokenRecycler = (RecyclerView)rootView.findViewById(R.id.token_list);
        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        tokenRecycler.setLayoutManager(layoutManager);
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.add_token_fab);
        // The click handler casts the host activity to OnProfileWizard, so a host that does not
        // implement it throws ClassCastException here.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnProfileWizard)getActivity()).onCreateProfileToken();
            }
        });

        // Runs each time the view is created, so a recreated view loads its tokens again.
        getEnrolledTokens();

        return rootView;

    }

    /**
     * Public refresh entry point: onCreateView, a successful delete and the activity's
     * onTokenAdded all call it.
     */
    public void getEnrolledTokens()
    {
        Loader loader = getActivity().getSupportLoaderManager().getLoader(LOADER_SETTINGS);
        // With no loader or no callback yet, this creates the callback and attaches it to the
        // loader. Otherwise it restarts the loader to fetch fresh data through the existing callback.
        if (loader == null || enrolledTokensCallback == null) {
            initEnrolledTokens();
        } else {
            showLoadingDialog(getString(R.string.dg_loading));
            getActivity().getSupportLoaderManager().restartLoader(LOADER_SETTINGS, null, enrolledTokensCallback);
        }
    }
}
