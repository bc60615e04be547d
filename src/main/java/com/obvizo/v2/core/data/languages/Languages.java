/*
 * Returns the app's texts as Strings, each read from a string resource through the context from
 * GBApplication.getAppContext. Most getters return one fixed resource; four fill markers in a
 * template with String.replace; getLanguageString looks a resource up by its name at run time and
 * falls back to a given text. Every method reads through that application context, which must be
 * available before any of them is called.
 */
package com.obvizo.v2.core.data.languages;

import android.content.Context;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.ouacom.fosodexo.R;

// The texts of the app, read from its string resources (res/values/strings.xml)
public class Languages {

	/**
	 * Reads the resource anew on each call, with nothing cached; the texts follow the
	 * application's configuration, not any override an activity applies to its own.
	 */
	private static String getText(int resId) {
		return GBApplication.getAppContext().getString(resId);
	}

	// The string resource named key, or the fallback when there is none
	public static String getLanguageString(String key, String fallback) {
		// A key that Utils.isStringValid rejects goes straight to the fallback, with no resource
		// lookup.
		if (!Utils.isStringValid(key)) {
			return fallback;
		}
		Context context = GBApplication.getAppContext();
		// getIdentifier searches the app's own package for a string resource of exactly this name
		// and returns 0 when there is none, which picks the fallback; the key "ok" finds the same
		// text getOk returns.
		int resId = context.getResources().getIdentifier(key, "string", context.getPackageName());
		return resId != 0 ? context.getString(resId) : fallback;
	}

	////////////////////////////////////////////////////////////////////
	// ========== TEXTS WITH VALUES ==========
	////////////////////////////////////////////////////////////////////

	// "delivery in [MIN]-[MAX] days"
	public static String getCommerceCheckoutShippingDeliveryDay(String min, String max) {
		// replace swaps every occurrence of each marker, so min "2" and max "5" turn "[MIN]-[MAX]"
		// into "2-5"; a null min or max throws NullPointerException.
		return getText(R.string.commerce_checkout_shipping_delivery_days).replace("[MIN]", min).replace("[MAX]", max);
	}

	public static String getShopErrorGeneric(String code) {
		// A template without [CODE] comes back unchanged; a null code throws NullPointerException.
		return getText(R.string.shop_error_generic).replace("[CODE]", code);
	}

	public static String getPasswordLengthError(int minLength) {
		// The number goes in as decimal text: 8 puts "8" where each [X] stood.
		return getText(R.string.password_length_error).replace("[X]", String.valueOf(minLength));
	}

	public static String getSearchNoResults(String keyword) {
		// replace makes a single pass, so a keyword that itself contains [KEYWORD] is put in as
		// typed and not expanded again.
		return getText(R.string.search_no_results).replace("[KEYWORD]", keyword);
	}

	////////////////////////////////////////////////////////////////////
	// ========== TEXTS ==========
	////////////////////////////////////////////////////////////////////

	public static String getAddress() { return getText(R.string.address); }
	public static String getAddressLine2() { return getText(R.string.address_line2); }
	public static String getCancel() { return getText(R.string.cancel); }
	public static String getChoosePushNotifications() { return getText(R.string.choose_push_notifications); }
	public static String getCity() { return getText(R.string.city); }
	public static String getCommerceBagAlertNoStock() { return getText(R.string.commerce_bag_alert_no_stock); }
	public static String getCommerceBagAlertNoStockAtAll() { return getText(R.string.commerce_bag_alert_no_stock_at_all); }
	public static String getCommerceBagAlertQuantity() { return getText(R.string.commerce_bag_alert_quantity); }
	public static String getCommerceBagCheckout() { return getText(R.string.commerce_bag_checkout); }
	public static String getCommerceBagEmptyBaseline() { return getText(R.string.commerce_bag_empty_baseline); }
	public static String getCommerceBagEmptyDeleteItem() { return getText(R.string.commerce_bag_empty_delete_item); }
	public static String getCommerceBagEmptyStartShopping() { return getText(R.string.commerce_bag_empty_start_shopping); }
	public static String getCommerceBagEmptyTitle() { return getText(R.string.commerce_bag_empty_title); }
	public static String getCommerceBagOutOfStock() { return getText(R.string.commerce_bag_out_of_stock); }
	public static String getCommerceBagShippingCost() { return getText(R.string.commerce_bag_shipping_cost); }
	public static String getCommerceBagSubtotal() { return getText(R.string.commerce_bag_subtotal); }
	public static String getCommerceCheckoutAccountQuestion() { return getText(R.string.commerce_checkout_account_question); }
	public static String getCommerceCheckoutAddAddress() { return getText(R.string.commerce_checkout_add_address); }
	public static String getCommerceCheckoutAddCard() { return getText(R.string.commerce_checkout_add_card); }
	public static String getCommerceCheckoutApplyCode() { return getText(R.string.commerce_checkout_apply_code); }
	public static String getCommerceCheckoutBillDifferent() { return getText(R.string.commerce_checkout_bill_different); }
	public static String getCommerceCheckoutCheckout() { return getText(R.string.commerce_checkout_checkout); }
	public static String getCommerceCheckoutCreateAccount() { return getText(R.string.commerce_checkout_create_account); }
	public static String getCommerceCheckoutCreditCard() { return getText(R.string.commerce_checkout_credit_card); }
	public static String getCommerceCheckoutDetails() { return getText(R.string.commerce_checkout_details); }
	public static String getCommerceCheckoutEnterPromo() { return getText(R.string.commerce_checkout_enter_promo); }
	public static String getCommerceCheckoutFakePayment() { return getText(R.string.commerce_checkout_fake_payment); }
	public static String getCommerceCheckoutFree() { return getText(R.string.commerce_checkout_free); }
	public static String getCommerceCheckoutFreeFrom() { return getText(R.string.commerce_checkout_free_from); }
	public static String getCommerceCheckoutInformations() { return getText(R.string.commerce_checkout_informations); }
	public static String getCommerceCheckoutOneClickPay() { return getText(R.string.commerce_checkout_one_click_pay); }
	public static String getCommerceCheckoutOrder() { return getText(R.string.commerce_checkout_order); }
	public static String getCommerceCheckoutOrderDetail() { return getText(R.string.commerce_checkout_order_detail); }
	public static String getCommerceCheckoutOrderShipping() { return getText(R.string.commerce_checkout_order_shipping); }
	public static String getCommerceCheckoutOrderShippingTaxIncl() { return getText(R.string.commerce_checkout_order_shipping_tax_incl); }
	public static String getCommerceCheckoutOrderSubtotal() { return getText(R.string.commerce_checkout_order_subtotal); }
	public static String getCommerceCheckoutPayment() { return getText(R.string.commerce_checkout_payment); }
	public static String getCommerceCheckoutPaymentConfirmReturnHomeButton() { return getText(R.string.commerce_checkout_payment_confirm_return_home_button); }
	public static String getCommerceCheckoutPaymentConfirmSubtitle() { return getText(R.string.commerce_checkout_payment_confirm_subtitle); }
	public static String getCommerceCheckoutPaymentConfirmText() { return getText(R.string.commerce_checkout_payment_confirm_text); }
	public static String getCommerceCheckoutPaymentConfirmTitle() { return getText(R.string.commerce_checkout_payment_confirm_title); }
	public static String getCommerceCheckoutPaymentEmptyMessage() { return getText(R.string.commerce_checkout_payment_empty_message); }
	public static String getCommerceCheckoutPaymentLoading() { return getText(R.string.commerce_checkout_payment_loading); }
	public static String getCommerceCheckoutPaymentSubtitle() { return getText(R.string.commerce_checkout_payment_subtitle); }
	public static String getCommerceCheckoutProceed() { return getText(R.string.commerce_checkout_proceed); }
	public static String getCommerceCheckoutPromo() { return getText(R.string.commerce_checkout_promo); }
	public static String getCommerceCheckoutPromoCodeInvalid() { return getText(R.string.commerce_checkout_promo_code_invalid); }
	public static String getCommerceCheckoutPromotionLabel() { return getText(R.string.commerce_checkout_promotion_label); }
	/**
	 * Reads a different resource from the two-argument overload above and fills no [MIN] or [MAX].
	 */
	public static String getCommerceCheckoutShippingDeliveryDay() { return getText(R.string.commerce_checkout_shipping_delivery_day); }
	public static String getCommerceCheckoutShippingPlaceholderUnavailable() { return getText(R.string.commerce_checkout_shipping_placeholder_unavailable); }
	public static String getCommerceCheckoutShippingPlaceholderUnfilled() { return getText(R.string.commerce_checkout_shipping_placeholder_unfilled); }
	public static String getCommerceCheckoutShippingSubtitle() { return getText(R.string.commerce_checkout_shipping_subtitle); }
	public static String getCommerceCheckoutShippingifferent() { return getText(R.string.commerce_checkout_shippingifferent); }
	public static String getCommerceCheckoutSubtotal() { return getText(R.string.commerce_checkout_subtotal); }
	public static String getCommerceCheckoutTaxesExcl() { return getText(R.string.commerce_checkout_taxes_excl); }
	public static String getCommerceCheckoutTaxesIncl() { return getText(R.string.commerce_checkout_taxes_incl); }
	public static String getCommerceCheckoutTerms() { return getText(R.string.commerce_checkout_terms); }
	public static String getCommerceCheckoutTermsLogged() { return getText(R.string.commerce_checkout_terms_logged); }
	public static String getCommerceCheckoutTotal() { return getText(R.string.commerce_checkout_total); }
	public static String getCommerceDetailsAddToCart() { return getText(R.string.commerce_details_add_to_cart); }
	public static String getCommerceDetailsAddToCartFailed() { return getText(R.string.commerce_details_add_to_cart_failed); }
	public static String getCommerceDetailsAddToCartSuccess() { return getText(R.string.commerce_details_add_to_cart_success); }
	public static String getCommerceFilter() { return getText(R.string.commerce_filter); }
	public static String getCommerceFilterNoResults() { return getText(R.string.commerce_filter_no_results); }
	public static String getCommerceFilterSeeResults() { return getText(R.string.commerce_filter_see_results); }
	public static String getCommerceOrderBillingAdress() { return getText(R.string.commerce_order_billing_adress); }
	public static String getCommerceOrderShippingMode() { return getText(R.string.commerce_order_shipping_mode); }
	public static String getCommerceOrderShippinggAdress() { return getText(R.string.commerce_order_shippingg_adress); }
	public static String getCommerceOrderStatusCancelled() { return getText(R.string.commerce_order_status_cancelled); }
	public static String getCommerceOrderStatusDelivered() { return getText(R.string.commerce_order_status_delivered); }
	public static String getCommerceOrderStatusExpired() { return getText(R.string.commerce_order_status_expired); }
	public static String getCommerceOrderStatusFulfilled() { return getText(R.string.commerce_order_status_fulfilled); }
	public static String getCommerceOrderStatusOngoing() { return getText(R.string.commerce_order_status_ongoing); }
	public static String getCommerceOrderStatusPaid() { return getText(R.string.commerce_order_status_paid); }
	public static String getCommerceOrderStatusPending() { return getText(R.string.commerce_order_status_pending); }
	public static String getCommerceOrderStatusRecovered() { return getText(R.string.commerce_order_status_recovered); }
	public static String getCommerceOrderStatusRefund() { return getText(R.string.commerce_order_status_refund); }
	public static String getCommerceOrdersBill() { return getText(R.string.commerce_orders_bill); }
	public static String getCommerceOrdersDate() { return getText(R.string.commerce_orders_date); }
	public static String getCommerceOrdersTotal() { return getText(R.string.commerce_orders_total); }
	public static String getCommerceOrdersTrackOrder() { return getText(R.string.commerce_orders_track_order); }
	public static String getCommerceProductNoStock() { return getText(R.string.commerce_product_no_stock); }
	public static String getCommerceProductSeeAttachment() { return getText(R.string.commerce_product_see_attachment); }
	public static String getCommerceSimilarProducts() { return getText(R.string.commerce_similar_products); }
	public static String getCommerceWidgetSeeAllProducts() { return getText(R.string.commerce_widget_see_all_products); }
	public static String getCountry() { return getText(R.string.country); }
	public static String getEmail() { return getText(R.string.email); }
	public static String getEnterAndConfirmNewPass() { return getText(R.string.enter_and_confirm_new_pass); }
	public static String getEnterCurrentPass() { return getText(R.string.enter_current_pass); }
	public static String getEnvoyer() { return getText(R.string.envoyer); }
	public static String getErrorTitle() { return getText(R.string.error_title); }
	public static String getLogin() { return getText(R.string.login); }
	public static String getLogout() { return getText(R.string.logout); }
	public static String getModify() { return getText(R.string.modify); }
	public static String getNewPassword() { return getText(R.string.new_password); }
	public static String getNo() { return getText(R.string.no); }
	public static String getNoConnectionError() { return getText(R.string.no_connection_error); }
	public static String getOk() { return getText(R.string.ok); }
	public static String getOldPassword() { return getText(R.string.old_password); }
	public static String getOr() { return getText(R.string.or); }
	public static String getPassNotTheSame() { return getText(R.string.pass_not_the_same); }
	public static String getPassword() { return getText(R.string.password); }
	public static String getPostalOrZipCode() { return getText(R.string.postal_or_zip_code); }
	public static String getProfileAddAdress() { return getText(R.string.profile_add_adress); }
	public static String getProfileAddCard() { return getText(R.string.profile_add_card); }
	public static String getProfileContactUs() { return getText(R.string.profile_contact_us); }
	public static String getProfileContinueShopping() { return getText(R.string.profile_continue_shopping); }
	public static String getProfileHello() { return getText(R.string.profile_hello); }
	public static String getProfileInfosUpdated() { return getText(R.string.profile_infos_updated); }
	public static String getProfileMyAddresses() { return getText(R.string.profile_my_addresses); }
	public static String getProfileMyCards() { return getText(R.string.profile_my_cards); }
	public static String getProfileMyInfo() { return getText(R.string.profile_my_info); }
	public static String getProfileMyOrders() { return getText(R.string.profile_my_orders); }
	public static String getProfileMyWishlist() { return getText(R.string.profile_my_wishlist); }
	public static String getProfileNewAddress() { return getText(R.string.profile_new_address); }
	public static String getProfileNewCard() { return getText(R.string.profile_new_card); }
	public static String getProfileNoCard() { return getText(R.string.profile_no_card); }
	public static String getPushNotifications() { return getText(R.string.push_notifications); }
	public static String getRecentSearchTitle() { return getText(R.string.recent_search_title); }
	public static String getRegister() { return getText(R.string.register); }
	public static String getSave() { return getText(R.string.save); }
	public static String getSavePassword() { return getText(R.string.save_password); }
	public static String getSearchPlaceholder() { return getText(R.string.search_placeholder); }
	public static String getSearchSomething() { return getText(R.string.search_something); }
	public static String getSettings() { return getText(R.string.settings); }
	public static String getShare() { return getText(R.string.share); }
	public static String getShopBirthday() { return getText(R.string.shop_birthday); }
	public static String getShopCardCVC() { return getText(R.string.shop_card_cvc); }
	public static String getShopCardExpiry() { return getText(R.string.shop_card_expiry); }
	public static String getShopCardNumber() { return getText(R.string.shop_card_number); }
	public static String getShopCardOwnerName() { return getText(R.string.shop_card_owner_name); }
	public static String getShopCardRegister() { return getText(R.string.shop_card_register); }
	public static String getShopChangePassword() { return getText(R.string.shop_change_password); }
	public static String getShopChangePasswordSuccess() { return getText(R.string.shop_change_password_success); }
	public static String getShopCompany() { return getText(R.string.shop_company); }
	public static String getShopConfirmPassword() { return getText(R.string.shop_confirm_password); }
	public static String getShopConnect() { return getText(R.string.shop_connect); }
	public static String getShopErrorEmailRequired() { return getText(R.string.shop_error_email_required); }
	public static String getShopErrorFieldRequired() { return getText(R.string.shop_error_field_required); }
	public static String getShopErrorFirstnameRequired() { return getText(R.string.shop_error_firstname_required); }
	public static String getShopErrorLastnameRequired() { return getText(R.string.shop_error_lastname_required); }
	public static String getShopErrorPaymentFailed() { return getText(R.string.shop_error_payment_failed); }
	public static String getShopErrorPaymentNotFound() { return getText(R.string.shop_error_payment_not_found); }
	public static String getShopErrorProductNotFound() { return getText(R.string.shop_error_product_not_found); }
	public static String getShopErrorRetry() { return getText(R.string.shop_error_retry); }
	public static String getShopErrorWrongCardPayment() { return getText(R.string.shop_error_wrong_card_payment); }
	public static String getShopFirstName() { return getText(R.string.shop_first_name); }
	public static String getShopForgotPassword() { return getText(R.string.shop_forgot_password); }
	public static String getShopForgotPasswordDescription() { return getText(R.string.shop_forgot_password_description); }
	public static String getPullToRefreshLoading() { return getText(R.string.pull_to_refresh_loading); }
	public static String getShopForgotPasswordSent() { return getText(R.string.shop_forgot_password_sent); }
	public static String getShopInvalidEmailError() { return getText(R.string.shop_invalid_email_error); }
	public static String getShopLastName() { return getText(R.string.shop_last_name); }
	public static String getShopLogin() { return getText(R.string.shop_login); }
	public static String getShopLoginEmail() { return getText(R.string.shop_login_email); }
	public static String getShopLoginNotYetRegistered() { return getText(R.string.shop_login_not_yet_registered); }
	public static String getShopLoginPassword() { return getText(R.string.shop_login_password); }
	public static String getShopLoginPrivacy() { return getText(R.string.shop_login_privacy); }
	public static String getShopLoginRegister() { return getText(R.string.shop_login_register); }
	public static String getShopLoginSignup() { return getText(R.string.shop_login_signup); }
	public static String getShopLoginTerms() { return getText(R.string.shop_login_terms); }
	public static String getShopLoginTos() { return getText(R.string.shop_login_tos); }
	public static String getShopNewPassword() { return getText(R.string.shop_new_password); }
	public static String getShopPasswordMustBeDifferent() { return getText(R.string.shop_password_must_be_different); }
	public static String getShopPhoneNumber() { return getText(R.string.shop_phone_number); }
	public static String getShopProfileAddressSave() { return getText(R.string.shop_profile_address_save); }
	public static String getShopProfileInfoSave() { return getText(R.string.shop_profile_info_save); }
	public static String getShopProfileNoAddress() { return getText(R.string.shop_profile_no_address); }
	public static String getShopProfileNoOrders() { return getText(R.string.shop_profile_no_orders); }
	public static String getShopVatNumber() { return getText(R.string.shop_vat_number); }
	public static String getSignup() { return getText(R.string.signup); }
	public static String getSkip() { return getText(R.string.skip); }
	public static String getSomethingWrongHappened() { return getText(R.string.something_wrong_happened); }
	public static String getSpacesNotAllowed() { return getText(R.string.spaces_not_allowed); }
	public static String getStateOrRegion() { return getText(R.string.state_or_region); }
	public static String getYes() { return getText(R.string.yes); }
	public static String getYouMustAcceptTermsToSignup() { return getText(R.string.you_must_accept_terms_to_signup); }
	public static String getYourEmailIsInvalid() { return getText(R.string.your_email_is_invalid); }
}
