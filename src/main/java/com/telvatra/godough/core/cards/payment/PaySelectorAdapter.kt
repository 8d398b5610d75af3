/*
 * Supplies the rows of a payment-selector spinner: a two-line drop-down row with the description
 * and an optional dollar amount, and a one-line selected view with the description only. An entry
 * that shows its amount and has an amount of zero or below is drawn at half tint in the drop-down
 * and reported as disabled, so the dimmed rows and the rows that cannot be picked match.
 */
package com.telvatra.godough.core.cards.payment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.telvatra.godough.core.adapters.GoDoughSpinnerArrayAdapter
import com.telvatra.godough.core.cards.R
import com.telvatra.godough.core.cards.model.PaymentSelector
import com.telvatra.godough.core.util.FormatUtil

class PaySelectorAdapter(context: Context, objects: List<PaymentSelector>) : GoDoughSpinnerArrayAdapter<PaymentSelector>(context, objects, R.layout.spinner_item_2_line_dropdown, R.layout.spinner_item_1_line_selected_color_state_alpha) {

    // The flag is accepted but has no effect on the adapter.
    constructor(context: Context, objects: List<PaymentSelector>, flag: Boolean) : this(context, objects)

    /**
     * Inflates a new row on each call and does not reuse convertView.
     */
    override fun buildDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = inflater.inflate(dropDownResource, parent, false)
        val line1TextView = view.findViewById<View>(R.id.line1) as TextView
        val line2TextView = view.findViewById<View>(R.id.line2) as TextView

        // Fails with a null-pointer error if the adapter holds no item at this position.
        val paymentSelector = getItem(position)!!
        line1TextView.text = paymentSelector.description

        // When the amount is hidden, the second line is removed from the layout, and the row shows
        // only the description.
        if (paymentSelector.isShowAmount) {
            line2TextView.text = FormatUtil.formatToDollar(paymentSelector.amount)
            line2TextView.setTextColor(FormatUtil.amountColor(paymentSelector.amount))
        } else {
            line2TextView.visibility = View.GONE
        }

        // For example, amount 0 with isShowAmount true dims both lines to half tint, while amount
        // 0 with isShowAmount false keeps full primary colors, because the hidden amount does not
        // count.
        if (this.getItem(position)!!.amount <= 0 && this.getItem(position)!!.isShowAmount) {
            line1TextView.setTextColor(FormatUtil.tintColor(ContextCompat.getColor(context, R.color.primaryText), 0.5f))
            line2TextView.setTextColor(FormatUtil.tintColor(FormatUtil.amountColor(paymentSelector.amount), 0.5f))
        } else {
            line1TextView.setTextColor(ContextCompat.getColor(context, R.color.primaryText))
            line2TextView.setTextColor(FormatUtil.amountColor(paymentSelector.amount))
        }

        return view
    }

    override fun buildSelectedView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = inflater.inflate(selectedResource, parent, false)
        val text1 = view.findViewById<View>(R.id.text1) as TextView

        val paymentSelector = getItem(position)!!
        text1.text = paymentSelector.description

        return view
    }

    /**
     * Uses the same test as the dimming in buildDropDownView, so every dimmed row also refuses
     * selection; other rows defer to the base adapter.
     */
    override fun isEnabled(position: Int): Boolean {
        return if (this.getItem(position)!!.isShowAmount && this.getItem(position)!!.amount <= 0) {
            false
        } else super.isEnabled(position)

    }

    companion object {
        private val FORMAT_SELECTOR = "%1\$s (%2\$s)"
    }
}
