/*
 * Shows the user's Zelle recipients in a searchable list, with screens to add, open and delete
 * entries. Each time the fragment becomes visible, initRecipientListLoader shows a loading dialog
 * and starts or restarts loader 0x67. The loader's completion callback either sorts the results
 * into a fresh adapter or shows the empty-state section. Typing in the search box filters that
 * adapter. A successful delete, or an OK result from the add or detail screens, restarts the same
 * loader, so the list is fetched again after every change.
 */
package com.telvatra.godough.core.zelle.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.GoDoughPermissionHandler;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.common.recipient.ZelleRecipientAddFragmentActivity;
import com.telvatra.godough.core.zelle.common.recipient.ZelleRecipientDeleteTask;
import com.telvatra.godough.core.zelle.common.recipient.ZelleRecipientsLoader;
import com.telvatra.godough.core.zelle.model.ZellePostResponse;
import com.telvatra.godough.core.zelle.model.ZelleRecipient;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ZelleActivityRecipientsFragment extends GoDoughFloatingActionButtonFragment {
  public static final String TAG = ZelleActivityRecipientsFragment.class.getSimpleName();
  public static final int LOADER_ID_RECIPIENTS = 0x67;
  /**
   * Request codes for startActivityForResult. onActivityResult never compares them, so an OK
   * result from either screen triggers the same reload.
   */
  public static final int VIEW_RECIPIENT = 21;
  public static final int ADD_RECIPIENT = 20;
  /**
   * Holds the running delete task. The error callback clears it, but only while an activity is
   * attached.
   */
  ZelleRecipientDeleteTask deleteTask;
  private ZelleActivityRecipientsAdapter listAdapter;
  private RecyclerView contactList;
  private EditText searchText;
  private ArrayList<ZelleRecipient> zelleRecipients;
  private LinearLayout mainLayout;
  private LinearLayout noContactsSection;
  private LinearLayout contactsSection;
  /**
   * Built anew on each initRecipientListLoader call. The delete success path and onActivityResult
   * reuse it when restarting the loader, so those paths expect the list loader to have been set up
   * first.
   */
  GoDoughLoaderCallback<List<ZelleRecipient>> recipientsCallbacks;
  GoDoughPermissionHandler gph;

  @Override
  protected ArrayList<String> getValidationString() {
    return null;
  }

  /**
   * Only afterTextChanged acts. It lower-cases the whole box text with the default locale and
   * passes it to the adapter's filter. Before the first load completes there is no adapter, so the
   * text is ignored.
   */
  TextWatcher searchContacts = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
      String text = searchText.getText().toString().toLowerCase(Locale.getDefault());
      if (listAdapter != null) {
        listAdapter.filter(text);
      }
    }
  };

  /**
   * Builds the loader callbacks and starts loader 0x67 under a loading dialog. The runnable given
   * to GoDoughLoaderCallback calls this method again, posted through a new Handler. The rerun
   * therefore happens after the current message, not inside the code that invoked the runnable.
   */
  private void initRecipientListLoader() {
    showLoadingDialog();
    AbstractActivity.SerializableRunnable runnable = new AbstractActivity.SerializableRunnable() {
      private static final long serialVersionUID = 1L;

      @Override
      public void run() {
        new Handler().post(new Runnable() {
          @Override
          public void run() {
            initRecipientListLoader();
          }
        });
      }
    };
    recipientsCallbacks = new GoDoughLoaderCallback<List<ZelleRecipient>>(this, runnable) {
      @Override
      public Loader<List<ZelleRecipient>> onCreateLoader(int id, Bundle bundle) {
        return new ZelleRecipientsLoader(getActivity(), false);
      }

      @Override
      public void onLoadComplete(Loader<List<ZelleRecipient>> loader, List<ZelleRecipient> data) {
        // The dialog is dismissed before the list is rebuilt, for both empty and non-empty
        // results.
        dismissLoadingDialog();
        setupAdapters(data);
      }

      @Override
      public void onLoadError(Loader<List<ZelleRecipient>> loader, GoDoughException error) {
        // handleGeneralError reports the failure. onLoadErrorHandled is then called directly so
        // the loading dialog is dismissed on this path as well.
        handleGeneralError(error);
        onLoadErrorHandled(loader, error);
      }

      @Override
      public void onLoadErrorHandled(Loader<List<ZelleRecipient>> loader, GoDoughException error) {
        dismissLoadingDialog();
      }

      @Override
      public void onLoaderReset(Loader<List<ZelleRecipient>> loader) {

      }
    };
    // If the loader already exists, restartLoader discards its old data and fetches again with the
    // new callbacks. initLoader on an existing loader would reuse it and could redeliver its
    // cached result instead of refetching.
    if (getActivity().getSupportLoaderManager().getLoader(LOADER_ID_RECIPIENTS) != null) {
      getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_RECIPIENTS, null, recipientsCallbacks);
    } else {
      getActivity().getSupportLoaderManager().initLoader(LOADER_ID_RECIPIENTS, null, recipientsCallbacks);
    }
  }

  /**
   * Always replaces zelleRecipients with a new list. For null or empty data it shows the
   * no-contacts section and leaves any earlier adapter in place. Otherwise it copies the data,
   * sorts it in ZelleRecipient's natural order and wraps it in a new adapter.
   */
  private void setupAdapters(List<ZelleRecipient> accounts) {
    zelleRecipients = new ArrayList<>();
    if (accounts == null || accounts.isEmpty()) {
      contactsSection.setVisibility(View.GONE);
      noContactsSection.setVisibility(View.VISIBLE);
    } else {
      contactsSection.setVisibility(View.VISIBLE);
      noContactsSection.setVisibility(View.GONE);
      zelleRecipients.clear();
      zelleRecipients.addAll(accounts);
      Collections.sort(zelleRecipients);
      listAdapter = new ZelleActivityRecipientsAdapter(this, zelleRecipients);
      contactList.setAdapter(listAdapter);
      listAdapter.notifyDataSetChanged();
      String searchString = searchText.getText().toString().toLowerCase(Locale.getDefault());
      // Emptying the box fires searchContacts, so the new adapter immediately receives filter("")
      // and shows every entry.
      if (searchString != null && !searchString.isEmpty()) {
        searchText.setText("");
      }
    }
  }

  /**
   * Shows a processing dialog, then runs the delete task. The task's callback holds a runnable
   * that calls deleteRecipient again for the same recipient whenever the base callback runs it.
   * Results arrive in ZelleRecipientDeleteCallback.
   */
  public void deleteRecipient(final ZelleRecipient rec) {
    showLoadingDialog(getString(R.string.zelle_ellipse_processing));
    ZelleRecipientDeleteCallback callback = new ZelleRecipientDeleteCallback(this, new AbstractActivity.SerializableRunnable() {
      @Override
      public void run() {
        deleteRecipient(rec);
      }
    });
    deleteTask = new ZelleRecipientDeleteTask(rec, callback);
    deleteTask.execute();
  }

  /**
   * Receives the delete task's outcome. Each path dismisses the processing dialog first.
   */
  private class ZelleRecipientDeleteCallback extends GoDoughSubmitTaskCallback<ZellePostResponse> {

    public ZelleRecipientDeleteCallback(Fragment fragment, AbstractActivity.SerializableRunnable runnable) {
      super(fragment, runnable);
    }

    /**
     * super.onError is tried first, and only when it returns false is the exception message shown
     * in an error dialog. Returns true in every case. With no activity attached, nothing is shown
     * and deleteTask is kept.
     */
    @Override
    public boolean onError(GoDoughException ex) {
      dismissLoadingDialog();
      AbstractActivity activity = (AbstractActivity) getActivity();
      if (activity != null) {
        if (!super.onError(ex)) {
          activity.showDialog(getString(R.string.dg_error_title), ex.getMessage());
        }
        deleteTask = null;
      }
      return true;
    }

    @Override
    public void onProgressUpdate(Integer progress) {

    }

    /**
     * Returns early if the fragment is detached. A successful response toasts the server message,
     * or the default text when the message is empty, then reloads the list. A failed response
     * shows its message in an error dialog.
     */
    @Override
    public void onSuccess(ZellePostResponse result) {
      dismissLoadingDialog();
      if (getActivity() == null) {
        return;
      }
      if (result.isSuccess()) {
        String message = !result.getMessage().isEmpty() ? result.getMessage() : getString(R.string.zelle_recipient_deleted);
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        Loader loader = getActivity().getSupportLoaderManager().getLoader(LOADER_ID_RECIPIENTS);
        // With no loader 0x67 yet, the full setup runs. Otherwise the loader is restarted with the
        // existing callbacks under a new loading dialog.
        if (loader == null) {
          initRecipientListLoader();
        } else {
          showLoadingDialog();
          getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_RECIPIENTS, null, recipientsCallbacks);
        }
      } else {
        AbstractActivity activity = (AbstractActivity) getActivity();
        if (activity != null) {
          activity.showDialog(getString(R.string.dg_error_title), result.getMessage());
        }
      }
    }

  }

  @Override
  public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.zelle_manage_recipients, container, false);
    mainLayout = (LinearLayout) view.findViewById(R.id.layout);
    contactsSection = (LinearLayout) view.findViewById(R.id.contacts_section);
    noContactsSection = (LinearLayout) view.findViewById(R.id.zelle_no_contacts);
    contactList = (RecyclerView) view.findViewById(R.id.contact_list);
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
    contactList.setLayoutManager(mLayoutManager);
    searchText = (EditText) view.findViewById(R.id.search_edit);
    searchText.addTextChangedListener(searchContacts);
    View searchClear = view.findViewById(R.id.search_clear);
    searchClear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Emptying the box triggers searchContacts, which resets the filter. Focus then moves to
        // the main layout so the keyboard can be hidden.
        searchText.setText("");
        mainLayout.requestFocus();
        hideKeyBoard();
      }
    });
    FloatingActionButton addContactFab = (FloatingActionButton) view.findViewById(R.id.add_contact_fab);
    addContactFab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(getActivity(), ZelleRecipientAddFragmentActivity.class);
        startActivityForResult(intent, ADD_RECIPIENT);
      }
    });
    return view;
  }

  /**
   * Only the delete menu item is handled. It asks for confirmation, and only the positive OK
   * button starts deleteRecipient. Cancel is the neutral button and no code here reacts to it.
   */
  public void onRecipientActionClicked(int menuId, final ZelleRecipient mRecipient) {
    if (menuId == R.id.menu_recipient_delete) {
      List<DialogUtil.ButtonInfo> buttons = new ArrayList<>();
      mRecipient.getName();
      buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok)));
      buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_NEUTRAL, getString(R.string.btn_cancel)));
      DialogUtil.DialogParams dp = new DialogUtil.DialogParams(getString(R.string.zelle_delete_title),
              getString(R.string.zelle_delete_msg, mRecipient.getName()), buttons);
      dp.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
        @Override
        public void onDialogButtonClicked(DialogUtil.ButtonInfo button) {
          if (button.getId() == DialogInterface.BUTTON_POSITIVE) {
            deleteRecipient(mRecipient);
          }
        }
      });
      ((AbstractActivity) getActivity()).showDialog(dp);
    }
  }

  public void onRecipientClicked(ZelleRecipient recipient) {
    Intent intent = new Intent(getActivity(), ZelleActivityRecipientDetailFragmentActivity.class);
    // Passed under the "RECIPIENT" key. putExtra only accepts it because ZelleRecipient is
    // Parcelable or Serializable.
    intent.putExtra("RECIPIENT", recipient);
    startActivityForResult(intent, VIEW_RECIPIENT);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      initRecipientListLoader();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      showLoadingDialog();
      getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_RECIPIENTS, null, recipientsCallbacks);
    }
  }
}
