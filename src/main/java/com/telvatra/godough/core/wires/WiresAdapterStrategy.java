/*
 * Supplies the endless list adapter with wire rows. cacheInBackground fetches the whole wire list
 * in one request. When the user has dual-control wires, it keeps either the non-"AP" wires or only
 * the "AP" wires, depending on filterOn. addContent fills a row's name, debit account and coloured
 * amount text views.
 */
package com.telvatra.godough.core.wires;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvatra.android.commons.adapter.CacheResults;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.adapters.GoDoughAdapterStrategy;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.core.wires.model.Wire;
import com.telvatra.godough.core.wires.model.WiresList;

import java.util.ArrayList;
import java.util.List;

public class WiresAdapterStrategy extends GoDoughAdapterStrategy<Wire>
{
  /**
   * Despite its name, this value keeps every wire except those whose status is "AP".
   */
  public static final String SHOW_ALL = "SHOW_ALL";
  private WiresList list;
  private int layoutID;
  /**
   * The first two constructors leave this null; the third replaces null with SHOW_ALL.
   */
  private String filterOn;

  public WiresAdapterStrategy(int layoutID, Fragment fragment)
  {
    super(fragment);
    this.layoutID = layoutID;
  }

  public WiresAdapterStrategy(Fragment fragment)
  {
    this(R.layout.list_item_wires, fragment);
  }

  public WiresAdapterStrategy(Fragment fragment, String filterOn)
  {
    this(fragment);

    this.filterOn = filterOn;
    if (filterOn == null) {
      this.filterOn = SHOW_ALL;
    }
  }

  /**
   * Any filterOn other than SHOW_ALL keeps only the "AP" wires. For example, statuses [AP, X, AP]
   * give [X] with SHOW_ALL and [AP, AP] with "AP".
   */
  private List<Wire> filterWires(List<Wire> wires, String filterOn)
  {
    List<Wire> filteredWires = new ArrayList<Wire>();
    for (Wire wire : wires) {
      if (filterOn.equals(SHOW_ALL)) {
        if (wire.getStatus().equals("AP")) {
          continue;
        }
        else {
          filteredWires.add(wire);
        }
      }
      else {
        if (wire.getStatus().equals("AP")) {
          filteredWires.add(wire);
        }
      }
    }
    return filteredWires;
  }

  @Override
  public void addContent(LayoutInflater inflater, ViewGroup group, Wire item)
  {
    View view = inflater.inflate(layoutID, group);
    // With a non-null root, inflate attaches the layout and returns that root, so view is group
    // here and the lookups below search the group.
    group.setTag(item);

    TextView line1 = (TextView) view.findViewById(R.id.line1);
    TextView line2 = (TextView) view.findViewById(R.id.line2);
    TextView line2Right = (TextView) view.findViewById(R.id.line2_right);

    line1.setText(item.getName());
    line2.setText(item.getDebitAccountName());
    line2Right.setText(item.getAmountFormatted());
    line2Right.setTextColor(FormatUtil.amountColor(item.getAmount()));

  }

  @Override
  public CacheResults<Wire> cacheInBackground(int nextPage)
  {
    MobileApiWires mobileApi = new MobileApiWires();
    // nextPage is ignored: every call fetches the full list and keeps the response in list.
    list = mobileApi.getWires();
    List<Wire> wires = list.getWires();
    if (GoDoughApp.getUserSettings().isHasDualControlWires()) {
      wires = filterWires(wires, filterOn);
    }

    return new CacheResults<Wire>(wires, false, -1);
  }

  @Override
  public boolean onError(View view, Exception e)
  {
    handleGeneralError(e);
    return false;
  }

}
