/*
 * Search bar view with a text field and a clear cross, wired up once by initUI, which must run
 * before the other methods since it stores the section id and listener and attaches every handler.
 * Releasing Enter runs executeSearch, which records the trimmed text as a recent search for the
 * section and hands it to the listener. Focus gains and losses, taps on the field, clearing
 * through the cross and the hardware keyboard being hidden are all reported through
 * onSearchFocusChanged. The cross is visible only while the field holds text.
 */
package com.obvizo.v2.core.commerce_search.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.searchv4.UtilsSearch;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.data.Settings;
import com.ouacom.fosodexo.R;

public class CommerceNavbarSearchView extends RelativeLayout implements View.OnClickListener {
    private EditText mEditText;
    private ImageView mCrossImage;
    private OnSearchListener mOnSearchListener;
    private String mSectionId;

    public interface OnSearchListener {
        public void onSearchPressed(String text);
        public void onSearchFocusChanged(boolean hasFocus);
    }

    public CommerceNavbarSearchView(Context context) {
        super(context);
        inflateLayout();
    }

    public CommerceNavbarSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public CommerceNavbarSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * Runs from every constructor, so both view references exist as soon as the view is built,
     * unlike initUI's setup.
     */
    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_navbar_view, this, true);
        mEditText = (EditText) findViewById(R.id.et_search_navbar);
        mCrossImage = (ImageView) findViewById(R.id.iv_search_cross);
    }

    public void initUI(String sectionId, OnSearchListener listener) {
        mSectionId = sectionId;
        mOnSearchListener = listener;

        // Text, hint and cross icon all take their color from this section tint; the hint uses the
        // same color with a 0.2 opacity factor applied.
        int textColor = Settings.getGbsettingsSectionsSearchSearchbarTintcolor(sectionId);
        int hintColor = UiUtils.addOpacity(textColor, 0.2f);

        // Focus is requested before the focus listener is attached, so this first gain is not
        // reported to the listener.
        mEditText.requestFocus();

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    UtilsSearch.hideKeyboard(v);
                }
                if (mOnSearchListener != null) {
                    mOnSearchListener.onSearchFocusChanged(hasFocus);
                }
            }
        });

        // Tapping a field that already has focus fires no focus change, so the tap reports the
        // current focus state again.
        mEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSearchListener != null) {
                    mOnSearchListener.onSearchFocusChanged(v.hasFocus());
                }
            }
        });
        mEditText.setHintTextColor(hintColor);
        mEditText.setHint(Languages.getSearchPlaceholder());
        mEditText.setTextColor(textColor);
        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release triggers the search, so one Enter press runs it once; the
                // press-down and other keys return false and keep the field's default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    executeSearch();
                    return true;
                }
                return false;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs for text set in code, so clearing through the cross and
                // setSearchKeyword update the cross too.
                if(s.toString().isEmpty()){
                    mCrossImage.setVisibility(INVISIBLE);
                } else {
                    mCrossImage.setVisibility(VISIBLE);

                }
            }
        });

        mCrossImage.setOnClickListener(this);
        mCrossImage.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
        // Starts hidden; the watcher only changes it on later edits, so text already in the field
        // at this point leaves the cross hidden until the next change.
        mCrossImage.setVisibility(INVISIBLE);
    }

    //---------------------------------------------------------------------------------
    // Methods
    //---------------------------------------------------------------------------------

    public void executeSearch() {
        // Trimmed, so "  shoes " is stored and sent as "shoes".
        String text = getSearchedText();
        // Stored for the section before the emptiness and listener checks, so this call happens on
        // every run.
        RecentSearchManager.getInstance().putSearch(mSectionId, text);
        // An all-blank query trims to "" and neither reaches the listener nor hides the keyboard.
        if (mOnSearchListener != null && !getSearchedText().isEmpty()) {
            mOnSearchListener.onSearchPressed(text);
            UtilsSearch.hideKeyboard(CommerceNavbarSearchView.this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing the text hides the cross through the text watcher; focus is reported directly
        // because a field that already had focus fires no focus change.
        if (v == mCrossImage) {
            mEditText.setText("");
            mEditText.requestFocus();
            mEditText.setSelected(true);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            if (mOnSearchListener != null) {
                mOnSearchListener.onSearchFocusChanged(true);
            }
        }
    }

    public String getSearchedText() {
        return mEditText.getText().toString().trim();
    }

    @Override protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Fires when the configuration reports the hardware keyboard as hidden, which the listener
        // treats as the search losing focus.
        if (mOnSearchListener != null && newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            mOnSearchListener.onSearchFocusChanged(false);
        }
    }

    /**
     * Puts the cursor after the last character, e.g. "shoes" leaves the selection at 5.
     */
    public void setSearchKeyword(String keyword) {
        mEditText.setText(keyword);
        mEditText.setSelection(keyword.length());
    }

    public EditText getEditText() {
        return mEditText;
    }
}
