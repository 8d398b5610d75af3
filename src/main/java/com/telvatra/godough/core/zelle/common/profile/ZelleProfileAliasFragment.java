/*
 * Screen that lists the user's unenrolled Zelle tokens as selectable aliases, followed by an
 * add-new row. onCreateView starts a loader for ZelleUnenrolledTokens; on success,
 * setupContactAdapter builds the list and may pop up a pending payment dialog. A radio pick in
 * ZelleProfileAliasAdapter calls onAliasClicked, which records the alias name and re-evaluates the
 * continue button. Continue hands that name to the host's requestVerificationCode, while tapping
 * the add-new row calls onAddAlias.
 */
package com.telvatra.godough.core.zelle.common.profile;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZelleUnenrolledTokens;
import com.telvatra.godough.core.zelle.model.ZelleUnregisteredToken;
import com.telvatra.godough.core.zelle.model.ZelleUserAvailableAlias;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.List;

public class ZelleProfileAliasFragment extends GoDoughFloatingActionButtonFragment implements ZelleProfileAliasAdapter.ZelleProfileAliasAction {

    private static final String CAMERA_PERMISSION = "android.permission.CAMERA";
    private static final int REQUEST_CAMERA_PERMISSION = 300;
    public static String TAG = ZelleProfileAliasFragment.class.getSimpleName();
    ListView availableList;
    String participantContact;
    ActionButton continueBtn;
    ZelleProfileAliasAdapter adapter;
    private ArrayList<ZelleUserAvailableAlias> availableAliases;
    private boolean editMode = false;
    /**
     * Loader id passed to restartLoader.
     */
    public static final int LOADER_SETTINGS = 415;


    private void initSettingsLoader() {
        // The dialog is dismissed on success and in onLoadErrorHandled.
        showLoadingDialog(getString(R.string.dg_loading));
        GoDoughLoaderCallback<ZelleUnenrolledTokens> onLoadComplete = new GoDoughLoaderCallback<ZelleUnenrolledTokens>(this, new AbstractActivity.SerializableRunnable() {

            private static final long serialVersionUID = 1L;

            @Override
            public void run() {
                // This runnable, handed to the callback, repeats the whole load through
                // Handler.post. The restart therefore happens on a later turn of the current
                // thread's message loop rather than inside the call.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        initSettingsLoader();
                    }
                });
            }

        }) {

            private static final long serialVersionUID = 1L;


            @Override
            public Loader<ZelleUnenrolledTokens> onCreateLoader(int id, Bundle args) {
                return new ZelleUnenrolledTokensLoader(getActivity());
            }

            @Override
            public void onLoadComplete(Loader<ZelleUnenrolledTokens> loader, ZelleUnenrolledTokens settingsList) {
                dismissLoadingDialog();
                setupContactAdapter(settingsList);
            }

            @Override
            public void onLoadError(Loader<ZelleUnenrolledTokens> loader, GoDoughException error) {
                // General error handling runs before onLoadErrorHandled, which closes the loading
                // dialog.
                handleGeneralError(error);
                onLoadErrorHandled(loader, error);
            }

            @Override
            public void onLoadErrorHandled(Loader<ZelleUnenrolledTokens> loader, GoDoughException error) {
                dismissLoadingDialog();
            }

            @Override
            public void onLoaderReset(Loader<ZelleUnenrolledTokens> loader) {
            }
        };
        // restartLoader drops any existing loader with this id and starts a fresh one, so each
        // call re-fetches. The loader is registered on the activity's loader manager, not the
        // fragment's.
        getActivity().getSupportLoaderManager().restartLoader(LOADER_SETTINGS, null, onLoadComplete);
    }

    private void setupContactAdapter(ZelleUnenrolledTokens settingsList) {
        availableAliases = new ArrayList<ZelleUserAvailableAlias>();
        List<ZelleUserAvailableAlias> pendingList = new ArrayList<ZelleUserAvailableAlias>();

        // A null result adds no aliases, leaving only the add-new row.
        if (settingsList != null) {
            for (ZelleUnregisteredToken unregisteredToken : settingsList.getZelleUnenrolledTokens()) {
                ZelleUserAvailableAlias alias = new ZelleUserAvailableAlias(unregisteredToken.getKey(), unregisteredToken.getPendingPaymentCount());
                availableAliases.add(alias);
                if (unregisteredToken.getPendingPaymentCount() > 0) {
                    pendingList.add(alias);
                }
            }


        }
        // The pending payment dialog appears only when exactly one alias has pending payments and
        // the screen is not in edit mode. Counts of 0, 2, 0 show it for the second alias, while
        // counts of 2 and 1 show none.
        if (pendingList.size() == 1 && editMode == false) {
            ZelleUserAvailableAlias pendingAlias = pendingList.get(0);
            showPendingPaymentFragment(pendingAlias.getName());
        }
        // Appended last, after all token aliases, so it never shifts the alias positions used by
        // onAliasClicked.
        availableAliases.add(new ZelleUserAvailableAlias(true));
        availableList.setVisibility(availableAliases.isEmpty() ? View.GONE : View.VISIBLE);
        adapter = new ZelleProfileAliasAdapter(getActivity(), availableAliases, R.layout.zelle_available_token_item, this);
        availableList.setAdapter(adapter);
         availableList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions index availableAliases directly, since the adapter was built on that
                // same list. Only the add-new row reacts here; alias rows act through their radio
                // buttons.
                ZelleUserAvailableAlias alias = availableAliases.get(position);
                if (alias.isAddNew()) {
                    ((OnProfileWizard) getActivity()).onAddAlias();
                }
            }
        });
    }

    private void showPendingPaymentFragment(String alias) {
        // Shown through the child fragment manager, tagged with the dialog's simple class name.
        FragmentManager manager = getChildFragmentManager();
        ZelleProfilePendingPaymentFragment fragment = new ZelleProfilePendingPaymentFragment();
        fragment.setAlias(alias);
        fragment.show(manager, ZelleProfilePendingPaymentFragment.class.getSimpleName());
    }

    @Override
    public ActionButton getContinueActionButton() {
        return continueBtn;
    }

    @Override
    protected ArrayList<String> getValidationString() {
        ArrayList<String> validationArray = new ArrayList<>();
        // participantContact is set only by onAliasClicked, so this list is non-empty until an
        // alias is picked.
        if (TextUtils.isEmpty(participantContact)) {
            validationArray.add("Valid Phone number or email required");
        }

        return validationArray;
    }

    @Override
    public void onAliasClicked(int pos) {
        // pos is the row tag from the adapter and indexes the same list.
        participantContact = availableAliases.get(pos).getName();
        continueBtn.setEnabled(isInputComplete());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Read in onAttach, before onCreateView starts the loader, so setupContactAdapter sees the
        // value.
        if(getActivity().getIntent().hasExtra("EDITMODE")){
            editMode = getActivity().getIntent().getBooleanExtra("EDITMODE", false);
        }

        getActivity().setTitle(R.string.zelle_send_money_with);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.zelle_available_tokens, container, false);
        availableList = (ListView) view.findViewById(R.id.phone_email_list);
        continueBtn = (ActionButton) view.findViewById(R.id.btn_continue);


        continueBtn.setEnabled(false);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnProfileWizard onProfileWizard = ((OnProfileWizard) getActivity());
                // The alias name goes out as stored, without the digit stripping the add screen
                // applies.
                onProfileWizard.requestVerificationCode(participantContact);
            }
        });
        // Started after availableList is found, because setupContactAdapter writes to it; each new
        // view restarts the load.
        initSettingsLoader();
        return view;
    }

}
