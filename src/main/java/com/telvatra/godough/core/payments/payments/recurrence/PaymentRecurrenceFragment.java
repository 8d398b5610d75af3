/*
 * Lets the user build a payment rule from spinners for frequency, weekday, one or two month days
 * and end type, plus a count field and an until date picker. Every handler writes into the single
 * PaymentRecurrence model. A spinner change that alters it runs fillDays, then updateDialog to
 * bring the widgets in line, then updateSummary to pass model.toString() to the listener. The
 * count field only updates the summary. setStartDate and setRecurrenceModel may run before
 * onCreateView, since updateDialog does nothing until the views exist. The daysChosen flag decides
 * whether a new start date resets the day lists.
 */
package com.telvatra.godough.core.payments.payments.recurrence;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.payments.R;
import com.telvatra.godough.core.payments.model.PaymentRecurringInfo;
import com.telvatra.godough.core.payments.utils.RecurrenceUtils;
import com.telvatra.godough.core.util.FormatUtil;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Picks a payment series: frequency, the day it falls on and how it ends. Each change hands the
 * RRULE of the series to the listener.
 */
public class PaymentRecurrenceFragment extends Fragment implements AdapterView.OnItemSelectedListener {

	public interface OnRecurrenceSetListener {
		void onRecurrenceSet(String rrule);
	}

	private static final int END_NEVER = 0;
	private static final int END_COUNT = 1;
	private static final int END_UNTIL = 2;

	/**
	 * The one mutable rule shared by all handlers; freq is both the frequency spinner position and
	 * the index into PaymentRecurrenceFormatter.intervals.
	 */
	private final PaymentRecurrence model = new PaymentRecurrence();
	private OnRecurrenceSetListener listener;
	private Calendar startDate;
	/** Once the user or a loaded series has set the days, a new start date no longer moves them. */
	private boolean daysChosen;

	private Spinner frequency;
	private Spinner weekday;
	private Spinner monthDay;
	private Spinner monthDay2;
	private Spinner end;
	private EditText count;
	private TextView until;

	public PaymentRecurrenceFragment() {
		// Starts at frequency position 4, taking its interval from the same list so freq and
		// interval stay paired.
		model.freq = 4;
		model.interval = PaymentRecurrenceFormatter.intervals.get(model.freq);
	}

	public void setOnRecurrenceSetListener(OnRecurrenceSetListener listener) {
		this.listener = listener;
	}

	public void setStartDate(Calendar startDate) {
		this.startDate = startDate;
		model.setStartDate(startDate);
		// With no days chosen, zeroing the three counts lets fillDays take the days from the new
		// start date; once chosen, the existing days survive a date change.
		if (!daysChosen) {
			model.bydayCount = 0;
			model.bymonthdayCount = 0;
			model.bymonthCount = 0;
		}
		model.fillDays();
	}

	/** Hands the current rule to the listener. */
	public void updateSummary() {
		// Fills the day lists first so the rule handed out carries them.
		model.fillDays();
		if (listener != null) {
			listener.onRecurrenceSet(model.toString());
		}
	}

	/** Shows the current series in the picker's fields. */
	public void updateDialog() {
		// Views are null before onCreateView, so setters called earlier only change the model;
		// onCreateView calls this again at its end.
		if (frequency == null) {
			return;
		}
		model.fillDays();
		frequency.setSelection(model.freq);
		// Spinner position is the Calendar day of week minus 1, so Calendar.SUNDAY (1) is position
		// 0; with no byday it falls back to today's weekday.
		weekday.setSelection(PaymentRecurrence.day2CalendarDay(model.byday != null && model.bydayCount > 0 ? model.byday[0]
				: PaymentRecurrence.calendarDay2Day(Calendar.getInstance().get(Calendar.DAY_OF_WEEK))) - 1);
		if (model.bymonthdayCount > 0) {
			monthDay.setSelection(dayPosition(model.bymonthday[0]));
			// With a single month day, -1 maps to position 31, the last-business-day entry.
			monthDay2.setSelection(dayPosition(model.bymonthdayCount > 1 ? model.bymonthday[1] : -1));
		}
		// Positions 0 to 2 show the weekday spinner, 3 and up the month day, and only 3 the second
		// month day.
		weekday.setVisibility(model.freq <= 2 ? View.VISIBLE : View.GONE);
		monthDay.setVisibility(model.freq >= 3 ? View.VISIBLE : View.GONE);
		monthDay2.setVisibility(model.freq == 3 ? View.VISIBLE : View.GONE);
		// A count wins over an until date when both are set; neither means the series never ends.
		int endType = model.count > 0 ? END_COUNT : model.until != null ? END_UNTIL : END_NEVER;
		end.setSelection(endType);
		count.setVisibility(endType == END_COUNT ? View.VISIBLE : View.GONE);
		// Rewrites the field only when its text differs, so a value being typed is not reset and
		// the watcher is not fired again.
		if (model.count > 0 && !String.valueOf(model.count).equals(count.getText().toString())) {
			count.setText(String.valueOf(model.count));
		}
		until.setVisibility(endType == END_UNTIL ? View.VISIBLE : View.GONE);
		Calendar untilDate = PaymentRecurrenceFormatter.rfc2445ToCalendar(model.until);
		// Empty when no until date parses.
		until.setText(untilDate == null ? "" : FormatUtil.format(untilDate));
	}

	/** Loads an existing series (editing a recurring payment) and hands its rule to the listener. */
	public void setRecurrenceModel(PaymentRecurringInfo recurringInfo) {
		copyRecurringInfoToRecurrence(recurringInfo, model);
		// Marks the loaded days as chosen so a later setStartDate keeps them.
		daysChosen = true;
		updateDialog();
		updateSummary();
	}

	/** The server's recurring info as a PaymentRecurrence, with this picker's start date as the next payment. */
	public void copyRecurringInfoToRecurrence(PaymentRecurringInfo recurringInfo, PaymentRecurrence recurrence) {
		// Without a start date, the next payment is taken as now.
		RecurrenceUtils.copyRecurringInfoToRecurrence(startDate != null ? startDate : Calendar.getInstance(),
				recurringInfo, recurrence);
	}

	/**
	 * Maps a month day to its spinner position: 15 gives 14, and -1 gives 31, the last entry.
	 */
	private static int dayPosition(int day) {
		return day == -1 ? 31 : day - 1;
	}

	private ArrayAdapter<String> adapter(List<String> items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.payment_recurrence_fragment, container, false);
		frequency = root.findViewById(R.id.recurrence_frequency);
		weekday = root.findViewById(R.id.recurrence_weekday);
		monthDay = root.findViewById(R.id.recurrence_month_day);
		monthDay2 = root.findViewById(R.id.recurrence_month_day2);
		end = root.findViewById(R.id.recurrence_end);
		count = root.findViewById(R.id.recurrence_count);
		until = root.findViewById(R.id.recurrence_until);

		// 31 day labels and then the last-business-day label, so position p means day p+1 and
		// position 31 means -1.
		List<String> days = new ArrayList<String>();
		for (int day = 1; day <= 31; day++) {
			days.add(getString(R.string.recurrence_day_of_month, day));
		}
		days.add(getString(R.string.recurrence_last_business_day));
		frequency.setAdapter(adapter(Arrays.asList(getResources().getStringArray(R.array.recurrence_frequencies))));
		// Indexes 1 to 7 of getWeekdays follow Calendar.DAY_OF_WEEK order, so position p is
		// Calendar day p+1.
		weekday.setAdapter(adapter(Arrays.asList(new DateFormatSymbols().getWeekdays()).subList(1, 8)));
		monthDay.setAdapter(adapter(days));
		monthDay2.setAdapter(adapter(days));
		end.setAdapter(adapter(Arrays.asList(getResources().getStringArray(R.array.recurrence_ends))));
		// setSelection in updateDialog also fires onItemSelected; its comparisons with the model
		// make those calls change nothing.
		for (Spinner s : new Spinner[] { frequency, weekday, monthDay, monthDay2, end }) {
			s.setOnItemSelectedListener(this);
		}
		count.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Accepts only 1 to 3 digits: "12" gives 12, while "0", "1000" or an empty field
				// give 0 and leave the model alone.
				int n = s.toString().matches("\\d{1,3}") ? Integer.parseInt(s.toString()) : 0;
				if (n > 0 && n != model.count) {
					model.count = n;
					// A count and an until date exclude each other.
					model.until = null;
					updateSummary();
				}
			}
		});
		until.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on the current until date, or today when there is none.
				Calendar shown = PaymentRecurrenceFormatter.rfc2445ToCalendar(model.until);
				shown = shown != null ? shown : Calendar.getInstance();
				new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
						Calendar chosen = Calendar.getInstance();
						// month is 0-based as the DatePicker reports it; the time of day stays the
						// current one.
						chosen.set(year, month, day);
						model.until = PaymentRecurrenceFormatter.calendarToRfc2445(chosen);
						model.count = 0;
						updateDialog();
						updateSummary();
					}
				}, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		updateDialog();
		return root;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		boolean changed = false;
		if (parent == frequency && position != model.freq) {
			model.freq = position;
			// A new frequency also takes its interval from the list at the same position.
			model.interval = PaymentRecurrenceFormatter.intervals.get(position);
			changed = true;
		} else if (parent == weekday && model.freq <= 2 && model.bydayCount > 0
				&& model.byday[0] != PaymentRecurrence.calendarDay2Day(position + 1)) {
			model.byday = new int[] { PaymentRecurrence.calendarDay2Day(position + 1) };
			changed = true;
		} else if ((parent == monthDay || parent == monthDay2) && model.freq >= 3 && model.bymonthdayCount > 0) {
			// monthDay writes slot 0 and monthDay2 slot 1; checking index against bymonthdayCount
			// keeps a one-day rule from gaining a second day.
			int index = parent == monthDay ? 0 : 1;
			int day = position == 31 ? -1 : position + 1;
			if (index < model.bymonthdayCount && model.bymonthday[index] != day) {
				model.bymonthday[index] = day;
				changed = true;
			}
		} else if (parent == end) {
			if (position == END_NEVER && (model.count > 0 || model.until != null)) {
				model.count = 0;
				model.until = null;
				changed = true;
			} else if (position == END_COUNT && model.count == 0) {
				// Takes the typed count with a minimum of 1, so "0" gives 1; a field without 1 to
				// 3 digits gives 12.
				model.count = count.getText().toString().matches("\\d{1,3}") ? Math.max(1, Integer.parseInt(count.getText().toString())) : 12;
				model.until = null;
				changed = true;
			} else if (position == END_UNTIL && model.until == null) {
				// Defaults to one year after the start date; the clone keeps startDate itself
				// unchanged.
				Calendar oneYear = startDate != null ? (Calendar) startDate.clone() : Calendar.getInstance();
				oneYear.add(Calendar.YEAR, 1);
				model.until = PaymentRecurrenceFormatter.calendarToRfc2445(oneYear);
				model.count = 0;
				changed = true;
			}
		}
		if (changed) {
			// Only weekday and month day choices count as choosing days; frequency and end changes
			// do not.
			if (parent != end && parent != frequency) {
				daysChosen = true;
			}
			model.fillDays();
			updateDialog();
			updateSummary();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
