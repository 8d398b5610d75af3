/*
 * Screen where the user picks three security questions and types an answer for each, then hands
 * the choices on to the next step. The question pool comes from the MFA object in the host
 * activity's intent, and `getQuestions` splits it into three groups, one per spinner. Picked
 * questions live in `questions` and are written into the shared `MFARecollect` only on submit.
 * `onAttach` must run before `onCreateView`, because building the spinners dereferences `mfa`. On
 * submit, control goes either to the phone-number fragment or to `processMFA`.
 */
package com.telvatra.godough.core.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.adapters.GoDoughSpinnerArrayAdapter;
import com.telvatra.godough.core.login.model.MFA;
import com.telvatra.godough.core.login.model.MFAQuestion;
import com.telvatra.godough.core.login.model.MFARecollect;
import com.telvatra.godough.core.util.DialogUtil;
import com.telvatra.godough.core.widgets.ActionButton;

import java.util.ArrayList;
import java.util.List;

public class MFARecollectQuestionsFragment extends MFARecollectAbstractFragment implements AdapterView.OnItemSelectedListener {
    private static final int QUESTION_ONE = 0;
    private static final int QUESTION_TWO = 1;
    private static final int QUESTION_THREE = 2;
    private static final int NUM_OF_QUESTIONS = 3;
    /**
     * Minimum pool size; with fewer collect questions every spinner gets an empty group and shows
     * only its label row.
     */
    private static final int MIN_QUESTIONS = 3;
    private static final String INFO_DIALOG = "INFO_DIALOG";

    public static final String TAG = "MFARecollectQuestionFragment";

    private static final long serialVersionUID = 1L;

    /**
     * Parallel arrays: index i of each array belongs to the same question slot, QUESTION_ONE
     * through QUESTION_THREE.
     */
    private Spinner[] spinQuestions = new Spinner[NUM_OF_QUESTIONS];
    private EditText[] tvAnswers = new EditText[NUM_OF_QUESTIONS];
    private MFAQuestion[] questions = new MFAQuestion[NUM_OF_QUESTIONS];

    private MFA mfa;

    ActionButton submitButton;

    /**
     * Passes the recollect data as a serializable argument under "MFA_COLLECT_DATA".
     */
    public static MFARecollectQuestionsFragment newInstance(MFARecollect mfaRecollect) {
        MFARecollectQuestionsFragment fragment = new MFARecollectQuestionsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("MFA_COLLECT_DATA", mfaRecollect);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Typed text is stored first, so the question objects carry their current answers when written
     * into the recollect model.
     */
    private void processSubmitClick() {
        saveAnswers();
        getMfaRecollect().setQuestionOne(questions[QUESTION_ONE]);
        getMfaRecollect().setQuestionTwo(questions[QUESTION_TWO]);
        getMfaRecollect().setQuestionThree(questions[QUESTION_THREE]);
    }

    /**
     * Called when a different question is chosen, so an answer typed for the previous question is
     * not kept for the new one.
     */
    private void resetAnswer(int idx) {
        tvAnswers[idx].setText("");
        tvAnswers[idx].setEnabled(true);
        showKeyBoard(tvAnswers[idx]);
    }

    /**
     * Empty fields are skipped, so clearing a field does not wipe an answer already stored on the
     * question; empty slots are skipped too.
     */
    private void saveAnswers() {
        for (int i = 0; i < NUM_OF_QUESTIONS; i++) {
            if (questions[i] != null) {
                if (tvAnswers[i].getText().toString().length() > 0) {
                    questions[i].setAnswer(tvAnswers[i].getText().toString());
                }
            }
        }
    }

    /**
     * Builds a spinner only once. A placeholder question holding that slot's label from
     * question_labels is put at row 0 and hidden from the dropdown, so position 0 means "nothing
     * chosen". `getValidationString` and `onItemSelected` both depend on that.
     */
    private void setUpSpinner(int idx) {
        if (spinQuestions[idx].getAdapter() == null) {
            List<MFAQuestion> temp = getQuestions(idx);
            MFAQuestion question = new MFAQuestion();
            question.setQuestion(getResources().getStringArray(R.array.question_labels)[idx]);
            temp.add(0, question);
            GoDoughSpinnerArrayAdapter<MFAQuestion> adapter = new MFAQuestionAdapter(getActivity(), temp);
            adapter.setHideFirstRowInList(true);
            spinQuestions[idx].setAdapter(adapter);
        }
    }

    /**
     * Any dialog already registered under INFO_DIALOG is removed first, so repeated taps do not
     * stack dialogs.
     */
    private void showInfoDialog() {
        dismissInfoDialog();
        if(getActivity() != null) {
            DialogUtil.DialogParams params = new DialogUtil.DialogParams(getString(R.string.mfa_recollect_questions_title),
                    getString(R.string.mfa_info_button_text));
            ((AbstractActivity) getActivity()).showDialog(params);
        }
    }

    /**
     * Requests the soft keyboard, focuses the field and puts the cursor after any existing text.
     */
    private void showKeyBoard(final EditText editTex) {
        InputMethodManager imm = (InputMethodManager) GoDoughApp.getApp().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        editTex.requestFocus();
        editTex.setSelection(editTex.getText().length());
    }
    
    /**
     * Restores the view from `questions` after the views are rebuilt. Each answer field is
     * disabled unless its slot has a question; the stored answer is refilled only when non-empty.
     */
    private void updateQuestionsAnswers() {
        for (int i = 0; i < tvAnswers.length; i++) {
        	// start with all answers disabled
        	tvAnswers[i].setEnabled(false);
            if (questions[i] != null) {
            	MFAQuestionAdapter adapter = (MFAQuestionAdapter) spinQuestions[i].getAdapter();
            	// Finds the adapter row for the stored question; the selection change also reaches
            	// `onItemSelected`.
            	spinQuestions[i].setSelection(adapter.getPosition(questions[i]));
        		tvAnswers[i].setEnabled(true);
            	if(questions[i].getAnswer() != null && questions[i].getAnswer().length() > 0) {
            		tvAnswers[i].setText(questions[i].getAnswer());
            	}
            }
        }
        
        // The submit button state follows the restored input rather than its initial disabled
        // state.
        getContinueActionButton().setEnabled(isInputComplete());
    }
    
    protected void dismissInfoDialog() {
    	FragmentManager fm = getActivity().getSupportFragmentManager();
    	// check if dialog already exists
		DialogFragment dialog = (DialogFragment) fm.findFragmentByTag(INFO_DIALOG);
		if (dialog != null) {
			// Allowing state loss keeps the removal from throwing if it runs after the activity
			// saved its state.
			fm.beginTransaction().remove(dialog).commitAllowingStateLoss();
		}
    } 
    
    @Override
    public ActionButton getContinueActionButton() {
        return submitButton;
    }

    /**
     * Splits the pool into three contiguous groups, with the last group taking the remainder.
     * Example with 10 questions: groupSize is 3, so slot 0 gets 0–3, slot 1 gets 3–6 and slot 2
     * gets 6–10. The sublist is copied, so adding the placeholder row does not change the MFA's
     * own list.
     */
    public List<MFAQuestion> getQuestions(int num) {
        List<MFAQuestion> tempQuestions = mfa.getCollectQuestions();
        List<MFAQuestion> groupList = new ArrayList<MFAQuestion>();
        int start = 0;
        int end = 0;
        if ((tempQuestions == null) || (tempQuestions.size() < MIN_QUESTIONS)) {
            return groupList;
        } else {
            int groupSize = tempQuestions.size() / 3;
            start = groupSize * num;

            if (num == NUM_OF_QUESTIONS - 1) {
                end = tempQuestions.size();
            } else {
                end = groupSize * (num + 1);
            }

            groupList = new ArrayList<MFAQuestion>(tempQuestions.subList(start, end));
        }
        return groupList;
    }

    /**
     * Returns a key such as "Question2" for each spinner still on the placeholder row and
     * "Answer1" for each empty field, or null when nothing is missing.
     */
    @Override
    protected ArrayList<String> getValidationString() {
        ArrayList<String> vString = new ArrayList<String>();
        for (int i = 0; i < spinQuestions.length; i++) {
            if (spinQuestions[i].getSelectedItemPosition() == 0) {
                vString.add("Question" + Integer.toString(i + 1));
            }
        }
        for (int i = 0; i < tvAnswers.length; i++) {
            if (tvAnswers[i].getText().toString().equals("") || tvAnswers[i].getText().toString().length() == 0) {
                vString.add("Answer" + Integer.toString(i + 1));
            }
        }

        if (vString.size() == 0) {
            vString = null;
        }

        return vString;
    }
    
    @Override
    public void onAttach(Context activity) {
    	super.onAttach(activity);
        // The MFA comes from the host activity's intent extra "EXTRA_MFA", not from the fragment
        // arguments.
        mfa = (MFA) getActivity().getIntent().getSerializableExtra("EXTRA_MFA");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance is retained across configuration changes, so `questions` keeps the user's
        // picks while the views are recreated.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);

        MFARecollect mfaRecollect = getMfaRecollect();
        for (int i = 0; i < NUM_OF_QUESTIONS; i++) {
            // Only empty slots are seeded from the recollect model, so picks made in a retained
            // instance are not overwritten.
            if (questions[i] == null) {
                switch (i) {
                    case 0:
                        questions[i] = mfaRecollect.getQuestionOne();
                        break;
                    case 1:
                        questions[i] = mfaRecollect.getQuestionTwo();
                        break;
                    case 2:
                        questions[i] = mfaRecollect.getQuestionThree();
                        break;
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.security_title);
        ScrollView root = (ScrollView) inflater.inflate(R.layout.mfa_recollect_questions_fragment, container, false);
        ImageView tvInfo = (ImageView) root.findViewById(R.id.btn_question_info);
        tvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog();
            }
        });
        tvInfo.setColorFilter(ContextCompat.getColor(getContext(), R.color.fiColorPrimary));

        spinQuestions[QUESTION_ONE] = (Spinner) root.findViewById(R.id.question_one_spinner);
        spinQuestions[QUESTION_TWO] = (Spinner) root.findViewById(R.id.question_two_spinner);
        spinQuestions[QUESTION_THREE] = (Spinner) root.findViewById(R.id.question_three_spinner);
        spinQuestions[QUESTION_ONE].setOnItemSelectedListener(this);
        spinQuestions[QUESTION_TWO].setOnItemSelectedListener(this);
        spinQuestions[QUESTION_THREE].setOnItemSelectedListener(this);
        setUpSpinner(QUESTION_ONE);
        setUpSpinner(QUESTION_TWO);
        setUpSpinner(QUESTION_THREE);

        tvAnswers[QUESTION_ONE] = (EditText) root.findViewById(R.id.answer_one);
        tvAnswers[QUESTION_TWO] = (EditText) root.findViewById(R.id.answer_two);
        tvAnswers[QUESTION_THREE] = (EditText) root.findViewById(R.id.answer_three);
        tvAnswers[QUESTION_ONE].addTextChangedListener(continueTw);
        tvAnswers[QUESTION_TWO].addTextChangedListener(continueTw);
        tvAnswers[QUESTION_THREE].addTextChangedListener(continueTw);
        submitButton = (ActionButton) root.findViewById(R.id.btn_submit);
        // Stays disabled until `updateQuestionsAnswers` checks the input.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitData();
			}
		});
        
        // Runs after the spinners have adapters and the answer fields exist, since it reads both.
        updateQuestionsAnswers();

        // move focus off the answer fields onto the layout
        for (EditText answer : tvAnswers) {
        	answer.clearFocus();
        }
        root.findViewById(R.id.layout).requestFocus();
        
        return root;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View selectedView, int pos, long id) {
        // Each spinner's tag must be a String holding its slot index 0–2; otherwise the cast or
        // parse fails.
        Integer idx = Integer.valueOf((String) parent.getTag());
        // The placeholder row (pos 0) hides and disables the answer field.
        tvAnswers[idx].setVisibility(pos > 0 ? View.VISIBLE : View.GONE);
        tvAnswers[idx].setEnabled(pos > 0);
        MFAQuestion selectedQuestion = (MFAQuestion) parent.getAdapter().getItem(pos);
        // The question is replaced only when a real row holds a different object, compared by
        // reference. Reselecting the same object, as happens during restore, keeps the typed
        // answer.
        if ((pos > 0) && (pos < parent.getAdapter().getCount()) && (questions[idx] != selectedQuestion)) {
            questions[idx] = selectedQuestion;
            resetAnswer(idx);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Copies typed text into the question objects, so `updateQuestionsAnswers` can refill the
        // fields when the view is rebuilt.
        saveAnswers();
    }

    /**
     * Nothing is written unless `validInput` passes. When phone numbers must also be collected,
     * the risk transaction id is carried into the recollect model and the phone-number fragment is
     * shown; otherwise `processMFA` runs.
     */
    protected void submitData() {
        if (validInput(submitButton)) {
            processSubmitClick();

            if (mfa.isCollectPhone()) {
                getMfaRecollect().setRiskTransactionId(mfa.getRiskTransactionId());
                ((MFARecollectActivity) getActivity()).resetMFACollectionFragement(MFARecollectPhoneNumbersFragment.class
                        .getSimpleName(), getMfaRecollect());
            } else {
                processMFA();
            }
        }
    }
    
    /**
     * Both the dropdown rows and the selected view show the question text; `convertView` is
     * ignored and each row is inflated afresh.
     */
    class MFAQuestionAdapter extends GoDoughSpinnerArrayAdapter<MFAQuestion> {
    	public MFAQuestionAdapter(Context context, List<MFAQuestion> listOfItems) {
    		super(context, listOfItems,  R.layout.spinner_item_1_line_dropdown, R.layout.spinner_item_1_line_selected);
    	}
    	
		@Override
		public View buildDropDownView(int position, View convertView, ViewGroup parent) {
	        View view = getInflater().inflate(getDropDownResource(), parent, false);
	        final TextView text = (TextView) view.findViewById(R.id.text1);
	        text.setText(getItem(position).getQuestion());
	        return view;
		}

		@Override
		public View buildSelectedView(int position, View convertView, ViewGroup parent) {
	        View view = getInflater().inflate(getSelectedResource(), parent, false);
	        final TextView text = (TextView) view.findViewById(R.id.text1);
	        text.setText(getItem(position).getQuestion());
	        return view;
		}
    }
}
