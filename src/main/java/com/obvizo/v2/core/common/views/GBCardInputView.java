/*
 * A composite card-entry form inflates a layout holding card number, expiry, CVC and owner-name
 * fields, tracks the brand detected from the number, and builds a Stripe Card from what was typed.
 * The view registers itself as the TextWatcher on all four fields, so every edit runs
 * getCardObject, which validates the fields and hands a Card or null to the OnCardInputListener.
 * Brand changes reported by the number field go through updateBrand, which resets the CVC length
 * limit and hint and redraws the brand icon. initUIWithParams should run before any field error
 * state changes, because updateUIFieldErrorState copies the backgrounds it builds. A card.io scan
 * result can fill the fields through fillCreditCardFromScan.
 */
package com.obvizo.v2.core.common.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.utils.StripeUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.ouacom.fosodexo.R;
import com.stripe.android.model.Card;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * This view has 4 child editexts
 * 1) Card Number With Scan card button
 * 2) Card Expiry date
 * 3) Card CVC
 * 4) Card owner name
 *
 */
public class GBCardInputView extends LinearLayout implements TextWatcher{

    /******************************* Interfaces *******************************************************/
    public interface OnCardInputListener {
        /**
         * Called after each text change in any field, with the current card, or null while the
         * fields do not form a valid card.
         */
        public void onCardGenerated(Card card);
    }


    /*******************************UI Elements ********************************************************************************************************/
    private GBCardNumberEditText mCardNumberEditText;
    /**
     * Visible only when card.io reports that the device camera can read cards.
     */
    private ImageView mCardScanImageview;
    private GBExpiryDateEditText mExpiryDateEditText;
    private GBListeningEditText mCvcEditText;
    private GBEditText mOwnerNameEditText;

    /****************************** Variables *****************************************************************************************************/
    private int mTintColorInt;
    /**
     * Read and written only through this class's isEnabled and setEnabled overrides, which keep
     * the flag here rather than passing it to the superclass.
     */
    private boolean mIsEnabled;
    /**
     * One of the Card brand constants; it starts as UNKNOWN and decides the CVC length limit, the
     * CVC hint and the brand icon.
     */
    private String mCardBrand;
    private OnCardInputListener mOnCardInputListener;
    /**
     * Templates only: every use clones them through their constant state, so no two fields share
     * one mutable drawable.
     */
    private Drawable mNormalFieldBackground;
    private Drawable mErrorFieldBackground;


    /**
     * Returns true only when number, expiry, CVC and name are all valid. It also turns the number
     * and expiry fields red when they are filled but invalid. Error state is never cleared here;
     * only the completion listeners in initView clear it. It runs on every keystroke through
     * afterTextChanged.
     */
    public boolean validateAllFields(){
        boolean result = false;

        boolean isValidCardNumber = StripeUtils.isValidCardNumber(mCardNumberEditText.getCardNumber());
        int[] expiryDateFields = mExpiryDateEditText.getValidDateFields();
        // A null field array means the text could not be split into date parts, so the date check
        // is skipped.
        boolean isValidExpiryDate = expiryDateFields != null && mExpiryDateEditText.isDateValid();
        boolean isValidCVC = isCvcLengthValid();
        boolean isValidName = Utils.isStringValid(mOwnerNameEditText.getText().toString());


        // Partial input is not flagged because the field must be filled first, and the
        // isStateError check avoids repainting a field already shown as wrong. The red border goes
        // on the container around the number field and scan icon.
        if(!mCardNumberEditText.isStateError() && !isValidCardNumber && mCardNumberEditText.isFieldFilled()) {
            updateUIFieldErrorState(true, findViewById(R.id.card_number_container));
            mCardNumberEditText.setStateError(true);
        }

        if(!mExpiryDateEditText.isStateError() && mExpiryDateEditText.isFieldFilled() && !isValidExpiryDate){
            updateUIFieldErrorState(true, mExpiryDateEditText);
            mExpiryDateEditText.setStateError(true);
        }

        // CVC and name count toward the result but never get a red border.
        result = isValidCardNumber && isValidExpiryDate && isValidCVC && isValidName;

        return result;
    }


    /**
     * Update fields with cardBrand value again when the window gains focus
     * @param hasFocus whether the window has focus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the stored brand so the CVC filter, hint and icon match it again when the
        // window returns.
        if(hasFocus)
            updateBrand(mCardBrand);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable editable) {
        // Fires for edits in any of the four fields, because initView registers this view on all
        // of them.
        if(mOnCardInputListener != null){
            mOnCardInputListener.onCardGenerated(getCardObject());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////// TextWatchers for Fields /////////////////////////////////
    public void setCardNumberTextWatcher(TextWatcher textWatcher){
        mCardNumberEditText.addTextChangedListener(textWatcher);
    }

    public void setExpiryDateTextWatcher(TextWatcher textWatcher){
        mExpiryDateEditText.addTextChangedListener(textWatcher);
    }

    /**
     * addTextChangedListener adds rather than replaces, so repeated calls stack watchers on the
     * field.
     */
    public void setCvcNumberTextWatcher(TextWatcher textWatcher) {mCvcEditText.addTextChangedListener(textWatcher);}

    public void setOwnerNameTextWatcher(TextWatcher textWatcher){
        mOwnerNameEditText.addTextChangedListener(textWatcher);
    }

    //Set the same watcher for all fields
    public void setTextWatcherOnAllFields(TextWatcher textWatcher){
        // Each call adds one more watcher per field; passing the same watcher twice makes it run
        // twice per edit.
        setCardNumberTextWatcher(textWatcher);
        setExpiryDateTextWatcher(textWatcher);
        setCvcNumberTextWatcher(textWatcher);
        setOwnerNameTextWatcher(textWatcher);
    }

    /****************************************************************************************************************************/
    /************************************ Constructors and methods for building UI **********************************************/
    public GBCardInputView(Context context) {
        super(context);
        initView(null);
    }

    public GBCardInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public GBCardInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @Override
    public boolean isEnabled() {
        return mIsEnabled;
    }
    @Override
    public void setEnabled(boolean enabled) {
        this.mIsEnabled = enabled;
    }

    /**
     * American Express accepts 4 or 3 digits; every other brand needs exactly 3. For example, Amex
     * "1234" gives true, Visa "12" gives false, and surrounding spaces are trimmed first.
     */
    private boolean isCvcLengthValid() {
        int length = mCvcEditText.getText().toString().trim().length();
        if (TextUtils.equals(Card.AMERICAN_EXPRESS, mCardBrand) && length == 4) {
            return true;
        }
        return length == 3;
    }

    /**
     * Rounds the dimension to whole pixels with HALF_DOWN, so 12.5 becomes 12 and 12.6 becomes 13.
     */
    private int getDynamicBufferInPixels() {
        float f = getResources().getDimension(R.dimen.card_icon_multiline_padding_bottom);
        BigDecimal bigDecimal = new BigDecimal(f);
        bigDecimal = bigDecimal.setScale(0, RoundingMode.HALF_DOWN);
        return bigDecimal.intValue();
    }

    private void initView(AttributeSet attrs) {
        setOrientation(VERTICAL);
        // Inflates into this view, so the findViewById lookups below depend on the ids in
        // view_card_input.
        inflate(getContext(), R.layout.view_card_input, this);

        mCardNumberEditText = ((GBCardNumberEditText) findViewById(R.id.card_number));
        mCardScanImageview = (ImageView) findViewById(R.id.card_number_scan);
        mExpiryDateEditText = ((GBExpiryDateEditText) findViewById(R.id.card_exp_date));
        mCvcEditText = (GBListeningEditText) findViewById(R.id.card_cvc);
        mOwnerNameEditText = (GBEditText) findViewById(R.id.card_owner_name);
        // The number field's default hint color becomes the tint for the scan icon and the
        // unknown-brand icon.
        mTintColorInt = mCardNumberEditText.getHintTextColors().getDefaultColor();
        mCardScanImageview.setColorFilter(mTintColorInt, PorterDuff.Mode.SRC_IN);
        mCardScanImageview.setVisibility(CardIOActivity.canReadCardWithCamera() ? View.VISIBLE : View.GONE);

        mCardBrand = Card.UNKNOWN;

        // Focuses the number field and asks the window for a visible soft keyboard, but only when
        // the context is an Activity itself.
        mCardNumberEditText.requestFocus();
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }


        // This view's afterTextChanged now runs after each edit to any field.
        setTextWatcherOnAllFields(this);


        mCardNumberEditText.setCardBrandChangeListener(new GBCardNumberEditText.CardBrandChangeListener() {
            @Override
            public void onCardBrandChanged(String brand) {
                updateBrand(brand);
            }
        });

        mCardNumberEditText.setCardNumberCompleteListener(new GBCardNumberEditText.CardNumberCompleteListener() {
            @Override
            public void onCardNumberComplete() {
                // A complete number clears its red border and moves focus to the owner name field.
                updateUIFieldErrorState(false, findViewById(R.id.card_number_container));
                mCardNumberEditText.setStateError(false);
                mOwnerNameEditText.requestFocus();

            }
        });

        mExpiryDateEditText.setExpiryDateEditListener(new GBExpiryDateEditText.ExpiryDateEditListener() {
            @Override
            public void onExpiryDateComplete() {
                // A complete expiry clears its red border and moves focus to the CVC field.
                updateUIFieldErrorState(false, mExpiryDateEditText);
                mExpiryDateEditText.setStateError(false);
                mCvcEditText.requestFocus();
            }
        });


        mCvcEditText.setAfterTextChangedListener(new GBListeningEditText.AfterTextChangedListener() {
            @Override
            public void onTextChanged(String input) {
                // When StripeUtils reports the input at the brand's maximal CVC length, the brand
                // is re-applied, which resets the CVC filter and hint.
                if (StripeUtils.isCvcMaximalLength(mCardBrand, input)) {
                    updateBrand(mCardBrand);
                }
            }
        });


        mCardNumberEditText.updateLengthFilter();
        // Starting as UNKNOWN gives a 3-digit CVC limit and a tinted generic icon until the number
        // field reports a brand.
        updateBrand(Card.UNKNOWN);


        setEnabled(true);

        // These hints are set after updateBrand, so the CVC hint here replaces the one updateCvc
        // set, until the next brand update.
        mCardNumberEditText.setHint(Languages.getShopCardNumber());
        mExpiryDateEditText.setHint(Languages.getShopCardExpiry());
        mCvcEditText.setHint(Languages.getShopCardCVC());
        mOwnerNameEditText.setHint(Languages.getShopCardOwnerName());


    }


    /****************************************************************************************************************************************************/
    /********************************************** Logic Implementation **************************************************************************************/


    private void updateBrand(String brand) {
        // The brand must be stored first, since updateCvc and later isCvcLengthValid read
        // mCardBrand.
        this.mCardBrand = brand;
        updateCvc(mCardBrand);
        updateDrawable(mCardBrand, Card.UNKNOWN.equals(brand));
    }

    private void updateCvc(String cardBrand) {

        if (Card.AMERICAN_EXPRESS.equals(cardBrand)) {
            // The new filter array replaces every existing filter on the CVC field, so only this
            // length limit remains.
            mCvcEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            mCvcEditText.setHint("CVV");
        } else {
            mCvcEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            mCvcEditText.setHint(Languages.getShopCardCVC());
        }
    }


    /**
     * withVisibility is true only for the unknown brand, whose icon is tinted; icons for known
     * brands keep their own colors.
     */
    private void updateDrawable(String brand, boolean withVisibility) {
        Drawable drawable = StripeUtils.getSvgBrandIcon(brand);

        if (drawable == null) {
            // Without an icon for the brand, the field keeps whatever drawable it already shows.
            return;
        }

        if (withVisibility) {
            drawable = UiUtils.createColoredDrawable(drawable, mTintColorInt);
        }

        // setCompoundDrawables uses the drawable's own bounds, so they must be set to the icon
        // size here or nothing is drawn.
        drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.view_card_icon_width),
                getResources().getDimensionPixelSize(R.dimen.view_card_icon_height));

        mCardNumberEditText.setCompoundDrawablePadding(
                getResources().getDimensionPixelOffset(R.dimen.common_padding));

        mCardNumberEditText.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * A null font changes nothing. Color is always applied, size only when above zero (in sp, the
     * setTextSize default), and the typeface only when the font URL is a valid string.
     */
    private void setGBSettingsFont(GBSettingsFont fontStyle){

        if(fontStyle != null) {
            mCardNumberEditText.setTextColor(fontStyle.getColor());
            mExpiryDateEditText.setTextColor(fontStyle.getColor());
            mCvcEditText.setTextColor(fontStyle.getColor());
            mOwnerNameEditText.setTextColor(fontStyle.getColor());

            if(fontStyle.getSize() > 0){
                mCardNumberEditText.setTextSize(fontStyle.getSize());
                mExpiryDateEditText.setTextSize(fontStyle.getSize());
                mCvcEditText.setTextSize(fontStyle.getSize());
                mOwnerNameEditText.setTextSize(fontStyle.getSize());
            }

            if(Utils.isStringValid(fontStyle.getUrlFont())){
                // The typeface is looked up from DataManager by its URL and applied to all four
                // fields.
                Typeface typeface = DataManager.instance().getTypeface(fontStyle.getUrlFont());

                mCardNumberEditText.setTypeface(typeface);
                mExpiryDateEditText.setTypeface(typeface);
                mCvcEditText.setTypeface(typeface);
                mOwnerNameEditText.setTypeface(typeface);
            }
        }
    }


    /**
     * params must be non-null. Both backgrounds share the field fill color; the error one uses a
     * red border instead of the configured border color.
     */
    public void initUIWithParams(GBEditText.UIParams params) {
        setGBSettingsFont(params.mFieldTextFont);
        mNormalFieldBackground = UiUtils.createFieldBackground(getContext(), params.mFieldBackgroundColor, params.mFieldBorderColor, false);

        // Each field gets its own mutated copy so a later change to one background cannot show on
        // another; the card number border goes on its container.
        findViewById(R.id.card_number_container).setBackground(mNormalFieldBackground.getConstantState().newDrawable().mutate());
        mExpiryDateEditText.setBackground(mNormalFieldBackground.getConstantState().newDrawable().mutate());
        mCvcEditText.setBackground(mNormalFieldBackground.getConstantState().newDrawable().mutate());
        mOwnerNameEditText.setBackground(mNormalFieldBackground.getConstantState().newDrawable().mutate());

        mErrorFieldBackground = UiUtils.createFieldBackground(getContext(), params.mFieldBackgroundColor, Color.RED,false);
    }

    private void updateUIFieldErrorState(boolean showError, View updatableField){
        Drawable background = showError ? mErrorFieldBackground : mNormalFieldBackground;
        // A fresh copy per call keeps this field's background separate from the template and the
        // other fields.
        updatableField.setBackground(background.getConstantState().newDrawable().mutate());
    }

    /**
     * Updates every hint and the scan icon, then redraws the brand icon so an unknown-brand icon
     * picks up the new tint.
     */
    public void setTintColor(int mTintColorInt) {
        this.mTintColorInt = mTintColorInt;
        mCardNumberEditText.setHintTextColor(this.mTintColorInt);
        mCardScanImageview.setColorFilter(this.mTintColorInt);
        mOwnerNameEditText.setHintTextColor(this.mTintColorInt);
        mExpiryDateEditText.setHintTextColor(this.mTintColorInt);
        mCvcEditText.setHintTextColor(this.mTintColorInt);
        updateDrawable(mCardBrand, Card.UNKNOWN.equals(mCardBrand));
    }

    /**
     * Returns null unless all fields validate and the expiry splits into exactly two parts, which
     * are passed in order after the number. The CVC is trimmed but the name is passed as typed.
     * Validation may also turn fields red as a side effect.
     */
    public Card getCardObject() {
        Card card = null;

        if(validateAllFields()) {
            int[] validFields = mExpiryDateEditText.getValidDateFields();

            if(validFields != null) {
                if(validFields.length == 2) {
                    card = StripeUtils.createCardObjectIfValid(mCardNumberEditText.getCardNumber(), validFields[0], validFields[1], mCvcEditText.getText().toString().trim(),mOwnerNameEditText.getText().toString());
                }
            }
        }

        return card;
    }

    public void setCardNumber(String cardNumber){
        // setText triggers the field's watchers, so the card listener fires and the number field
        // may report a new brand.
        mCardNumberEditText.setText(cardNumber);
    }

    public void setCardOwnersName(String name){
        mOwnerNameEditText.setText(name);
    }

    public void setCardCVC(String cvc){
        mCvcEditText.setText(cvc);
    }

    public void setCardExpiry(int month, int year){
        // StripeUtils formats month and year into the text the expiry field parses.
        String date = StripeUtils.createDateStringFromIntegerInput(month, year);
        mExpiryDateEditText.setText(date);
    }

    public void setScanButtonListener(OnClickListener listener){
        mCardScanImageview.setOnClickListener(listener);
    }

    public void setOnCardInputListener(OnCardInputListener onCardInputListener) {
        mOnCardInputListener = onCardInputListener;
    }

    public void fillCreditCardFromScan(CreditCard scanResult) {
       // A null scan is ignored and leaves every field as it was.
       if(scanResult == null){
           return;
       }

        // The number is always replaced; the expiry, CVC and name are replaced only when the scan
        // supplies a valid expiry or a non-empty string, and otherwise keep their current text.
        setCardNumber(scanResult.cardNumber);

        if(scanResult.isExpiryValid()){
            setCardExpiry(scanResult.expiryMonth, scanResult.expiryYear);
        }

        if(Utils.isStringValid(scanResult.cvv)){
            setCardCVC(scanResult.cvv);
        }


        if(Utils.isStringValid(scanResult.cardholderName)){
            setCardOwnersName(scanResult.cardholderName);
        }

    }
}
