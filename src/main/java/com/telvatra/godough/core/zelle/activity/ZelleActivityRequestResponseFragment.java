/*
 * Shows a pending Zelle payment request and lets the user pay or decline it. onAttach reads the
 * ZelleActivity from the host intent's "activity" extra. onCreateView fills in the amount, an
 * initials avatar, the requester, the date, the confirmation and an optional note. Send passes the
 * activity and any typed note to the send screen and finishes this one. Decline asks for
 * confirmation, runs a decline task with the note, and on success sets RESULT_OK and finishes.
 */
package com.telvatra.godough.core.zelle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZelleActivity;
import com.telvatra.godough.core.zelle.model.ZellePostResponse;
import com.telvatra.godough.core.zelle.send.ZelleSendFragmentActivity;
import com.telvatra.godough.core.zelle.util.TextDrawable;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.List;

public class ZelleActivityRequestResponseFragment extends GoDoughFloatingActionButtonFragment {
  public static String TAG = ZelleActivityRequestResponseFragment.class.getSimpleName();
  ZelleActivity zelleActivity;
  EditText sendNote;
  ActionButton sendBtn;
  ActionButton declineBtn;
  ZelleDeclineRequestTask declineTask;

  @Override
  protected ArrayList<String> getValidationString() {
    return null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Runs in onAttach, so the field is set before onCreateView. Without the extra it stays null,
    // and only the reply widgets and buttons are wired.
    if (getActivity().getIntent().hasExtra(ZelleActivityRequestResponseActivity.ACTIVITY)) {
      zelleActivity = (ZelleActivity) getActivity().getIntent().getSerializableExtra(ZelleActivityRequestResponseActivity.ACTIVITY);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.zelle_activity_pending_request, container, false);
    if (zelleActivity != null) {
      TextView amountLabel = (TextView) view.findViewById(R.id.request_amount);
      amountLabel.setText(FormatUtil.formatToDollar(zelleActivity.getPaymentAmount()));
      ImageView userProfile = (ImageView) view.findViewById(R.id.participant_image);
      // A round 125 by 125 drawable with bold initials taken from the user name, filled with the
      // profile circle color.
      TextDrawable textDrawable = TextDrawable.builder()
              .beginConfig()
              .width(125)
              .height(125)
              .bold()
              .endConfig()
              .buildRound(TextDrawable.buildInitials(zelleActivity.getUserName()), ContextCompat.getColor(getContext(), R.color.userProfileCircle));
      userProfile.setImageDrawable(textDrawable);
      TextView fromLabel = (TextView) view.findViewById(R.id.from_lbl);
      fromLabel.setText(getString(R.string.zelle_request_from, zelleActivity.getUserName()));
      TextView requestDate = (TextView) view.findViewById(R.id.request_date);
      requestDate.setText(getString(R.string.zelle_request_on, FormatUtil.formatMonDayYear(zelleActivity.getPaymentDate())));
      TextView transactionId = (TextView) view.findViewById(R.id.transaction_lbl);
      transactionId.setText(getString(R.string.zelle_transaction_id, zelleActivity.getConfirmation()));
      // A null or empty note hides the note view instead of showing a blank line.
      if (zelleActivity.getNote() != null && !zelleActivity.getNote().isEmpty()) {
        view.findViewById(R.id.request_note).setVisibility(View.VISIBLE);
        TextView requestNote = (TextView) view.findViewById(R.id.request_note);
        requestNote.setText(zelleActivity.getNote());
      } else {
        view.findViewById(R.id.request_note).setVisibility(View.GONE);
      }
    }
    sendNote = view.findViewById(R.id.send_note);
    sendBtn = view.findViewById(R.id.btn_send);
    sendBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(getActivity(), ZelleSendFragmentActivity.class);
        intent.putExtra("transaction", zelleActivity);
        // The note extra is added only when text was typed. Finishing the host afterwards removes
        // this screen from the back stack once the send screen has started.
        if (sendNote.getText() != null && sendNote.getText().length() > 0) {
          intent.putExtra("note", sendNote.getText().toString());
        }
        startActivity(intent);
        getActivity().finish();
      }
    });
    declineBtn = view.findViewById(R.id.btn_decline);
    declineBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showDeclineDialog();
      }
    });
    return view;
  }

  /**
   * Only the positive Yes button starts declineRequest. No is the negative button and is not acted
   * on here. The message uses zelleActivity's user name, so the intent extra must have been
   * present.
   */
  private void showDeclineDialog() {
    List<DialogUtil.ButtonInfo> buttons = new ArrayList<>();
    buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_yes)));
    buttons.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_no)));
    DialogUtil.DialogParams dp = new DialogUtil.DialogParams(getString(R.string.zelle_decline_request),
            getString(R.string.zelle_decline_msg, zelleActivity.getUserName()), buttons);
    dp.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
      @Override
      public void onDialogButtonClicked(DialogUtil.ButtonInfo button) {
        if (button.getId() == DialogInterface.BUTTON_POSITIVE) {
          declineRequest();
        }
      }
    });
    ((AbstractActivity) getActivity()).showDialog(dp);
  }

  /**
   * Sends the current note text, even when it is empty. The runnable calls declineRequest again,
   * which re-reads the note and creates a fresh callback and task.
   */
  public void declineRequest() {
    showLoadingDialog(getString(R.string.zelle_ellipse_processing));
    ZelleDeclineRequestCallback callback = new ZelleDeclineRequestCallback(this, new AbstractActivity.SerializableRunnable() {
      @Override
      public void run() {
        declineRequest();
      }
    });
    declineTask = new ZelleDeclineRequestTask(zelleActivity, sendNote.getText().toString(), callback);
    declineTask.execute();
  }

  /**
   * Receives the decline task's outcome. Each path dismisses the processing dialog first.
   */
  private class ZelleDeclineRequestCallback extends GoDoughSubmitTaskCallback<ZellePostResponse> {

    public ZelleDeclineRequestCallback(Fragment fragment, AbstractActivity.SerializableRunnable runnable) {
      super(fragment, runnable);
    }

    /**
     * super.onError gets the first chance, and only when it returns false is the exception message
     * shown. Returns true in every case. The task reference is cleared only when an activity is
     * attached.
     */
    @Override
    public boolean onError(GoDoughException ex) {
      dismissLoadingDialog();
      AbstractActivity activity = (AbstractActivity) getActivity();
      if (activity != null) {
        if (!super.onError(ex)) {
          activity.showDialog(getString(R.string.dg_error_title), ex.getMessage());
        }
        declineTask = null;
      }
      return true;
    }

    @Override
    public void onProgressUpdate(Integer progress) {

    }

    /**
     * Returns early if detached. On success it toasts the server message, or the default text when
     * that message is empty, and sets RESULT_OK before finishing so the calling screen can react.
     * A failed response keeps the screen open and shows an error dialog.
     */
    @Override
    public void onSuccess(ZellePostResponse result) {
      dismissLoadingDialog();
      if (getActivity() == null) {
        return;
      }
      if (result.isSuccess()) {
        String message = !result.getMessage().isEmpty() ? result.getMessage() : getString(R.string.zelle_request_declined);
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
      } else {
        AbstractActivity activity = (AbstractActivity) getActivity();
        if (activity != null) {
          activity.showDialog(getString(R.string.dg_error_title), result.getMessage());
        }
      }
    }

  }
}
