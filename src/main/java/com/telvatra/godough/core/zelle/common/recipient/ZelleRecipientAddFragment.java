/*
 * Screen for entering a payment recipient's first name, last name and a phone number or email,
 * optionally filled from the device address book, and submitting it to the server. Importing asks
 * for the contacts permission and opens the system contact picker. The picked display name is
 * split at its first space, and the contact field is filled directly or through
 * ZelleContactSelectionDialogFragment, whose choice returns through onDetailSelected. Text
 * watchers keep the field's error message current. submitData normalizes the contact, builds a
 * ZelleRecipientAdd and runs ZelleRecipientAddTask, whose callback reports success to the host
 * activity as an OnRecipientSelected.
 */
package com.telvatra.godough.core.zelle.common.recipient;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telvatra.android.commons.StringUtil;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.GoDoughPermissionHandler;
import com.telvatra.godough.core.PermissionHelperImpl;
import com.telvatra.godough.core.tasks.GoDoughSubmitTaskCallback;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZelleRecipient;
import com.telvatra.godough.core.zelle.model.ZelleRecipientAdd;
import com.telvatra.godough.core.zelle.model.ZelleRecipientAddResponse;
import com.telvatra.godough.core.zelle.send.OnRecipientSelected;
import com.telvatra.godough.core.zelle.send.ZelleSendFragmentActivity;
import com.telvatra.godough.core.zelle.util.TextDrawable;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZelleRecipientAddFragment extends GoDoughFloatingActionButtonFragment implements OnContactDetailSelected {

    public static final String TAG = ZelleRecipientAddFragment.class.getSimpleName();

    ImageView recipientImage;

    EditText firstName;
    EditText lastName;
    EditText recipientContact;

    View imageCircleCrop;

    /**
     * Created each time the import item is tapped and kept so onRequestPermissionsResult can
     * finish the same permission request.
     */
    GoDoughPermissionHandler gph;

    ZelleRecipient zelleRecipient;

    ActionButton addBtn;

    /**
     * The request codes tell apart the permission result and the picker result that return to this
     * fragment.
     */
    private static final int REQUEST_CONTACTS_PERMISSION = 303;
    private static final int CONTACT_REQUEST = 9998;
    private static final String CONTACTS_PERMISSION = Manifest.permission.READ_CONTACTS;

    /**
     * Details of the most recently picked contact, filled in onActivityResult and handed to the
     * selection dialog.
     */
    private ArrayList<String> phones;
    private ArrayList<String> emails;

    /**
     * Only chooses between the words "updated" and "added" in the default success toast.
     */
    boolean editMode = false;

    private ZelleRecipientAddTask submitTask;
    /**
     * Set through setSendFlowActive. When true, the success toast is skipped, and cancelling the
     * reminder pops the send activity's stack instead of finishing the activity.
     */
    boolean sendFlowActive = false;

    /**
     * Reminder dialog that names whether the recipient's email address or mobile number will be
     * used. Next submits the data. Cancel leaves the screen, which in the send flow requires the
     * host to be a ZelleSendFragmentActivity.
     */
    private void addRecipientAlertDialog () {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.ic_info_black);
        builder.setTitle(R.string.zelle_reminder);
        String recipientContactType = getString(StringUtil.checkEmail(getCleanContact()) ? R.string.zelle_email_address : R.string.zelle_mobile_number);
        builder.setMessage(getString(R.string.zelle_first_payment_reminder,recipientContactType));
        builder.setPositiveButton(GoDoughApp.getApp().getString(R.string.zelle_btn_next), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitData();
            }
        });

        builder.setNegativeButton(GoDoughApp.getApp().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (sendFlowActive) {
                    ZelleSendFragmentActivity zelleSendFragmentActivity = (ZelleSendFragmentActivity) getActivity();
                    zelleSendFragmentActivity.popSendStack();
                } else {
                    getActivity().finish();
                }
            }
        });

        AlertDialog addRecipientDialog = builder.create();
        addRecipientDialog.show();
    }

    /**
     * Expects a cursor positioned on a picked contact row. It reads that row's _ID, queries the
     * email data rows for that contact id, collects every non-null address and closes its own
     * cursor.
     */
    private ArrayList<String> findEmailAddresses(Cursor cur) {
        String contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
        String whereClause = ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId;
        Cursor emails = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, whereClause, null, null);
        ArrayList<String> emailAddresses = new ArrayList<>();
        while (emails.moveToNext()) {
            String mEmailAddress = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            if (mEmailAddress != null) {
                emailAddresses.add(mEmailAddress);
            }
        }
        emails.close();
        return emailAddresses;
    }

    /**
     * Same lookup as findEmailAddresses, but over phone data rows. Numbers are kept as stored,
     * with their punctuation; getCleanContact strips them only at submit time.
     */
    private ArrayList<String> findPhoneNumbers(Cursor cur) {
        String contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
        String whereClause = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId;
        Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, whereClause, null, null);
        ArrayList<String> phoneNumbers = new ArrayList<>();
        while (phones.moveToNext()) {
            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            if (phoneNumber != null) {
                phoneNumbers.add(phoneNumber);
            }
        }
        phones.close();
        return phoneNumbers;
    }

    private ArrayList<String> findPhoto(Cursor cur) {
        String contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
        String whereClause = ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId;
        Cursor photo = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, whereClause, null, null);
        ArrayList<String> photoUris = new ArrayList<>();
        while (photo.moveToNext()) {
            String photoUri = photo.getString(photo.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA15));
            if (photoUri != null) {
                photoUris.add(photoUri);
            }
        }
        photo.close();
        return photoUris;
    }

    //Trimmed contact, reduced to digits when it is a phone number
    private String getCleanContact() {
        String type = recipientContact.getText().toString();
        // The phone check runs on the raw text, which is safe because isValidPhone trims and
        // strips the text itself.
        boolean isPhone = isValidPhone(type);
        String contact = type.trim();
        if (isPhone) {
            // For example, "(555) 010-2030" becomes "5550102030". Emails are only trimmed.
            contact = contact.replaceAll("[^0-9]", "");
        }
        return contact;
    }

    /**
     * A contact passes when it is a ten-digit phone number or StringUtil.checkEmail accepts it.
     * The null guard keeps isValidPhone from being called on null.
     */
    private boolean isValidContact(String contact) {
        boolean isEmail = StringUtil.checkEmail(contact);
        return contact != null && (isValidPhone(contact) || isEmail);
    }

    /**
     * Removes every non-digit and requires exactly ten digits to remain, then rejects any text
     * containing a Latin letter. For example, "555-010-2030" passes. "+1 555 010 2030" fails with
     * eleven digits. "5550102030 ext" fails because of its letters.
     */
    private boolean isValidPhone(String contact) {
        String phoneNumberOnly = contact.trim().replaceAll("[^0-9]", "");
        boolean isValid = false;
        if (phoneNumberOnly.length() == 10)
            isValid = true;
        Pattern p = Pattern.compile("[a-zA-Z]");
        Matcher m = p.matcher(contact);
        if (m.find())
            isValid = false;
        return isValid;
    }

    /**
     * The chosen contact returns to onActivityResult under CONTACT_REQUEST.
     */
    private void launchContactPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, CONTACT_REQUEST);
    }

    /**
     * Gives the GoDoughFloatingActionButtonFragment base this screen's add button, which starts
     * disabled in onCreateView.
     */
    @Override
    public ActionButton getContinueActionButton() {
        return this.addBtn;
    }

    /**
     * Collects one message per unmet input rule. A name check fails if either the first or the
     * last name is empty.
     */
    @Override
    protected ArrayList<String> getValidationString() {
        ArrayList<String> valid = new ArrayList<String>();
        if (TextUtils.isEmpty(this.firstName.getText()) || TextUtils.isEmpty(this.lastName.getText()))
            valid.add("Name required");
        if (TextUtils.isEmpty(this.recipientContact.getText()))
            valid.add("Contact info required");
        if (recipientContact.getText() != null)
            StringUtil.checkEmail(recipientContact.getText().toString());
        // Validation runs on the unnormalized text, so formatted phone numbers are accepted here
        // and cleaned later in submitData.
        if (!isValidContact(recipientContact.getText().toString()))
            valid.add("Valid contact required");
        return valid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes change nothing.
        if (requestCode == CONTACT_REQUEST && resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            Cursor c = getActivity().getContentResolver().query(contactData, null, null, null, null);
            // Only the first row of the returned contact URI is read. The cursor stays on that
            // row, because findPhoneNumbers and findEmailAddresses read its _ID.
            if (c.moveToFirst()) {
                String displayName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String photoUri = c.getString(c.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
                // The name is split at the first space. "Mary Ann Lee" gives first name "Mary" and
                // last name "Ann Lee". With no space, the whole name becomes the first name and
                // the last name is cleared.
                int space = displayName.indexOf(" ");
                String newContact = null;
                if (space != -1) {
                    this.firstName.setText(displayName.substring(0, space));
                    this.lastName.setText(displayName.substring(space + 1, displayName.length()));
                } else {
                    this.firstName.setText(displayName);
                    this.lastName.setText("");
                }
                this.imageCircleCrop.setVisibility(View.VISIBLE);
                // The contact's thumbnail is shown when it exists. Otherwise a 125 by 125 round
                // drawable with the name's initials is built.
                if (photoUri != null) {
                    this.recipientImage.setImageURI(Uri.parse(photoUri));

                } else {
                    TextDrawable circleText = TextDrawable.builder()
                            .beginConfig()
                            .width(125)
                            .height(125)
                            .bold()
                            .endConfig()
                            .buildRound(TextDrawable.buildInitials(displayName), ContextCompat.getColor(getContext(), R.color.userProfileCircle));
                    this.recipientImage.setImageDrawable(circleText);


                }

                phones = findPhoneNumbers(c);
                emails = findEmailAddresses(c);
                // The field is auto-filled only when the contact has exactly one detail in total.
                // Any other mix, including none at all, opens the dialog so the user can choose,
                // and an empty list makes its OK return null.
                if (phones.size() == 1 && emails.size() == 0) {
                    newContact = phones.get(0);
                } else if (phones.size() == 0 && emails.size() == 1) {
                    newContact = emails.get(0);
                }
                if (newContact != null) {
                    this.recipientContact.setText(newContact);
                } else {
                    ZelleContactSelectionDialogFragment zelleContactSelectionDialogFragment = new ZelleContactSelectionDialogFragment();
                    // Passing this fragment as the callback routes the dialog's choice to
                    // onDetailSelected.
                    zelleContactSelectionDialogFragment.setDetails(phones, emails, this);
                    zelleContactSelectionDialogFragment.show(getFragmentManager(), "SELECT_DIALOG");
                }
            }
            // Closed only after findPhoneNumbers and findEmailAddresses have finished reading its
            // _ID.
            c.close();
        }

    }

    @Override
    public void onAttach(Context context) {
        // A recipient passed through the host intent is stored here and shown by onCreateView,
        // which runs after attach.
        super.onAttach(context);
        //Retrieve Recipient
        if (getActivity().getIntent().hasExtra(ZelleRecipientAddFragmentActivity.RECIPIENTEXTRA)) {
            zelleRecipient = (ZelleRecipient) getActivity().getIntent().getSerializableExtra(ZelleRecipientAddFragmentActivity.RECIPIENTEXTRA);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to run, which adds the import item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.zelle_actionbar_recipient_add, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.zelle_add_recipient);
        View v = inflater.inflate(R.layout.zelle_add_contact_info, container, false);
        this.imageCircleCrop = v.findViewById(R.id.circle_crop);
        this.recipientImage = (ImageView) v.findViewById(R.id.recipient_image);
        this.firstName = (EditText) v.findViewById(R.id.first_name);
        this.firstName.addTextChangedListener(continueTw);
        this.lastName = (EditText) v.findViewById(R.id.last_name);
        this.lastName.addTextChangedListener(continueTw);
        this.recipientContact = (EditText) v.findViewById(R.id.contact_info);
        this.recipientContact.addTextChangedListener(continueTw);
        // Two watchers share the contact field. The second one updates the inline format error
        // after every edit.
        this.recipientContact.addTextChangedListener(contactFormatWatcher);
        this.addBtn = (ActionButton) v.findViewById(R.id.btn_add);
        // Starts disabled so nothing can be submitted before any input exists.
        this.addBtn.setEnabled(false);
        this.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
        // Prefilling an existing recipient through setText also fires the text watchers, so the
        // error state matches the loaded values. The initials come from the stored first and last
        // names.
        if (this.zelleRecipient != null) {
            firstName.setText(zelleRecipient.getFirstName());
            lastName.setText(zelleRecipient.getLastName());
            recipientContact.setText(zelleRecipient.getKey());
            this.imageCircleCrop.setVisibility(View.VISIBLE);
            TextDrawable circleText = TextDrawable.builder()
                    .beginConfig()
                    .width(125)
                    .height(125)
                    .bold()
                    .endConfig()
                    .buildRound(TextDrawable.buildInitials(zelleRecipient.getFirstName(), zelleRecipient.getLastName()), ContextCompat.getColor(getContext(), R.color.userProfileCircle));
            this.recipientImage.setImageDrawable(circleText);
        }
        hideKeyBoard();
        return v;
    }

    /**
     * Setting the text fires both watchers on the contact field, which revalidates the chosen
     * detail.
     */
    @Override
    public void onDetailSelected(String detail) {
        this.recipientContact.setText(detail);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.menu_recipient_import) {
            gph = GoDoughPermissionHandler.newInstance(new PermissionHelperImpl(this), null);
            // When requestPermission returns true, the picker opens at once. Otherwise the flow
            // resumes in onRequestPermissionsResult.
            if (gph.requestPermission(null, CONTACTS_PERMISSION, REQUEST_CONTACTS_PERMISSION)) {
                launchContactPicker();
            }
            // The import item is consumed here; every other item returns false.
            return true;
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CONTACTS_PERMISSION) {
            // Only the first grant result is checked. Empty result arrays are passed as -1, the
            // value of PackageManager.PERMISSION_DENIED, so the handler treats them as a denial.
            if (permissions.length > 0 && grantResults.length > 0) {
                if (gph.handleRequestPermission(grantResults[0], getString(R.string.zelle_contact_permission_needed), false)) {
                    launchContactPicker();
                }
            } else {
                gph.handleRequestPermission(-1, getString(R.string.zelle_contact_permission_needed), false);
            }
        }
    }

    public void setSendFlowActive(boolean sendFlowActive) {
        this.sendFlowActive = sendFlowActive;
    }

    /**
     * Submits whatever the fields currently hold. The retry runnable calls submitData again, so a
     * retry re-reads the fields instead of replaying the earlier request.
     */
    public void submitData(){

        showLoadingDialog(this.getString(R.string.zelle_ellipse_processing));

        ZelleRecipientAddCallback cb = new ZelleRecipientAddCallback(this, new AbstractActivity.SerializableRunnable() {
            @Override
            public void run() {
                submitData();
            }
        });

        // The local variable shadows the EditText field of the same name.
        String recipientContact = getCleanContact();

        ZelleRecipientAdd addRecipient = new ZelleRecipientAdd();
        addRecipient.setFirstName(firstName.getText().toString());
        addRecipient.setLastName(lastName.getText().toString());
        addRecipient.setKey(recipientContact);
        // Any contact that checkEmail rejects is sent as a PHONE type, so the type follows the
        // same email test used in the reminder dialog.
        String type = (StringUtil.checkEmail(recipientContact) ? ZelleRecipient.RecipientType.EMAIL : ZelleRecipient.RecipientType.PHONE).getTypeName();
        addRecipient.setType(type);

        // Kept in a field until the callback clears it after success or a handled error.
        submitTask = new ZelleRecipientAddTask(addRecipient, cb);
        submitTask.execute();
    }

    private class ZelleRecipientAddCallback extends GoDoughSubmitTaskCallback<ZelleRecipientAddResponse> {

        public ZelleRecipientAddCallback(Fragment fragment, AbstractActivity.SerializableRunnable retryMethod) {
            super(fragment, retryMethod);
        }

        /**
         * Always dismisses the loading dialog and reports the error as handled. If the base
         * callback does not handle it, an error dialog shows the exception message. The dialog and
         * the clearing of submitTask happen only while the fragment is attached.
         */
        @Override
        public boolean onError(GoDoughException e) {
            ZelleRecipientAddFragment.this.dismissLoadingDialog();
            AbstractActivity activity = (AbstractActivity) ZelleRecipientAddFragment.this.getActivity();
            if (activity != null) {
                // Error alert
                if (!super.onError(e)) {
                    DialogUtil.DialogParams dp = new DialogUtil.DialogParams(ZelleRecipientAddFragment.this.getString(R.string.dg_error_title), e.getMessage());
                    activity.showDialog(dp);
                }
                submitTask = null;
            }
            return true;
        }

        @Override
        public void onProgressUpdate(Integer value) {

        }

        /**
         * On success the saved recipient is rebuilt from the response. Outside the send flow, a
         * toast shows the server's message, or a default "added"/"updated" text when that message
         * is empty. The host activity must implement OnRecipientSelected to receive the recipient.
         * A response that is not a success shows the server message in an error dialog and leaves
         * submitTask set.
         */
        @Override
        public void onSuccess(ZelleRecipientAddResponse zelleRecipientAddResponse) {
            ZelleRecipientAddFragment.this.dismissLoadingDialog();
            if (zelleRecipientAddResponse.isSuccess()) {
                submitTask = null;
                // Update activity
                zelleRecipient = new ZelleRecipient(zelleRecipientAddResponse.getRecipient());
                // When the fragment has been detached, the result is stored but nothing is shown
                // or forwarded.
                if (ZelleRecipientAddFragment.this.getActivity() == null) {
                    return;
                }
                if (!sendFlowActive){
                    String message ;
                    if (!zelleRecipientAddResponse.getMessage().isEmpty()){
                        message = zelleRecipientAddResponse.getMessage();
                    } else {
                        message = ZelleRecipientAddFragment.this.getString(R.string.zelle_recipient_action, editMode ? "updated" : "added");
                    }
                    Toast.makeText(ZelleRecipientAddFragment.this.getActivity(), message, Toast.LENGTH_LONG).show();
                }

                ((OnRecipientSelected) ZelleRecipientAddFragment.this.getActivity()).onSelected(zelleRecipient);
            } else {
                AbstractActivity activity = (AbstractActivity) ZelleRecipientAddFragment.this.getActivity();
                if ( activity != null) {
                    activity.showDialog(ZelleRecipientAddFragment.this.getString(R.string.dg_error_title), zelleRecipientAddResponse.getMessage());
                }
            }
        }
    }

    public TextWatcher contactFormatWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The whole text is revalidated on each change. A valid value clears the error;
            // anything else shows the format error.
            if (isValidContact(recipientContact.getText().toString())) {
                recipientContact.setError(null);
            } else {
                recipientContact.setError(getString(R.string.zelle_email_phone_format_error));

            }
        }
    };




}
