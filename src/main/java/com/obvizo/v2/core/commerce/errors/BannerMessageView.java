/*
 * Shows a sliding banner driven by its own LiveData, which it registers with BannerMessageManager
 * under its banner id. Posting a BannerMessageData styles the banner by type, slides it in and
 * schedules an automatic hide through the manager. Posting null slides it out. When a navbar is
 * attached, its top margin and height set the banner's top padding, and this is recomputed
 * whenever the navbar's display state changes. Tapping the banner asks the manager to hide it.
 */
package com.obvizo.v2.core.commerce.errors;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.ouacom.fosodexo.R;

import java.lang.ref.WeakReference;

public class BannerMessageView extends RelativeLayout implements View.OnClickListener {
    /**
     * Held weakly, so this view does not keep the navbar reachable. refreshMargins does nothing
     * once the navbar has been collected.
     */
    private WeakReference<CommonNavbar> mNavbarAttachment;
    private LiveData<Boolean> mIsNavbarDisplayedLiveData;
    private String mBannerId = "";
    private Handler mHandler;
    private MutableLiveData<BannerMessageManager.BannerMessageData> mBannerLiveData;

    /**
     * The message currently shown, or null after hiding. It lets a repeat of the same message skip
     * restyling and the animation.
     */
    private BannerMessageManager.BannerMessageData mDisplayedBannerMessage;

    public BannerMessageView(Context context) {
        super(context);
        initUI();
    }

    public BannerMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public BannerMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_navbar_error_banner, this, true);
        setOnClickListener(this);
        mHandler = new Handler(Looper.getMainLooper());
        mBannerId = "";
        mBannerLiveData = new MutableLiveData<>();
    }

    private void refreshMargins() {
        if (mNavbarAttachment != null && mNavbarAttachment.get() != null) {
            CommonNavbar navbar = mNavbarAttachment.get();
            // Places the content below the navbar. For example, a top margin of 24 px and a navbar
            // height of 56 px give 80 px of top padding.
            setPadding(0,((ViewGroup.MarginLayoutParams) navbar.getLayoutParams()).topMargin + navbar.getNavBarHeight(),0, 0);
        }
    }

    private void displayMessage(BannerMessageManager.BannerMessageData messageData) {
        // When the same message arrives again, only visibility is restored. The pending hide timer
        // is not restarted.
        if (mDisplayedBannerMessage == null || mDisplayedBannerMessage.isDifferentMessage(messageData)) {
            mDisplayedBannerMessage = messageData;
            refreshMargins();
            switch (messageData.getType()) {
                case ERROR:
                    findViewById(R.id.view_banner_container).setBackgroundColor(uiParams.errorBgColor);
                    ((ImageView)  findViewById(R.id.view_iv_icon)).setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_mat_error_outline));
                    break;
                case WARNING:
                    findViewById(R.id.view_banner_container).setBackgroundColor(uiParams.warningBgColor);
                    ((ImageView)  findViewById(R.id.view_iv_icon)).setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_mat_info));
                    break;
                case SUCCESS:
                    findViewById(R.id.view_banner_container).setBackgroundColor(uiParams.successBgColor);
                    ((ImageView)  findViewById(R.id.view_iv_icon)).setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_mat_success));
                    break;
            }
            ((ImageView) findViewById(R.id.view_iv_icon)).setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            ((GBTextView) findViewById(R.id.view_tv_title)).setText(messageData.getMessage());
            ((GBTextView) findViewById(R.id.view_tv_title)).setTextColor(uiParams.textColor);

            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_in_top_to_bottom_minimal_searchbar);
            clearAnimation();
            setVisibility(View.VISIBLE);
            startAnimation(animation);
            // Cancels an earlier pending hide so that it cannot cut the new message short. This
            // handler posts nothing else.
            mHandler.removeCallbacksAndMessages(null);
            // A timeout of zero or less, such as the persistent -1, leaves the banner up until it
            // is hidden explicitly. The default 3500 hides it after 3.5 seconds.
            if (messageData.getTimeout() > 0) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Hides through the manager rather than calling hideView directly. That
                        // way the LiveData ends up holding null and the observer performs the
                        // hide, keeping the stored value and the screen in step.
                        BannerMessageManager.getInstance().hideMessage(getBannerId());
                    }
                }, messageData.getTimeout());
            }
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    private void hideView() {
        // Cleared so that a later identical message is restyled and animated in again.
        mDisplayedBannerMessage = null;
        // The slide-out runs only from the visible state, so repeated hides do nothing visible.
        if (getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_out_bottom_to_top_minimal_searchbar);
            clearAnimation();
            setVisibility(View.GONE);
            startAnimation(animation);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The context must be a LifecycleOwner, or the cast throws ClassCastException. Observation
        // then follows that owner's lifecycle.
        BannerMessageManager.getInstance().attachBannerView(getBannerId(),mBannerLiveData);
        mBannerLiveData.observe((LifecycleOwner) getContext(),new Observer<BannerMessageManager.BannerMessageData>() {
            @Override
            public void onChanged(BannerMessageManager.BannerMessageData bannerMessageData) {
                if (bannerMessageData != null) {
                    displayMessage(bannerMessageData);
                } else {
                    BannerMessageView.this.hideView();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a non-empty id is unregistered, so a view with the default empty id stays in the
        // manager's map after it is detached.
        if (Utils.isStringValid(mBannerId)) {
            BannerMessageManager.getInstance().detachBannerView(mBannerId);
        }

    }

    //region UI Parameters
    public class UIParams {

        public int errorBgColor;
        public int warningBgColor;
        public int successBgColor;

        public int textColor;

        public UIParams() {
            // These defaults are read in displayMessage each time a new message is styled.
            errorBgColor = Color.parseColor("#D80101");
            warningBgColor = Color.parseColor("#F6C244");
            successBgColor = Color.parseColor("#53A351");
            textColor = Color.WHITE;
        }

        public UIParams setErrorBgColor(int pErrorBgColor) {
            errorBgColor = pErrorBgColor;
            return this;
        }

        public UIParams setTextColor(int pTextColor) {
            textColor = pTextColor;
            return this;
        }
    }

    /**
     * UI parameters.
     */
    private final UIParams uiParams = new UIParams();

    /**
     * Returns the UIParams so that setters can be chained. A changed color appears only with the
     * next new message, because colors are applied in displayMessage.
     */
    public UIParams setErrorBgColor(int pErrorBgColor) {
        return uiParams.setErrorBgColor(pErrorBgColor);
    }
    //endregion

    public void attachNavbar(CommonNavbar pNavbar) {
        if (pNavbar != null) {
            mNavbarAttachment = new WeakReference<>(pNavbar);
            // The Boolean value is ignored. Any change only recomputes the top padding. The
            // context again has to be a LifecycleOwner.
            mIsNavbarDisplayedLiveData = mNavbarAttachment.get().getIsNavbarDisplayedLiveData();
            mIsNavbarDisplayedLiveData.observe((LifecycleOwner) getContext(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    refreshMargins();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        BannerMessageManager.getInstance().hideMessage(getBannerId());
    }

    public String getBannerId() {
        return mBannerId;
    }

    public void setBannerId(String bannerId) {
        // Registers right away under the new id, so messages posted to that id reach this view
        // even before it is attached to a window.
        this.mBannerId = bannerId;
        BannerMessageManager.getInstance().attachBannerView(getBannerId(),mBannerLiveData);
    }

    public MutableLiveData<BannerMessageManager.BannerMessageData> getBannerLiveData() {
        return mBannerLiveData;
    }
}
