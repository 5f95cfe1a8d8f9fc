package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.util.KeyboardUtils;

import java.util.ArrayList;

/**
 * Letter-by-letter entry of answer. Each box holds one character, and only the current box stays
 * enabled.
 */
public class WordInputView extends LinearLayout implements View.OnClickListener {

	private Context context;

	/**
	 * Compared character by character, case-sensitive.
	 */
	private String answer = "remove";
	private int currentIndex = 0;

	private ArrayList<EditText> editTexts = new ArrayList<>();

	private InputFilter[] filters;

	private OnInputCompleteListener inputListener;

	public WordInputView(Context context) {
		super(context);
		init(context);
	}

	public WordInputView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WordInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Limits each box to one character, so afterTextChanged only needs charAt(0).
		filters = new InputFilter[] { new InputFilter.LengthFilter(1) };
		setOnClickListener(this);
	}

	public EditText getEditView() {

		if (editTexts != null && editTexts.size() > 0) {
			return editTexts.get(0);
		}
		return null;
	}

	public void setmInputListener(OnInputCompleteListener mInputListener) {
		this.inputListener = mInputListener;
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s)) {
				return;
			}
			// a correct letter moves focus to the next box, a wrong one is cleared after a short delay
			if (!TextUtils.isEmpty(answer) && answer.charAt(currentIndex) == s.charAt(0)) {
				// On the last letter the listener fires and currentIndex is not advanced.
				if (currentIndex >= answer.length() - 1) {
					if (inputListener != null) {
						inputListener.onInputComplete();
					}
					return;
				}
				// The next box is enabled before it takes focus, and the current box is then
				// locked.
				editTexts.get(currentIndex + 1).setEnabled(true);
				editTexts.get(currentIndex + 1).requestFocus();
				editTexts.get(currentIndex).setEnabled(false);
				currentIndex++;
			} else {
				// The box and its wrong letter are taken when the letter was typed. 500 ms later
				// the box is cleared only if it still holds that letter, so a quick correction
				// stays.
				final EditText wrongBox = editTexts.get(currentIndex);
				final String wrongText = s.toString();
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {
						// Clearing re-enters afterTextChanged with empty text, which returns
						// early.
						if (wrongText.equals(wrongBox.getText().toString())) {
							wrongBox.setText("");
						}
					}
				}, 500);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// A tap anywhere on the view opens the keyboard for the current box.
		if (editTexts != null && currentIndex < editTexts.size()) {
			KeyboardUtils.showKeyboard(ForeignersApp.appContext, editTexts.get(currentIndex));
		}
	}

	public interface OnInputCompleteListener {
		void onInputComplete();
	}

}
