/*
 * Shows the detail of one order, which the screen receives either as a Parcelable extra or loads
 * by its id through CommerceRepository. onCreate reads the section id, order and id, then uses the
 * order if present, loads by id otherwise, and closes with a retry toast when it has neither.
 * Loading passes a new LiveData to the repository and observes it once. A non-null result fills
 * mOrder and builds the fragment, while null shows the error and finishes. onStart and onStop keep
 * the shared counter and stats tracking like the other profile screens.
 */
package com.obvizo.v2.core.users.v2.profile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBOrder;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.v2.profile.fragments.ProfileCustomerOrderDetailFragment;
import com.ouacom.fosodexo.R;

/**
 * Activité affichant le détail d'une commande.
 * La commande est reçue directement ou chargée à partir de son id.
 */
public class ProfileOrderDetailActivity extends GBNavbarActivity {
    private static final String TAG = ProfileOrderDetailActivity.class.getSimpleName();

    /**
     * Set only by the id-based starter; used when no order object was passed.
     */
    private String mOrderId;
    /**
     * Either taken from the "order" extra or filled by the loader; initFragment needs it non-null.
     */
    private GBOrder mOrder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();

        mSectionId = bundle.getString("sectionId");
        mOrder = bundle.getParcelable("order");
        mOrderId = bundle.getString("orderid");

        initNavbar();
        // A passed order takes precedence, so no load happens even if an id is also present.
        if (mOrder != null) {
            initFragment();
        } else if (Utils.isStringValid(mOrderId)) {
            loadOrder(mSectionId, mOrderId);
        } else {
            Toast.makeText(getBaseContext(), Languages.getShopErrorRetry(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initNavbar() {
        CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);
        mNavBar.addLeftButton(backButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mNavBar.removeClickOnNavbarLogo();
    }

    /**
     * Initilisation du fragment orderDetail
     */
    private void initFragment() {
        ProfileCustomerOrderDetailFragment fragment = ProfileCustomerOrderDetailFragment.newInstance(mSectionId, mOrder);
        // The title embeds the order number, so an order numbered 1234 shows "N°#1234".
        mNavBar.setTitle("N°#" + mOrder.getOrderNumber(), false);

        // Skips adding when a restored fragment already fills mContent after recreation.
        if (getSupportFragmentManager().findFragmentById(mContent.getId()) == null) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(mContent.getId(), fragment);
            transaction.commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    public static void startActivity(Context activity, String sectionId, GBOrder order){
        Intent intent = new Intent(activity,ProfileOrderDetailActivity.class);
        intent.putExtra("sectionId", sectionId);
        // The cast selects the Parcelable overload of putExtra, matching the
        // getParcelable("order") read in onCreate.
        intent.putExtra("order", (Parcelable) order);
        activity.startActivity(intent);
        if (activity instanceof Activity) {
            ((Activity) activity).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
        }
    }

    private void loadOrder(String sectionId, String orderId) {

        // A fresh LiveData for each load; the repository delivers the result through it.
        MutableLiveData<GBOrder> loadedOrderLiveData = new MutableLiveData<>();

        // Bound to this activity's lifecycle, so the result is delivered only while the activity
        // is started, and never after it is destroyed.
        loadedOrderLiveData.observe(this, new Observer<GBOrder>() {
            @Override
            public void onChanged(GBOrder order) {
                if (order != null) {
                    mOrder = order;
                    initFragment();


                } else {
                    GBLog.e(TAG, "Couldn't open the Order Details due to an error getting the Order Details from API");
                    // LiveData calls observers on the main thread, so this posted toast and finish
                    // run after the current callback, including the removeObserver below.
                    Handler handler = new Handler(getBaseContext().getMainLooper());

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getBaseContext(), Languages.getShopErrorRetry(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
                // Detaches after the first value, so a later value from the repository neither
                // rebuilds the fragment nor finishes the screen.
                loadedOrderLiveData.removeObserver(this);
            }
        });

        CommerceRepository.getInstance().loadOrderDetails(loadedOrderLiveData, sectionId, orderId);
    }

    /**
     * Passes only an order id, so onCreate always takes the loading path for screens started here.
     */
    public static void startActivity(Context context, String sectionId, String orderId, boolean isExternalDeepLink) {
        Intent intent = new Intent(context,ProfileOrderDetailActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("orderid", orderId);
        intent.putExtra("isExternalDeepLink", isExternalDeepLink);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        GBApplication.incrementCounter();
        if(!StatsManager.getInstance().getIfStatManagerIsTracking())
            StatsManager.getInstance().startTracking();
        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onStop() {
        // Decrements before checking, so tracking stops when this was the last counted screen.
        GBApplication.decrementCounter();
        if(GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking();
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public boolean isNavbarCollapsed() {
        return false;
    }
}
