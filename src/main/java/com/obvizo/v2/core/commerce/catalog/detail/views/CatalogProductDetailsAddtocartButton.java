/*
 * A compound view for the product details screen that shows an add-to-cart button with a loading
 * spinner over it. `initUI` connects it to three live sources: the view model's adding-to-cart
 * flag, the shared bag from `CommerceRepository`, and the selected variant. Each bag or variant
 * change recomputes `hasMoreStock` and the enabled state. A click asks the view model to add the
 * variant only while the button is enabled and stock remains. The overridden `setEnabled` passes
 * the state on to the inner button and dims it.
 */
package com.obvizo.v2.core.commerce.catalog.detail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBBag;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.commerce.data.viewmodels.ProductDetailsViewModel;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.data.DesignSettings;
import com.ouacom.fosodexo.R;

public class CatalogProductDetailsAddtocartButton extends RelativeLayout {
    private GBButtonIcon btnAddToCart;
    private ProgressBar progressBarLoading;

    private ProductDetailsViewModel mViewModel;
    /**
     * Starts true so the button is usable before bag or variant data arrives; the two observers
     * rewrite it, and `isLoading` and the click handler read it.
     */
    private boolean hasMoreStock = true;

    public CatalogProductDetailsAddtocartButton(Context context) {
        super(context);
        initializeLayout();
    }

    public CatalogProductDetailsAddtocartButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout();
    }

    public CatalogProductDetailsAddtocartButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeLayout();
    }

    private void initializeLayout() {
        // With attachToRoot true the inflated views become children of this layout, which the two
        // `findViewById` lookups below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.catalog_details_addtocart_button, this, true);
        btnAddToCart = (GBButtonIcon) findViewById(R.id.btn_addtocart);
        progressBarLoading = (ProgressBar) findViewById(R.id.loading);
    }

    /**
     * `getContext()` is cast to `LifecycleOwner`, so the view must be hosted by such a context or
     * a `ClassCastException` follows; each call adds a further set of observers.
     */
    public void initUI(String sectionID, final ProductDetailsViewModel productDetailsViewModel){
        setVisibility(VISIBLE);
        this.mViewModel = productDetailsViewModel;

        mViewModel.getIsAddingToCart().observe((LifecycleOwner) getContext(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAddingToCart) {
                isLoading(isAddingToCart);
            }
        });

        CommerceRepository.getInstance().getBagRepository().getGbBagLive().observe((LifecycleOwner) getContext(), new Observer<GBBag>() {
            @Override
            public void onChanged(GBBag newGBBag) {
                // A null bag leaves `hasMoreStock` and the enabled state as they were, whereas the
                // variant observer disables the button when data is missing.
                if (newGBBag != null) {
                    // True only if the bag still has room for this variant id and the current
                    // variant has stock; a null variant gives false.
                    hasMoreStock = newGBBag.hasVariantMoreStock(mViewModel.getVariantId()) &&
                            (productDetailsViewModel.getVariantDetailsLiveData().getValue() != null && productDetailsViewModel.getVariantDetailsLiveData().getValue().hasStock());
                    CatalogProductDetailsAddtocartButton.this.setEnabled(hasMoreStock);
                }
            }
        });

        productDetailsViewModel.getVariantDetailsLiveData().observe((LifecycleOwner) getContext(), new Observer<GBVariant>() {
            @Override
            public void onChanged(GBVariant gbVariant) {
                // Reads the bag's current value instead of observing it; when bag or variant is
                // missing the button is disabled, but `hasMoreStock` keeps its old value.
                GBBag gbBag = CommerceRepository.getInstance().getBagRepository().getGbBagLive().getValue();
                if(gbBag != null && gbVariant!=null){
                    hasMoreStock = gbBag.hasVariantMoreStock(gbVariant.id) && gbVariant.hasStock();
                    CatalogProductDetailsAddtocartButton.this.setEnabled(hasMoreStock);
                }else{
                    CatalogProductDetailsAddtocartButton.this.setEnabled(false);
                }
            }
        });

        GBSettingsButton addtocartbutton = DesignSettings.getGbsettingsSectionsDesignAddtocartbutton(sectionID, DesignSettings.DesignType.COMMERCE_PRODUCTDETAILS);

        btnAddToCart.styleButtonWithLevel(1, addtocartbutton);
        btnAddToCart.setText(Languages.getCommerceDetailsAddToCart());

        btnAddToCart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again so that clicks during loading or with no stock do nothing.
                if (btnAddToCart.isEnabled() && hasMoreStock) {
                        mViewModel.addToCartVariant();
                }
            }
        });
        // Sets the idle state: label shown, spinner gone, enabled only if `hasMoreStock` is true.
        isLoading(false);
    }

    public void setBtnVisibility(int visibility) {
        btnAddToCart.setVisibility(visibility);
    }

    /**
     * For example, loading true with `hasMoreStock` true gives a disabled button with empty text,
     * while loading false restores the label and enables only if stock remains.
     */
    private void isLoading(boolean isLoading) {
        setEnabled(!isLoading && hasMoreStock);
        btnAddToCart.setText(isLoading ? "" : Languages.getCommerceDetailsAddToCart());
        // The spinner appears only while the button itself is visible, so a button hidden by
        // `setBtnVisibility` shows no spinner.
        progressBarLoading.setVisibility(isLoading && btnAddToCart.getVisibility() == VISIBLE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        btnAddToCart.setEnabled(enabled);
        // A disabled button is drawn at 40% opacity.
        btnAddToCart.setAlpha(enabled?1:0.4f);
    }
}
