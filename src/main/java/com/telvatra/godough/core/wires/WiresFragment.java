/*
 * Shows one tab of wires in a ListView fed by JhaEndlessAdapter and WiresAdapterStrategy. onCreate
 * registers a local receiver for RELOAD_ACTION and builds the adapter. With dual control, an "AP"
 * argument makes this the approval tab, which lists only "AP" wires. A reload can come from that
 * broadcast, from onActivityTriggerReload, or from onStart when the host reports isReloading; each
 * one clears the adapter so it fetches again. After each data change outside loading, the host's
 * updateTab receives the label with its count. Tapping a row opens WireDetailFragmentActivity
 * through the host activity.
 */
package com.telvatra.godough.core.wires;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvatra.android.commons.adapter.JhaEndlessAdapter;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.adapters.GoDoughAdapterStrategy;
import com.telvatra.godough.core.wires.model.Wire;

public class WiresFragment extends GoDoughFragment implements OnReloadListener
{
  // wire status tabs
  public static final int WIRE_READY = 0;
  public static final int WIRE_NEED_APPROVAL = 1;
  public static final String TAG = WiresFragment.class.getSimpleName();
  public static final String RELOAD_ACTION = TAG + ".reloadaction";
  private JhaEndlessAdapter<Wire> adapter;
  /**
   * Holds 0 or 1 and is used both to pick the tab label and as the status passed to updateTab.
   */
  private Integer listStatus = WIRE_READY;
  private ReloadReceiver reloadReceiver;

  public static String getStaticLabel(int type)
  {
    // Any value other than 0 gets the approval label.
    if (type == 0) {
      return GoDoughApp.getApp().getString(R.string.wires_tab_ready);
    }
    else {
      return GoDoughApp.getApp().getString(R.string.wires_tab_approve);

    }
  }
  
  /**
   * A non-null ap is stored under "AP" and later becomes filterOn. For example, newInstance("AP")
   * gives the approval tab, while newInstance(null) gives the ready tab, whose filter falls back
   * to SHOW_ALL.
   */
  public static WiresFragment newInstance(String ap)
  {
    WiresFragment frag = new WiresFragment();
    Bundle args = new Bundle();
    if(ap != null) {
      args.putString("AP", ap);      
    }
    frag.setArguments(args);
    return frag;
  }
  
  public class ReloadReceiver extends BroadcastReceiver
  {

    @Override
    public void onReceive(Context context, Intent intent)
    {
      reloadData();
    }
    
  }


  /**
   * Loading is set before clear and notify, so the onChanged that notify triggers is skipped by
   * the observer and no "(0)" label reaches the tab.
   */
  private void reloadData()
  {
    adapter.restartAppending();
    adapter.setLoadingData(true);
    adapter.clear();
    adapter.notifyDataSetChanged();
  }

  public String getTabLabel()
  {
    // The label is the resource text followed by the count in brackets; three wires would give the
    // label plus " (3)".
    return getStaticLabel(listStatus) + " (" + adapter.getCount() + ")";
  }

  public void onActivityTriggerReload()
  {
    reloadData();
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // The registration here is paired with the unregistration in onDestroy, so the receiver lives
    // as long as the fragment.
    reloadReceiver = new ReloadReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(RELOAD_ACTION);
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(reloadReceiver,
      intentFilter);


    GoDoughAdapterStrategy<Wire> adapterStrategy;
    if(GoDoughApp.getUserSettings().isHasDualControlWires()) {
      String filterOn = null;
      if(getArguments() != null && getArguments().containsKey("AP")) {
        filterOn = getArguments().getString("AP");
        // listStatus becomes 1 only when dual control is on and an "AP" argument was passed;
        // otherwise it stays WIRE_READY.
        listStatus = 1;
      }
      adapterStrategy = new WiresAdapterStrategy(this, filterOn);

    }
    else {
      adapterStrategy = new WiresAdapterStrategy(this);
    }
    
    if(adapter == null)
    {
      adapter = new JhaEndlessAdapter<Wire>(getActivity(), true, adapterStrategy);
      adapter.registerDataSetObserver(new DataSetObserver()
      {

        public void onChanged()
        {
          // Tab updates are skipped while data is loading, so partial or cleared counts are not
          // shown.
          if (getActivity() != null && getActivity() instanceof WireListener && !adapter.isLoadingData())
          {
            ((WireListener) getActivity()).updateTab(getTabLabel(), listStatus);
          }
        }
      });
      adapter.onDataReady();
    }
  }


  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.wires_fragment, container, false);

    final ListView list = (ListView) view.findViewById(R.id.list);
    // onCreate runs before onCreateView, so the adapter built there is already set here.
    list.setAdapter(adapter);
    View emptyView = view.findViewById(android.R.id.empty);
    list.setEmptyView(emptyView);
    list.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id)
      {
        Wire item = (Wire) adapter.getItem(position);
        onWireClicked(item);
      }
    });

    return view;
  }

  public void onDestroy()
  {
    super.onDestroy();
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(reloadReceiver);
  }

  @Override
  public void onStart()
  {
    super.onStart();
    // The host activity must implement WireListener, because this cast is not checked.
    WireListener listener = (WireListener) getActivity();
    if (listener.isReloading())
    {
      reloadData();
    }
  }
  
  public interface WireListener
  {
    boolean isReloading();

    void updateTab(String label, int status);
  }

  public void onWireClicked(Wire wire)
  {
    if (getActivity() != null)
    {
      Intent i = new Intent(GoDoughApp.getApp(), WireDetailFragmentActivity.class);
      i.putExtra("EXTRA_WIRE", wire);
      // The request code marks the tab the wire came from: "AP" gives 1, and any other status
      // gives 0. The result goes to the host activity's onActivityResult.
      int requestCode = wire.getStatus().equals("AP")? WIRE_NEED_APPROVAL : WIRE_READY;

      getActivity().startActivityForResult(i, requestCode);
    }
  }
}
