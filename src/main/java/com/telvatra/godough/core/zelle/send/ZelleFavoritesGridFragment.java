/*
 * Shows favorite recipients in a grid, each as a round initials badge with the full name, and
 * hands a tapped recipient to the host activity. The recipient list comes in through setContacts
 * and is read directly by the inner adapter, which keeps no copy of its own, so it must be set
 * before the grid first lays out. The host activity must implement OnRecipientSelected, because
 * the click handler casts to it.
 */
package com.telvatra.godough.core.zelle.send;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZelleRecipient;
import com.telvatra.godough.core.zelle.util.TextDrawable;

import java.util.ArrayList;

public class ZelleFavoritesGridFragment extends Fragment
{
    public static final String TAG = ZelleFavoritesGridFragment.class.getSimpleName();

    FavoritesGridAdapter gridAdapter;
    /**
     * Null until setContacts is called; getCount, getItem and getView read it on every call.
     */
    private ArrayList<ZelleRecipient> subContacts;
    private GridView favoritesGrid;

    View contactView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.zelle_send_favorites_grid, container, false);
        favoritesGrid = (GridView) view.findViewById(R.id.favorites_grid_view);

        gridAdapter = new FavoritesGridAdapter(getContext());
        favoritesGrid.setAdapter(gridAdapter);



        favoritesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                // Adapter positions index subContacts directly, so the clicked position maps
                // straight to its recipient.
                ZelleRecipient contact = (ZelleRecipient) gridAdapter.getItem(position);
                ((OnRecipientSelected) getActivity()).onSelected(contact);
            }
        });
        return view;
    }

    private class FavoritesGridAdapter extends BaseAdapter
    {
        private final Context mContext;

        public FavoritesGridAdapter(Context context)
        {
            mContext = context;
        }

        @Override
        public int getCount()
        {
            return subContacts.size();
        }

        @Override
        public Object getItem(int position)
        {
            return subContacts.get(position);
        }

        /**
         * Positions double as IDs, so a recipient's ID is its index in subContacts.
         */
        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public boolean hasStableIds()
        {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            // A fresh row is inflated on every call and also stored in contactView, which ends up
            // holding the last row built.
            contactView = getLayoutInflater().inflate(R.layout.zelle_send_favorite_contact, parent, false);
            ImageView contactImage = (ImageView) contactView.findViewById(R.id.contact_image);

            // Builds a 50 by 50 bold round badge from the first-name and last-name initials,
            // filled with the userProfileCircle color.
            TextDrawable drawable = TextDrawable.builder().beginConfig().width(50).height(50).bold().endConfig()
                .buildRound(TextDrawable.buildInitials(subContacts.get(position).getFirstName(), subContacts.get(position).getLastName()), ContextCompat.getColor(getContext(), R.color.userProfileCircle));

            contactImage.setImageDrawable(drawable);

            TextView contactName = (TextView) contactView.findViewById(R.id.contact_name);
            contactName.setText(subContacts.get(position).getFirstName() + " " + subContacts.get(position).getLastName());


            return contactView;
        }
    }

    /**
     * Keeps the caller's list itself, so the grid reads whatever that list holds when it next asks
     * for rows.
     */
    public void setContacts(ArrayList<ZelleRecipient> subContacts)
    {
        this.subContacts = subContacts;

    }
}
