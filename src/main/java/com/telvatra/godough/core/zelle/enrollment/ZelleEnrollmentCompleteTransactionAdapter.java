/*
 * Builds the rows of the completed-deposits list on the enrollment-complete screen, one row per
 * ZelleActivity. Each row shows the payment amount as dollars and the sender's name.
 */
package com.telvatra.godough.core.zelle.enrollment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatra.godough.core.adapters.GoDoughArrayAdapter;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZelleActivity;

import java.util.List;

public class ZelleEnrollmentCompleteTransactionAdapter extends GoDoughArrayAdapter<ZelleActivity> {

  public ZelleEnrollmentCompleteTransactionAdapter(Context context,
                                                   List<ZelleActivity> objects, int rowResourceId) {
    super(context, objects, rowResourceId);
  }

  @Override
  public View buildSelectedView(int position, View convertView, ViewGroup parent) {
    ZelleActivity ztran = getItem(position);
    // A fresh row is inflated on every call and convertView is not reused. The row layout given to
    // the constructor must contain deposit_amount and deposit_from.
    View view = getInflater().inflate(getRowResourceId(), parent, false);
    TextView depositAmt = (TextView) view.findViewById(R.id.deposit_amount);
    depositAmt.setText(FormatUtil.formatToDollar(ztran.getPaymentAmount()));
    TextView fromName = (TextView) view.findViewById(R.id.deposit_from);

    // The sender's user name fills the placeholder in zelle_payment_from.
    fromName.setText(getContext().getString(R.string.zelle_payment_from, ztran.getUserName()));

    return view;
  }

}
