/*
 * Shows one statement's title, date and PDF size, and lets the user open or share the downloaded
 * PDF. The StatementDetailHeader comes from the hosting activity's intent. onCreateView wires the
 * views and fills in the title and date, then initLoaders starts StatementDetailLoader; its result
 * is stored in statementDetail and shown by updateUI. Because the instance is retained,
 * statementDetail survives recreation and acts as the flag that skips a second download. Viewing
 * and sharing both point a FileProvider content URI at the header's file name in the temporary
 * statement directory, and fall back to a dialog when no app can handle the intent.
 */
package com.telvatra.godough.core.accounts.statements;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.accounts.R;
import com.telvatra.godough.core.accounts.statements.model.StatementDetail;
import com.telvatra.godough.core.accounts.statements.model.StatementDetailHeader;
import com.telvatra.godough.core.fragments.dialogs.FullScreenMessageFragmentActivity;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.util.DateUtils;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.error.GoDoughException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail of a single statement and options to view.
 */
public class StatementDetailFragment extends GoDoughFragment {

    /**
     * Intent extra key for the StatementDetailHeader; it is read from the hosting activity's
     * intent, not from fragment arguments, so the activity must be started with it.
     */
    public static final String EXTRA_STATEMENT_DETAIL = "EXTRA_STATEMENT_DETAIL";

    private StatementDetailHeader statementDetailHeader;
    private TextView statementName;

    private TextView statementSize;

    private TextView statementFileType;
    /**
     * Null until the loader delivers; a non-null value means the download finished and stops
     * initLoaders from loading again.
     */
    private StatementDetail statementDetail;

    private View pdfInfoSection;

    private TextView noPdfMessage;

    private View dateSection;

    private TextView statementDate;

    /**
     * Initialize the loader for the details.
     */
    private void initLoaders() {
        // Read again here because the retry runnable calls this method directly, without going
        // through onCreateView.
        statementDetailHeader = (StatementDetailHeader) this.getActivity().getIntent()
                .getSerializableExtra(EXTRA_STATEMENT_DETAIL);

        // A retained fragment that already holds a result does nothing here, so rotating the
        // screen neither reloads nor shows the loading dialog.
        if (statementDetail == null) {
            if (getActivity() != null) {
                showLoadingDialog();
                AbstractActivity.SerializableRunnable retryRunnable = new AbstractActivity.SerializableRunnable() {

                    private static final long serialVersionUID = 1L;

                    @Override
                    public void run() {
                        // The reload is posted as a new message rather than called directly, so
                        // initLoaders runs after the current callback has returned.
                        new Handler().post(new Runnable() {

                            @Override
                            public void run() {
                                // Try and reload the initial info for the fragment.
                                initLoaders();
                            }
                        });

                    }
                };

                GoDoughLoaderCallback<StatementDetail> callback = new GoDoughLoaderCallback<StatementDetail>(
                        StatementDetailFragment.this, retryRunnable) {

                    private static final long serialVersionUID = 1L;

                    @Override
                    public Loader<StatementDetail> onCreateLoader(int id, Bundle args) {

                        // The loader keeps the header it is built with; a later initLoader with id
                        // 1 reuses the existing loader and does not call onCreateLoader again.
                        return new StatementDetailLoader(StatementDetailFragment.this.getActivity(),
                                statementDetailHeader);
                    }

                    @Override
                    public void onLoadComplete(Loader<StatementDetail> loader, StatementDetail data) {
                        // The field is set before updateUI so that updateUI can choose between the
                        // PDF section and the no-PDF message.
                        statementDetail = data;
                        StatementDetailFragment.this.dismissLoadingDialog();
                        updateUI();
                    }

                    @Override
                    public void onLoaderReset(Loader<StatementDetail> loader) {

                    }

                    @Override
                    public void onLoadError(Loader<StatementDetail> loader, GoDoughException ex) {
                        // Errors and handled errors take one path: only the loading dialog is
                        // dismissed, so the PDF section stays hidden and statementDetail stays
                        // null.
                        onLoadErrorHandled(loader, ex);
                    }

                    @Override
                    public void onLoadErrorHandled(Loader<StatementDetail> loader, GoDoughException ex) {
                        StatementDetailFragment.this.dismissLoadingDialog();
                    }
                };

                // Start up the loader to fetch the pdf
                getActivity().getSupportLoaderManager().initLoader(1, null,
                        callback);
            }
        }
    }

    /**
     * Give the user a message and a chance to set up a pdf reader on their device.
     */
    private void noPDFReader() {
        // Builds a yes/no dialog; only the positive button does anything, and the negative one
        // just closes the dialog.
        List<DialogUtil.ButtonInfo> buttons = new ArrayList<DialogUtil.ButtonInfo>();

        buttons.add(new DialogUtil.ButtonInfo(Dialog.BUTTON_POSITIVE, getString(R.string.statements_yes)));
        buttons.add(new DialogUtil.ButtonInfo(Dialog.BUTTON_NEGATIVE, getString(R.string.statements_no)));
        DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.statements_no_pdf_viewer),
                buttons);
        params.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
            @Override
            public void onDialogButtonClicked(DialogUtil.ButtonInfo buttonInfo) {
                if (buttonInfo.getId() == Dialog.BUTTON_POSITIVE) {
                    // If they want to setup a reader, take them to a google marketplace search for pdf readers.
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://search?q=pdf&c=apps"));
                    getActivity().startActivity(marketIntent);
                }

            }
        });
        ((AbstractActivity) getActivity()).showDialog(params);
    }

    /**
     * Let the user know that no app is available to share the statement.
     */
    private void noSendSupport() {

        // A single OK button with no click handler, so the dialog only informs the user.
        List<DialogUtil.ButtonInfo> buttons = new ArrayList<DialogUtil.ButtonInfo>();

        buttons.add(new DialogUtil.ButtonInfo(Dialog.BUTTON_POSITIVE, getString(R.string.btn_ok)));
        DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.statements_no_send), buttons);
        ((AbstractActivity) getActivity()).showDialog(params);

    }

    /**
     * Set up the intent for share and get the user to where they want to share.
     */
    private void sharePDF() {
        // The subject is always set, but the PDF type, text and stream are added only when a PDF
        // was loaded; otherwise the send intent carries just the subject.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.statements_subject));

        Activity activity = getActivity();
        if (statementDetail != null && statementDetail.getPdfFile() != null) {
            if (activity != null) {
                // The same file that viewExternalPDF opens.
                File file = new File(StatementDetail.TEMP_STATEMENT_DIRECTORY, statementDetailHeader.getFileName());
                sendIntent.setType("application/pdf");
                sendIntent.putExtra(Intent.EXTRA_TEXT, file.getName());
                // FileProvider turns the file into a content URI; the authority, the package name
                // plus .fileprovider, must match a provider declared in the app manifest, or
                // getUriForFile throws.
                sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), activity.getPackageName() + ".fileprovider", file));
                // Read permission on that URI passes to whichever app receives the share; setFlags
                // replaces any flags already on the intent.
                sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        // resolveActivity returns null when no installed app accepts the intent; starting it
        // anyway would throw ActivityNotFoundException, so the dialog is shown instead.
        if (sendIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(sendIntent);
        } else {
            noSendSupport();
        }
    }

    /**
     * Setup the UI fields for the details shown.
     */
    private void updateUI() {
        // The title and date come from the header and are set on every call, including the first
        // call from onCreateView before any download.
        statementName.setText(statementDetailHeader.getStatementTitle().trim());
        String statementDateString = DateUtils.getLocalizedDate(getActivity(), statementDetailHeader.getStatementDate()
                .getTimeInMillis());
        statementDate.setText(statementDateString);
        // Before the load finishes, statementDetail is null and both sections keep their current
        // visibility; pdfInfoSection starts as GONE from onCreateView.
        if (statementDetail != null) {
            if (statementDetail.getPdfFile() != null) {
                statementSize.setText(statementDetail.getPdfFileSize());
                statementFileType.setText(getString(R.string.statements_pdf));
            }
            // Exactly one of the PDF section and the no-PDF message is visible: with a PDF the
            // section shows, without one the message shows.
            pdfInfoSection.setVisibility((statementDetail.getPdfFile() != null) ? View.VISIBLE : View.GONE);
            noPdfMessage.setVisibility((statementDetail.getPdfFile() != null) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * If the user has a pdf viewer app installed on their device.. Launch it to the created tmp file. if they have no
     * viewer let them know.
     */
    private void viewExternalPDF() {
        // Opens the file through a content URI with the PDF type; the same authority rule as in
        // sharePDF applies.
        File file = new File(StatementDetail.TEMP_STATEMENT_DIRECTORY, statementDetailHeader.getFileName());
        Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
        pdfOpenintent.setDataAndType(FileProvider.getUriForFile(getContext(),
                getActivity().getPackageName() + ".fileprovider", file), "application/pdf");
        pdfOpenintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When no viewer is installed, noPDFReader offers a store search instead of starting the
        // intent.
        if (pdfOpenintent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(pdfOpenintent);
        } else {
            noPDFReader();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.getActivity().setTitle(getString(R.string.statement_details));

        // After recreation a retained instance may already hold its result, so any loading dialog
        // is cleared here.
        if (statementDetail != null) {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps statementDetail across configuration changes, which
        // initLoaders relies on to skip reloading.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.statements, menu);
        MenuItem info = menu.findItem(R.id.menu_info);
        // Replacing the item with a custom action view means taps no longer reach
        // onOptionsItemSelected by themselves, so the click listener below forwards them.
        info.setActionView(R.layout.info_icon);
        RelativeLayout infoLayout = (RelativeLayout) MenuItemCompat.getActionView(info);
        infoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOptionsItemSelected(info);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // The header must be read before isTitleIsDate below and before updateUI, because both use
        // it.
        statementDetailHeader = (StatementDetailHeader) this.getActivity().getIntent()
                .getSerializableExtra(EXTRA_STATEMENT_DETAIL);
        view = inflater.inflate(R.layout.statement_detail_fragment, container, false);
        statementName = (TextView) view.findViewById(R.id.statement_name_tv);
        statementDate = (TextView) view.findViewById(R.id.statement_date_tv);

        statementSize = (TextView) view.findViewById(R.id.statement_size_tv);
        statementFileType = (TextView) view.findViewById(R.id.statement_file_type_tv);

        Button sendButton = (Button) view.findViewById(R.id.pdf_share_button);

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sharePDF();
            }
        });

        Button viewButton = (Button) view.findViewById(R.id.pdf_view_button);
        viewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewExternalPDF();
            }
        });
        noPdfMessage = (TextView) view.findViewById(R.id.no_pdf_message_tv);
        pdfInfoSection = view.findViewById(R.id.pdf_info_section);
        // Hidden until a loaded PDF makes updateUI show it.
        pdfInfoSection.setVisibility(View.GONE);
        dateSection = view.findViewById(R.id.statement_date_section);
        // When the title is itself the date, the separate date row is hidden.
        if (statementDetailHeader.isTitleIsDate()) {
            dateSection.setVisibility(View.GONE);
        }

        // updateUI runs before initLoaders, so the title and date are visible while the loading
        // dialog is up.
        updateUI();
        initLoaders();
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_info) {
            Intent infoIntent = new Intent(getContext(), FullScreenMessageFragmentActivity.class);
            // The title string is formatted with the statements label from the user menu settings,
            // so it follows whatever name that menu gives statements.
            infoIntent.putExtra(FullScreenMessageFragmentActivity.EXTRA_TITLE, getString(R.string.statement_viewing_tip, GoDoughApp.getUserSettings().getUserMenu().getStatements().getText()));
            infoIntent.putExtra(FullScreenMessageFragmentActivity.EXTRA_MESSAGE, getString(R.string.statements_info_text));
            getActivity().startActivity(infoIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
