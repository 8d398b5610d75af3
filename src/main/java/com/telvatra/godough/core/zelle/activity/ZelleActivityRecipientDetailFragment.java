/*
 * Shows one recipient's details and lets the user call, email or delete them. onAttach reads the
 * recipient from the host activity's intent, and onCreateView builds the view from it: an initials
 * avatar, the name, and either a phone section or an email section. The delete menu item opens a
 * confirmation dialog. Confirming calls deleteRecipient, which shows a loading dialog and runs a
 * ZelleRecipientDeleteTask. The task's callback dismisses that dialog and then either finishes the
 * activity with RESULT_OK or shows an error dialog.
 */
package com.telvatra.godough.core.zelle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.util.IntentUtil;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.common.recipient.ZelleRecipientDeleteTask;
import com.telvatra.godough.core.zelle.model.ZellePostResponse;
import com.telvatra.godough.core.zelle.model.ZelleRecipient;
import com.telvatra.godough.core.zelle.util.TextDrawable;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.List;

public class ZelleActivityRecipientDetailFragment extends GoDoughFloatingActionButtonFragment {
    /**
     * The host activity uses this tag both to add the fragment and to find it again after the
     * activity is recreated.
     */
    public static String TAG = ZelleActivityRecipientDetailFragment.class.getSimpleName();
    GoDoughLoaderCallback<List<ZelleRecipient>> recipientsCallbacks;
    ImageView participantImage;
    TextView userName;
    ZelleRecipient zelleRecipient;

    ZelleRecipientDeleteTask deleteTask;

    @Override
    protected ArrayList<String> getValidationString() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This runs before onCreateView, which uses zelleRecipient without checking it, so the
        // intent must carry the recipient under the RECIPIENT key.
        if (getActivity().getIntent().hasExtra(ZelleActivityRecipientDetailFragmentActivity.RECIPIENT)) {
            zelleRecipient = (ZelleRecipient) getActivity().getIntent().getSerializableExtra(ZelleActivityRecipientDetailFragmentActivity.RECIPIENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked, and
        // the delete item would not appear.
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.zelle_recipient_actions, menu);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zelle_recipient_detail, container, false);

        participantImage = (ImageView) view.findViewById(R.id.participant_image);
        // Builds a 125 by 125 round drawable from the recipient's first and last initials, filled
        // with the userProfileCircle color.
        TextDrawable drawable = TextDrawable.builder().beginConfig().width(125)
                .height(125).bold().endConfig().buildRound(TextDrawable.buildInitials(zelleRecipient.getFirstName(),
                        zelleRecipient.getLastName()), ContextCompat.getColor(getContext(), R.color.userProfileCircle));

        participantImage.setImageDrawable(drawable);
        userName = (TextView) view.findViewById(R.id.username);
        userName.setText(zelleRecipient.getName());

        // The key holds either a phone number or an email address, depending on hasPhone. The same
        // value is shown on screen and passed to the call or email intent.
        final String tokenContact = zelleRecipient.getKey();
        View emailSection = view.findViewById(R.id.email_section);
        View phoneSection = view.findViewById(R.id.phone_section);

        // Exactly one of the two sections is visible. When the recipient has a phone, the phone
        // section is shown and the email section is hidden.
        if (zelleRecipient.hasPhone()) {
            emailSection.setVisibility(View.GONE);
            phoneSection.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.profile_token_phone)).setText(PhoneNumberUtils.formatNumber(tokenContact));
            phoneSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.callNumber(getActivity(), tokenContact);
                }
            });
        } else {
            emailSection.setVisibility(View.VISIBLE);
            phoneSection.setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.profile_token_email)).setText(tokenContact);
            emailSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.email(getActivity(), tokenContact);
                }
            });
        }

        return view;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result of the super call is ignored. This method returns true only for the delete
        // item and false for every other item.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.menu_recipient_delete) {
            final List<DialogUtil.ButtonInfo> list = new ArrayList<>();
            // The dialog has an OK button (positive) and a Cancel button (neutral); only the
            // positive button leads to a delete.
            list.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.btn_ok)));
            list.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_NEUTRAL,
                    getString(R.string.btn_cancel)));

            final DialogUtil.DialogParams params = new DialogUtil.DialogParams(
                    getString(R.string.zelle_delete_title), getString(R.string.zelle_delete_msg, zelleRecipient.getName()), list);

            // Captures the recipient as it was when the menu item was tapped, so the dialog
            // callback acts on that object.
            final ZelleRecipient mRecipient = zelleRecipient;

            params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
                @Override
                public void onDialogButtonClicked(DialogUtil.ButtonInfo info) {
                    if (info.getId() == DialogInterface.BUTTON_POSITIVE) {
                        ZelleActivityRecipientDetailFragment.this.deleteRecipient(mRecipient);
                    }
                }
            });
            ((AbstractActivity) getActivity()).showDialog(params);
            return true;
        }
        return false;
    }

    public void deleteRecipient(ZelleRecipient recipient) {
        // The loading dialog is dismissed by the callback in both onError and onSuccess.
        showLoadingDialog(getString(R.string.zelle_ellipse_processing));
        // The runnable calls deleteRecipient again with the same recipient. It is handed to the
        // base callback together with this fragment.
        final ZelleRecipientDeleteCallback callback = new ZelleRecipientDeleteCallback(ZelleActivityRecipientDetailFragment.this, new AbstractActivity.SerializableRunnable() {
            @Override
            public void run() {
                deleteRecipient(recipient);
            }
        });
        // The running task is kept in the field; onError sets the field back to null.
        deleteTask = new ZelleRecipientDeleteTask(recipient, callback);
        deleteTask.execute();
    }

    private class ZelleRecipientDeleteCallback extends GoDoughSubmitTaskCallback<ZellePostResponse> {

        public ZelleRecipientDeleteCallback(Fragment undoFrag, AbstractActivity.SerializableRunnable redoRunnable) {
            super(undoFrag, redoRunnable);
        }


        /**
         * Progress updates are ignored.
         */
        @Override
        public void onProgressUpdate(Integer value) {

        }

        @Override
        public boolean onError(GoDoughException e) {
            // The loading dialog is dismissed first, even when the fragment is no longer attached.
            ZelleActivityRecipientDetailFragment.this.dismissLoadingDialog();
            AbstractActivity activity = (AbstractActivity) ZelleActivityRecipientDetailFragment.this.getActivity();
            if (activity != null) {
                // The base callback gets the first chance to handle the error. The exception
                // message is shown in a generic error dialog only when the base returns false.
                if (!super.onError(e)) {
                    activity.showDialog(ZelleActivityRecipientDetailFragment.this.getString(R.string.dg_error_title), e.getMessage());
                }
                deleteTask = null;
            }
            // Always reports the error as handled, whether or not a dialog was shown.
            return true;
        }

        @Override
        public void onSuccess(ZellePostResponse response) {
            ZelleActivityRecipientDetailFragment.this.dismissLoadingDialog();
            // If the response is not a success, its message appears in an error dialog and the
            // activity stays open.
            if (response.isSuccess()) {
                // If the fragment has already been detached, there is no activity to toast or
                // finish, so the method stops here.
                if (ZelleActivityRecipientDetailFragment.this.getActivity() == null) {
                    return;
                }
                // When the server message is empty, the local zelle_recipient_deleted string is
                // used instead.
                String message = !response.getMessage().isEmpty() ? response.getMessage() : ZelleActivityRecipientDetailFragment.this.getString(R.string.zelle_recipient_deleted);
                Toast.makeText(ZelleActivityRecipientDetailFragment.this.getActivity(), message, Toast.LENGTH_LONG).show();
                // The starting activity receives RESULT_OK before this one finishes.
                ZelleActivityRecipientDetailFragment.this.getActivity().setResult(Activity.RESULT_OK);
                ZelleActivityRecipientDetailFragment.this.getActivity().finish();
            } else {
                AbstractActivity activity = (AbstractActivity) ZelleActivityRecipientDetailFragment.this.getActivity();
                if (activity != null) {
                    activity.showDialog(ZelleActivityRecipientDetailFragment.this.getString(R.string.dg_error_title), response.getMessage());
                }

            }
        }
    }
}
