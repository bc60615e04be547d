/*
 * Shows the payment confirmation screen. startActivity puts a section id and the serialized
 * payment response into the intent. onCreate inflates the checkout layout into the navbar content
 * area and sends a purchase stats event for any pending order. It then reloads the bag and shows
 * CommercePaymentSuccessFragment with the response. onStart and onStop share an app-wide counter
 * with other activities, so stats tracking stops only when that counter falls to zero.
 */
package com.obvizo.v2.core.commerce.checkout.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LiveData

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.commerce.checkout.fragments.CommercePaymentSuccessFragment
import com.obvizo.v2.core.commerce.data.CommerceRepository
import com.obvizo.v2.core.commerce.data.database.models.GBOrder
import com.obvizo.v2.core.commerce.data.database.models.GBPaymentResponse
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.stats.StatsManager
import com.ouacom.fosodexo.R

class CommercePaymentSuccessActivity : GBNavbarActivity()
{
    companion object
    {
        val PAYMENT_RESPONSE_EXTRA: String = "PAYMENT_RESPONSE_EXTRA"

        // The response must be Serializable, because onCreate reads it back with getSerializable
        // under PAYMENT_RESPONSE_EXTRA.
        fun startActivity(context: Context, sectionId: String, paymentResponse: GBPaymentResponse)
        {
            val intent: Intent = Intent(context, CommercePaymentSuccessActivity::class.java)
            intent.putExtra("sectionId", sectionId)
            intent.putExtra(CommercePaymentSuccessActivity.PAYMENT_RESPONSE_EXTRA, paymentResponse)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        val inflater: LayoutInflater = LayoutInflater.from(baseContext)
        inflater.inflate(R.layout.commerce_checkout_activity, mContent, true)

        val i : Intent = intent

        // Throws if the activity is started without extras or without a GBPaymentResponse under
        // this key, so launch it through startActivity.
        val response: GBPaymentResponse = i.extras!!.getSerializable(PAYMENT_RESPONSE_EXTRA) as GBPaymentResponse


        // The purchase event is sent only when the pending order LiveData already holds a value at
        // creation time; a null value skips tracking without any error.
        val orderLD : LiveData<GBOrder?> = CommerceRepository.getInstance().bagRepository.pendingOrder
        orderLD.value?.let {

            (orderLD.value as GBOrder).also { order ->
                StatsManager.getInstance().trackEcommercePurchaseEvent(CommerceRepository.getInstance().commerceInfos.value, order.statsOrder, order.statsCheckoutPath, order.statsPaymentMethod)
            }
        }

        // Runs after the purchase event is recorded, so the tracked order is the one present
        // before this reload.
        CommerceRepository.getInstance().loadCommerceBag()
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // Using replace rather than add keeps a single fragment in the container, even when
        // onCreate runs again after recreation.
        fragmentTransaction.replace(R.id.fragment_container, CommercePaymentSuccessFragment.newInstance(mSectionId, response))
        fragmentTransaction.commit()
    }


    fun getNavbar(): CommonNavbar
    {
        return mNavBar
    }


    override fun isNavbarCollapsed(): Boolean
    {
        return false
    }



    override fun onBackPressed()
    {
        super.onBackPressed()
        // Runs after the default back handling, sending navigation to the root through
        // GBLinksManager.
        GBLinksManager.instance().navigateToRoot(this)
    }


    override fun onStart()
    {
        super.onStart()

        // Each onStart increments the shared counter and each onStop decrements it, so a count of
        // zero in onStop means no counted activity is still started.
        GBApplication.incrementCounter()

        // Tracking starts only if it is not already running, so moving between counted activities
        // does not restart it.
        if (!StatsManager.getInstance().ifStatManagerIsTracking)
            StatsManager.getInstance().startTracking()

        StatsManager.getInstance().startTrackingExternStats(this)
    }


    override fun onStop()
    {
        // Stop stats tracking once the app goes to background
        GBApplication.decrementCounter()
        if (GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking()

        // External stats are stopped for this activity on every stop, whatever the counter value.
        StatsManager.getInstance().stopTrackingExternStats(this)

        super.onStop()
    }
}
