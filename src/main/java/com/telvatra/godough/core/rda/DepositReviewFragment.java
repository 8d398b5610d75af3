/*
 * Shows deposit history in a ListView backed by a JhaPositionalEndlessAdapter with a
 * DepositAdapterStrategy row builder. The adapter is created only through setupAdapter, called
 * from onCreateView when the stored RDA verification status is "EnrolledEnabled" or from
 * runOnSuccess; reloadDeposits swaps in a fresh adapter so rows load again. Because the instance
 * is retained, the adapter field outlives view recreation and is rebound to each new ListView.
 */
package com.telvatra.godough.core.rda;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvatra.android.commons.adapter.JhaPositionalEndlessAdapter;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.rda.model.DepositTransaction;
import com.telvatra.godough.core.util.LoadingDialogs;

public class DepositReviewFragment extends GoDoughFragment
{
    
    private ListView list;
    private LoadingDialogs loadingDialogs;
    private JhaPositionalEndlessAdapter<DepositTransaction> adapter;
    View emptyView;
    
    private static final long serialVersionUID = 1L;
    
    public DepositReviewFragment()
    {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.deposit_review_fragment, container, false);
        
        list = (ListView) v.findViewById(R.id.list);
        emptyView = v.findViewById(android.R.id.empty);
        // On first creation the adapter is still null here, which leaves the list empty until
        // setupAdapter runs.
        list.setAdapter(adapter);
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long rowId)
            {
                // Reads the fragment's adapter field, since the listener parameter of the same
                // name shadows it.
                DepositTransaction item = (DepositTransaction) DepositReviewFragment.this.adapter.getItem(position);
                onDepositClicked(item);
            }
            
        });
        
        // Any other status, or none at all, leaves the list without an adapter until runOnSuccess
        // is called.
        if(GoDoughApp.getUserSettings().getRdaVerificationStatusResponse() != null && GoDoughApp.getUserSettings().getRdaVerificationStatusResponse().getStatus().equals("EnrolledEnabled"))
        {
            setupAdapter();
        }
        
        return v;
    }
    
    public void onDepositClicked(DepositTransaction item)
    {
        Intent intent = new Intent(GoDoughApp.getApp(), DepositStatusFragmentActivity.class);
        intent.putExtra("depositTransaction", item);
        startActivity(intent);
    }
    
    public void reloadDeposits()
    {
        // Does nothing when no adapter exists yet; otherwise the old rows are cleared and a new
        // adapter fetches from the start.
        if (adapter != null)
        {
            adapter.clear();
            adapter.notifyDataSetChanged();
            list.getEmptyView().setVisibility(View.VISIBLE);
            adapter = new JhaPositionalEndlessAdapter<DepositTransaction>(getActivity(), true, new DepositAdapterStrategy(this));
            list.setAdapter(adapter);
        }
    }
    
    public void runOnSuccess()
    {
        setupAdapter();
    }
    
    public void setupAdapter()
    {
        // Set on every call because onCreateView may have produced a new ListView.
        list.setEmptyView(emptyView);
        
        list.setVisibility(View.VISIBLE);
        
        if (adapter == null)
        {
            list.getEmptyView().setVisibility(View.VISIBLE);
            
            adapter = new JhaPositionalEndlessAdapter<DepositTransaction>(getActivity(), true, new DepositAdapterStrategy(this));
            list.setAdapter(adapter);
        }
        else
        {
            // An existing adapter is kept, and the empty view shows only when it has no rows; with
            // 5 rows it is hidden.
            list.getEmptyView().setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }
    
}
