/*
 * Builds a form for the customer's new card and sends it to the account. onCreate settles the
 * design: it uses the "ui_params" argument if present, otherwise it builds one from the profile's
 * design. onCreate also starts loading payment services when none are loaded yet. onCreateView
 * styles the form and wires the scan and Save buttons; a card.io scan comes back through
 * onActivityResult and fills the same input view. Save checks the card, turns it into a Stripe
 * source, and hands the source to GBApiCommerceUserManager.doAddCard with this fragment as
 * listener. onRequestSuccess and onRequestFailed end the flow, and StripeUtils errors also go
 * through onRequestFailed.
 */
package com.obvizo.v2.core.users.v2.profile.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.StripeUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBCardInputView;
import com.obvizo.v2.core.common.views.GBEditText;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.DesignSettings;
import com.ouacom.fosodexo.R;
import com.stripe.android.SourceCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Source;

import java.io.Serializable;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

/**
 * The form of a new card of the customer (hosted by ProfileActionScreenActivity, ADD_CARD): the card's fields (typed or
 * scanned), then Save makes the card's Stripe source and saves it on the account, as its default card.
 * Arguments: "sectionId", and "ui_params" (UIParams) for the checkout's design, else the profile's cards design.
 */
public class ProfileCustomerAddCardFragment extends ProfileCustomerDetailBaseFragment implements GBApiUserManager.GBApiUserListener {

    /**
     * Log tag, used when the card's source cannot be made.
     */
    private static final String TAG = ProfileCustomerAddCardFragment.class.getSimpleName();
    /**
     * Request code of the card.io scan; onActivityResult only acts on results carrying it.
     */
    private static final int REQUEST_SCAN_CARD = 4003;

    /**
     * Set in onCreate from the arguments or generated there, so it is never null once onCreateView
     * runs.
     */
    private UIParams mUIParams;
    /**
     * Read on Save and filled by a scan result.
     */
    private GBCardInputView mCardInputView;
    /**
     * Disabled while a save is in flight, enabled again by onRequestFailed.
     */
    private GBButtonIcon mSaveButton;

    /**
     * Only "sectionId" is put here, so an instance made this way has no "ui_params" and onCreate
     * falls back to generateDefaultUIParams.
     */
    public static ProfileCustomerAddCardFragment newInstance(String sectionId) {
        ProfileCustomerAddCardFragment fragment = new ProfileCustomerAddCardFragment();
        Bundle args = fragment.createOrGetBundle();
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getSerializable gives null when the key is absent, and the cast of null leaves
            // mUIParams null for the fallback below.
            mUIParams = (UIParams) getArguments().getSerializable("ui_params");
        }
        if (mUIParams == null) {
            generateDefaultUIParams();
        }

        // The shop's Stripe key, to make the card's source (loaded by the checkout otherwise)
        if (CommerceRepository.getInstance().getPaymentServices().getValue() == null) {
            // Loaded only when no value is held yet, so a value already set by the checkout is not
            // fetched again.
            CommerceRepository.getInstance().loadPaymentServices();
        }
    }

    private void generateDefaultUIParams() {
        mUIParams = new UIParams();
        // The list's background colour is combined with its separate opacity setting into one
        // colour.
        mUIParams.backgroundColor = UiUtils.addOpacity(DesignSettings.getGbsettingsSectionsDesignCardsListbackgroundcolor(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE),
                DesignSettings.getGbsettingsSectionsDesignCardsListbackgroundopacity(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE));
        mUIParams.pageTitleFont = DesignSettings.getGbsettingsSectionsDesignCardsPagetitlefont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        mUIParams.textFont = DesignSettings.getGbsettingsSectionsDesignCardsTextfont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        mUIParams.infosFont = DesignSettings.getGbsettingsSectionsDesignCardsInfosfont(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
        mUIParams.saveButtonSettings = DesignSettings.getGbsettingsSectionsDesignCardsSavebutton(mSectionId, DesignSettings.DesignType.COMMERCE_PROFILE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.shop_profile_add_card_fragment, container, false);
        // Needs mUIParams from onCreate; all styling below reads from it.
        v.setBackgroundColor(mUIParams.backgroundColor);

        GBTextView title = v.findViewById(R.id.profile_add_card_title);
        title.setGBSettingsFont(mUIParams.pageTitleFont);
        title.setText(Languages.getCommerceCheckoutCreditCard());

        GBEditText.UIParams fieldParams = new GBEditText.UIParams();
        fieldParams.mFieldTextFont = mUIParams.textFont;
        fieldParams.mFieldBackgroundColor = Color.TRANSPARENT;
        // getColor is called on infosFont, so both ways of making UIParams must set infosFont or
        // this line throws.
        fieldParams.mFieldBorderColor = mUIParams.infosFont.getColor();
        mCardInputView = v.findViewById(R.id.profile_add_card_input);
        mCardInputView.initUIWithParams(fieldParams);
        mCardInputView.setTintColor(mUIParams.infosFont.getColor());
        mCardInputView.setScanButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);
                // The scanner screen asks for neither expiry nor CVV, so only the card number
                // comes from the camera.
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
                scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
                // Called on the fragment, so the result is delivered to this fragment's
                // onActivityResult.
                startActivityForResult(scanIntent, REQUEST_SCAN_CARD);
            }
        });

        mSaveButton = v.findViewById(R.id.profile_add_card_save_button);
        mSaveButton.styleButtonWithLevel(1, mUIParams.saveButtonSettings);
        mSaveButton.setText(Languages.getSave());
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null card means the input view could not make one from its fields: a toast
                // asks for the required fields and nothing is sent.
                Card card = mCardInputView.getCardObject();
                if (card == null) {
                    Toast.makeText(getActivity(), Languages.getShopErrorFieldRequired(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The keyboard is hidden before the request so the toast or the closing screen is
                // not covered.
                UiUtils.hideSoftKeyboard(getActivity());
                saveCard(card);
            }
        });

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; a cancelled scan is skipped only because its intent is null
        // or has no scan result extra.
        if (requestCode == REQUEST_SCAN_CARD && data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            mCardInputView.fillCreditCardFromScan(scanResult);
        }
    }

    // The card's source, then the source saved on the account; the button waits meanwhile
    private void saveCard(Card card) {
        // Blocks a second tap from making a second source while this one is pending.
        mSaveButton.setEnabled(false);
        StripeUtils.generateSourceFromCard(card, new SourceCallback() {
            @Override
            public void onSuccess(Source source) {
                // The callback can arrive after the fragment is detached; then doAddCard is not
                // called.
                if (getActivity() != null) {
                    GBApiCommerceUserManager.instance().doAddCard(getActivity(), ProfileCustomerAddCardFragment.this, source);
                }
            }

            @Override
            public void onError(Exception error) {
                // A Stripe failure is logged and reported through the same path as a failed
                // account request, with the retry message.
                GBLog.e(TAG, "No source for the card", error);
                onRequestFailed(Languages.getShopErrorRetry());
            }
        });
    }

    @Override
    public void onRequestSuccess() {
        // Success closes the host activity, so the user returns to the screen that opened the
        // form.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onRequestFailed(String errorMessage) {
        if (getActivity() != null) {
            // Re-enabled only while attached, which lets the user correct the card and tap Save
            // again.
            mSaveButton.setEnabled(true);
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * UI Parameters
     * The design of the form when it is not the profile's (the checkout's)
     */
    public static class UIParams implements Serializable {

        //Page
        public int backgroundColor;
        /**
         * Font of the form's title.
         */
        public GBSettingsFont pageTitleFont;

        //Fields
        public GBSettingsFont textFont;
        /**
         * Only its colour is used here, for the fields' borders and the input view's tint.
         */
        public GBSettingsFont infosFont;

        //Save button
        public GBSettingsButton saveButtonSettings;
    }
}
