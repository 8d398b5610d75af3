/*
 * Shows the recipient picker for sending money: a loader fetches the recipients, then
 * setupAdapters splits them into a paged favorites strip and a full, sorted, searchable list.
 * onCreateView wires the views and listeners, then starts or restarts the loader, and the loader
 * callback hands its result to setupAdapters. After that, the searchContacts watcher filters the
 * list adapter and switches between the contacts, favorites, no-contacts and no-match sections.
 * Picking a list item or tapping the add button goes to the host activity, which must implement
 * OnRecipientSelected and OnSendWizard.
 */
package com.telvatra.godough.core.zelle.send;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.common.recipient.ZelleRecipientsLoader;
import com.telvatra.godough.core.zelle.model.ZelleRecipient;
import com.telvatra.godough.error.GoDoughException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ZelleSendSelectRecipientFragment extends GoDoughFloatingActionButtonFragment {
    /**
     * Id under which the recipients loader is looked up in the activity's support loader manager,
     * which decides between restartLoader and initLoader.
     */
    public static final int LOADER_ID_RECIPIENTS = 101;
    public static final String TAG = ZelleSendSelectRecipientFragment.class.getSimpleName();
    private TabLayout dots;
    private ViewPager favoritesPager;
    private FavoritesPageAdapter favoritesPagerAdapter;
    private ListView contactList;
    private LinearLayout mainLayout, favoritesSection, contactsSection, noContactsSection, noMatchingRecipientSection;
    private EditText searchText;
    /**
     * Full recipient list in natural sort order; it stays null until the first load completes, so
     * every visibility check guards against null.
     */
    private ArrayList<ZelleRecipient> zelleRecipients;
    /**
     * The first six recipients by display order, rebuilt on each load and also used by the pager
     * adapter's getItemPosition check.
     */
    private ArrayList<ZelleRecipient> zelleFavoriteContacts;
    private ZelleSendSelectRecipientAdapter listAdapter;

    /**
     * Pages the favorites six to a page, each page a ZelleFavoritesGridFragment holding a copy of
     * its slice.
     */
    public class FavoritesPageAdapter extends FragmentStatePagerAdapter {
        private static final int CONTACTSPERPAGE = 6;
        private ArrayList<ZelleRecipient> favoriteContacts;
        private ZelleFavoritesGridFragment favoritesFragment;

        public FavoritesPageAdapter(FragmentManager fm, ArrayList<ZelleRecipient> contacts) {
            super(fm);
            favoriteContacts = contacts;
        }

        @Override
        public int getCount() {
            // Rounds up, so 6 favorites give 1 page, 7 give 2 and 0 give 0 pages.
            return (int) Math.ceil((double) favoriteContacts.size() / CONTACTSPERPAGE);
        }

        @Override
        public Parcelable saveState() {
            // Returning null hands the pager no saved page state to restore.
            return null;
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            // The field is overwritten on every call, so it only refers to the page built last.
            favoritesFragment = new ZelleFavoritesGridFragment();
            // For page 1 with 8 favorites, fromIndex is 6 and toIndex is min(8, 12) = 8, giving
            // the last two contacts; the slice is copied into a new ArrayList rather than kept as
            // a subList view.
            int fromIndex = i * CONTACTSPERPAGE;
            int toIndex = Math.min(favoriteContacts.size(), fromIndex + CONTACTSPERPAGE);
            ArrayList<ZelleRecipient> favsListDisp = new ArrayList<>(favoriteContacts.subList(fromIndex, toIndex));

            favoritesFragment.setContacts(favsListDisp);
            return favoritesFragment;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            int retValue;
            // If the fragment's current favorites list differs in size from this adapter's list,
            // POSITION_NONE makes the pager drop and rebuild its pages on notifyDataSetChanged.
            if (zelleFavoriteContacts.size() == this.favoriteContacts.size()) {
                retValue = super.getItemPosition(object);
            } else {
                retValue = POSITION_NONE;
            }

            return retValue;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle(R.string.zelle_send_money_with);
        View view = inflater.inflate(R.layout.zelle_send_select_contact, container, false);

        mainLayout = (LinearLayout) view.findViewById(R.id.layout);
        favoritesSection = (LinearLayout)view.findViewById(R.id.favorites_section);
        contactsSection = (LinearLayout)view.findViewById(R.id.contacts_section);
        noContactsSection = (LinearLayout)view.findViewById(R.id.zelle_no_contacts);
        noMatchingRecipientSection  = (LinearLayout)view.findViewById(R.id.zelle_search_not_found);

        favoritesPager = (ViewPager)view.findViewById(R.id.favorites_view_pager);
        dots = (TabLayout) view.findViewById(R.id.dots);

        contactList = (ListView)view.findViewById(R.id.contact_list);
        // The position is resolved through listAdapter, and the host activity must implement
        // OnRecipientSelected or the cast throws.
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                ZelleRecipient recipient = listAdapter.getItem(position);

                OnRecipientSelected recipientSelected = (OnRecipientSelected) getActivity();
                recipientSelected.onSelected(recipient);
            }
        });

        searchText = (EditText)view.findViewById(R.id.search_edit);
        // searchContacts is a field initializer, so it already exists when onCreateView runs.
        searchText.addTextChangedListener(searchContacts);

        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean focused) {
                // Favorites are hidden while the search field has focus and shown again on losing
                // focus, but only if there is at least one favorite.
                favoritesSection.setVisibility(!focused && zelleFavoriteContacts != null && !zelleFavoriteContacts.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });

        // Clear the search, drop focus from the field and hide the keyboard.
        View button = view.findViewById(R.id.search_clear);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Emptying the text fires searchContacts, which refilters the list with an empty
                // query.
                searchText.setText("");

                // Moving focus to the main layout takes it off the search field, which fires the
                // focus listener above and may show the favorites again.
                mainLayout.requestFocus();

                hideKeyBoard();
            }
        });

        FloatingActionButton fab = view.findViewById(R.id.add_contact_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((OnSendWizard) getActivity()).onAddRecipient();
            }
        });

        // The recipients are reloaded every time the view is created.
        initRecipientListLoader();

        getActivity().invalidateOptionsMenu();

        return view;
    }

    private void initRecipientListLoader() {
        // The loading dialog is dismissed either in onLoadComplete or in onLoadErrorHandled.
        showLoadingDialog();

        AbstractActivity.SerializableRunnable reloadZelleRecipientsOnError = new AbstractActivity.SerializableRunnable() {
            private static final long serialVersionUID = 1L;

            @Override
            public void run() {
                // The reload is posted to a Handler on the current thread's looper, so
                // initRecipientListLoader runs on a later pass of the message loop instead of
                // inside the caller.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        initRecipientListLoader();
                    }
                });
            }
        };
        GoDoughLoaderCallback<List<ZelleRecipient>> zelleRecipientLoaderCallback = new GoDoughLoaderCallback<List<ZelleRecipient>>(this, reloadZelleRecipientsOnError) {
            @Override
            public void onLoadComplete(Loader<List<ZelleRecipient>> loader, List<ZelleRecipient> contacts) {
                dismissLoadingDialog();
                setupAdapters(contacts);
            }

            @Override
            public void onLoadError(Loader<List<ZelleRecipient>> loader, GoDoughException e) {
                // After general error handling, onLoadErrorHandled is called so the loading dialog
                // is closed on this path too.
                handleGeneralError(e);
                onLoadErrorHandled(loader, e);
            }

            @Override
            public void onLoadErrorHandled(Loader<List<ZelleRecipient>> loader, GoDoughException e) {
                dismissLoadingDialog();
            }

            @Override
            public void onLoaderReset(Loader<List<ZelleRecipient>> loader) {
                // no-op
            }

            @Override
            public Loader<List<ZelleRecipient>> onCreateLoader(int loaderId, Bundle args) {
                return new ZelleRecipientsLoader(getActivity(),true);
            }
        };

        Loader<String> recipientsLoader = getActivity().getSupportLoaderManager().getLoader(LOADER_ID_RECIPIENTS);
        // An existing loader is restarted so it loads fresh data and reports to this new callback;
        // otherwise initLoader creates it.
        if (recipientsLoader != null) {
            getActivity().getSupportLoaderManager().restartLoader(LOADER_ID_RECIPIENTS, null, zelleRecipientLoaderCallback);
        } else {
            getActivity().getSupportLoaderManager().initLoader(LOADER_ID_RECIPIENTS, null, zelleRecipientLoaderCallback);
        }
    }

    /**
     * Exactly one of the contacts and no-contacts sections is shown, the no-match section is
     * always cleared, and the dots appear only with more than six favorites.
     */
    private void setSectionVisibility() {
        contactsSection.setVisibility(zelleRecipients != null && !zelleRecipients.isEmpty() ? View.VISIBLE : View.GONE);
        favoritesSection.setVisibility(zelleFavoriteContacts != null && !zelleFavoriteContacts.isEmpty() ? View.VISIBLE : View.GONE);
        noContactsSection.setVisibility(zelleRecipients != null && !zelleRecipients.isEmpty() ? View.GONE : View.VISIBLE);
        noMatchingRecipientSection.setVisibility(View.GONE);
        dots.setVisibility(zelleFavoriteContacts != null && zelleFavoriteContacts.size() > 6 ? View.VISIBLE : View.GONE);
    }

    TextWatcher searchContacts = new TextWatcher() {
        public void afterTextChanged(Editable arg0) {
            // The query is lowercased with the default locale before it is passed to the adapter's
            // filter.
            String text = searchText.getText().toString().toLowerCase(Locale.getDefault());

            // listAdapter is only created by a load that returned recipients, so typing before
            // then changes nothing.
            if (listAdapter != null) {
                listAdapter.filter(text);

                int listCount = listAdapter.getCount();
                // No matches hides every other section and shows only the not-found message.
                if (listCount == 0) {
                    contactsSection.setVisibility(View.GONE);
                    favoritesSection.setVisibility(View.GONE);
                    noContactsSection.setVisibility(View.GONE);
                    noMatchingRecipientSection.setVisibility(View.VISIBLE);
                } else {
                    contactsSection.setVisibility(zelleRecipients != null && !zelleRecipients.isEmpty() ? View.VISIBLE : View.GONE);
                    // Because && binds tighter than ||, favorites are hidden when the query is
                    // non-empty or when the field has focus.
                    favoritesSection.setVisibility(text != null && !text.isEmpty() || searchText.hasFocus() ? View.GONE : View.VISIBLE);
                    noContactsSection.setVisibility(zelleRecipients != null && !zelleRecipients.isEmpty() ? View.GONE : View.VISIBLE);
                    noMatchingRecipientSection.setVisibility(View.GONE);
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    @Override
    protected ArrayList<String> getValidationString() {
        return null;
    }

    /**
     *
     * called when we've loaded our recipient list
     *
     * @param recipientContacts a list of the {@link ZelleRecipient}s we've loaded
     */
    private void setupAdapters(List<ZelleRecipient> recipientContacts) {

        // Both lists are replaced on every load; a null or empty result leaves them empty and
        // keeps the old adapters, so only the no-contacts section shows.
        zelleFavoriteContacts = new ArrayList<>();
        zelleRecipients = new ArrayList<>();

        if (recipientContacts != null && !recipientContacts.isEmpty()) {

            // organize by display order ascending
            Collections.sort(recipientContacts, ZelleRecipient.getDisplayOrderComparator());

            int favoritesCount = 0;
            // Only the first six recipients are taken as favorites: with 10 recipients the
            // favorites are indices 0 to 5, although the loop still visits all 10.
            for (int i = 0; i < recipientContacts.size(); i++) {
                if (favoritesCount < 6) {
                    zelleFavoriteContacts.add(recipientContacts.get(i));
                    favoritesCount++;
                }
            }

            zelleRecipients.addAll(recipientContacts);
            // The full list uses ZelleRecipient's natural ordering, which is separate from the
            // display order used for favorites.
            Collections.sort(zelleRecipients);

            favoritesPagerAdapter = new FavoritesPageAdapter(getChildFragmentManager(), zelleFavoriteContacts);
            favoritesPager.setAdapter(favoritesPagerAdapter);
            favoritesPagerAdapter.notifyDataSetChanged();


            listAdapter = new ZelleSendSelectRecipientAdapter(getContext(), zelleRecipients, R.layout.zelle_recipient_list_item);
            contactList.setAdapter(listAdapter);

            // A query left over from before the reload is cleared, which runs searchContacts
            // against the new adapter with an empty query.
            String text = searchText.getText().toString().toLowerCase(Locale.getDefault());
            if (text != null && !text.isEmpty()) {
                searchText.setText("");
            }
        }
        // Runs for both empty and non-empty results, so the sections always match the latest load.
        setSectionVisibility();
    }
}
