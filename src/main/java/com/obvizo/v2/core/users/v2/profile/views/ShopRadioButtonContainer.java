/*
 * Wraps a ShopRadioView in a swipe-to-reveal row with two delete buttons, one revealed by swiping
 * and one shown on the left in delete mode. The delete-mode flag lives in a MutableLiveData that
 * can be shared between rows through setDeleteModeOn; changes to it refresh each row's buttons and
 * swipe lock. Applying that state waits for a first pre-draw with a non-zero measured height,
 * tracked by isUiInitialized. Clicks reach the caller through ShopRadioButtonCallback, delete
 * clicks from either button and select clicks only when delete mode is off.
 */
package com.obvizo.v2.core.users.v2.profile.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obvizo.v2.core.common.custom.swipe.SwipeRevealLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.ouacom.fosodexo.R;

public class ShopRadioButtonContainer extends RelativeLayout {

    public interface ShopRadioButtonCallback {
        void onDeleteClick(View view);
        void onSelectedClick(View view);
    }

    private ShopRadioButtonCallback mActionCallback;
    private SwipeRevealLayout mSwipeRevealLayout;
    private ViewGroup mContainerRightDelete;
    private GBTextView mTVDeleteLabel;
    private ViewGroup mContainerLeftDelete;
    private ShopRadioView mShopRadioView;
    /**
     * Starts as a private LiveData holding false so the click handler and updateDeleteState have a
     * value even if setDeleteModeOn is never called.
     */
    private MutableLiveData<Boolean> mIsDeleteModeOnLiveData;
    /**
     * Defaults to true. When false, updateDeleteState keeps swiping locked regardless of delete
     * mode.
     */
    private boolean mIsDeleteAllowed = true;

    /**
     * Set once the view has a measured height; until then LiveData changes are ignored and the
     * pre-draw listener applies the state instead.
     */
    private boolean isUiInitialized;

    public ShopRadioButtonContainer(Context context) {
        super(context);
        initLayout();
    }

    public ShopRadioButtonContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ShopRadioButtonContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        isUiInitialized = false;
        LayoutInflater.from(getContext()).inflate(R.layout.profile_commerce_radiobutton_container, this, true);

        mSwipeRevealLayout = (SwipeRevealLayout) findViewById(R.id.swipe_reveal_layout);
        mContainerLeftDelete = (ViewGroup) findViewById(R.id.btn_left_delete_container);
        mContainerRightDelete = (ViewGroup) findViewById(R.id.container_delete);
        mShopRadioView = (ShopRadioView) findViewById(R.id.view_rbtn_cell);
        mTVDeleteLabel = (GBTextView) findViewById(R.id.tv_delete_label);
        mIsDeleteModeOnLiveData = new MutableLiveData<>();
        mIsDeleteModeOnLiveData.setValue(false);

        /**
         * UI initialisation is done on pre draw, once the view has been measured, so that the
         * delete state is not applied before the layout has a size.
         */
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // A pre-draw with zero height keeps the listener registered, so the check repeats
                // on later frames until a size exists. It always returns true so drawing is never
                // cancelled.
                if (getMeasuredHeight() > 0){
                    isUiInitialized = true;
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    updateDeleteState();
                }
                return true;
            }
        });
    }

    /**
     * Both delete containers share one listener, which reports the inner radio view rather than
     * the tapped container.
     */
    public void initUI(ShopRadioView.UIParams params) {
        mShopRadioView.initUI(params);
        mTVDeleteLabel.setText(Languages.getCommerceBagEmptyDeleteItem());
        
        View.OnClickListener clickDeleteAction = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	if(mActionCallback != null){
            		mActionCallback.onDeleteClick(mShopRadioView);
            	}
            }
        };

        mContainerRightDelete.setOnClickListener(clickDeleteAction);
        mContainerLeftDelete.setOnClickListener(clickDeleteAction);

        mShopRadioView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is suppressed while delete mode is on, so tapping the row in that mode
                // does nothing.
                if (mActionCallback != null && !mIsDeleteModeOnLiveData.getValue()) {
                    mActionCallback.onSelectedClick(mShopRadioView);
                }
            }
        });
    }

    public void setContent(String text, Drawable drawable){
        mShopRadioView.setText(text);
        if (drawable != null) {
            mShopRadioView.setIconDrawable(drawable);
            mShopRadioView.getIconImageView().setVisibility(View.VISIBLE);
        } else {
            mShopRadioView.getIconImageView().setVisibility(View.GONE);
        }

    }

    /**
     * The context must implement LifecycleOwner because it is cast to one for observing. The
     * observer's lifetime follows that owner, not this view.
     */
    public void setDeleteModeOn(MutableLiveData<Boolean> isDeleteModeOnLiveData) {
        mIsDeleteModeOnLiveData = isDeleteModeOnLiveData;
        mIsDeleteModeOnLiveData.observe((LifecycleOwner) getContext(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean boo) {
                if (isUiInitialized){
                    updateDeleteState();
                }
            }
        });
    }

    public void displayLeftDeleteButton(boolean display){
        mContainerLeftDelete.setVisibility(display ? VISIBLE : GONE);
    }

    public void setActionCallback(ShopRadioButtonCallback actionCallback) {
        mActionCallback = actionCallback;
    }

    public ShopRadioView getShopRadioView() {
        return mShopRadioView;
    }

    public void closeSwipeDeleteButton() {
        mSwipeRevealLayout.close(true);
    }

    public void setLockSwipeDrag(boolean drag){
       if (mSwipeRevealLayout != null){
           mSwipeRevealLayout.setLockDrag(drag);
       }
    }

    /**
     * Applies the change immediately, even before the pre-draw initialization has run.
     */
    public void setDeleteAllowed(boolean isDeleteAllowed){
        mIsDeleteAllowed = isDeleteAllowed;
        updateDeleteState();
    }

    /**
     * Always closes the swipe first. In delete mode the left button is shown and dragging is
     * locked, so deletion goes through that button. Otherwise the left button is hidden and
     * swiping is unlocked. If deletion is not allowed, dragging stays locked and the left button's
     * visibility is left untouched.
     */
    private void updateDeleteState(){
        closeSwipeDeleteButton();
        if (mIsDeleteAllowed) {
            boolean isDeleteModeEnabled = mIsDeleteModeOnLiveData != null ? mIsDeleteModeOnLiveData.getValue() : false;
            displayLeftDeleteButton(isDeleteModeEnabled);
            setLockSwipeDrag(isDeleteModeEnabled);
        } else {
            closeSwipeDeleteButton();
            setLockSwipeDrag(true);
        }
    }

    /**
     * Propagates selection to the inner radio view so its selected-state background, text colour
     * and radio drawable switch with the container.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        mShopRadioView.setSelected(selected);
    }
}
