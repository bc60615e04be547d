/*
 * Hosts the commerce checkout screen. The companion starts it with a section id extra, and
 * onCreate inflates the checkout layout into the navbar activity's content area, then places a
 * CommerceCheckoutFragment built from mSectionId. Activity results are passed on to the Google Pay
 * manager, and onStart and onStop keep a shared application counter that decides when stats
 * tracking stops.
 */
package com.obvizo.v2.core.commerce.checkout.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.commerce.checkout.fragments.CommerceCheckoutFragment
import com.obvizo.v2.core.commerce.data.GBGooglePayManager
import com.obvizo.v2.core.common.activities.GBNavbarActivity
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.data.stats.StatsManager
import com.ouacom.fosodexo.R

class CommerceCheckoutActivity : GBNavbarActivity() {

    companion object {
        private val CheckoutBannerId = "checkoutBanner"

        fun startActivity(context: Context, sectionId: String) {
            val intent = Intent(context, CommerceCheckoutActivity::class.java)
            intent.putExtra("sectionId", sectionId)
            context.startActivity(intent)
        }

        fun getCheckoutBannerId() = CheckoutBannerId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LayoutInflater.from(baseContext).inflate(R.layout.commerce_checkout_activity, mContent, true)
        // Makes the content area transparent so it does not paint over what lies behind it.
        mContent.setBackgroundColor(Color.TRANSPARENT)
        // Uses replace, not add, so any fragment already in fragment_container is swapped out for
        // a fresh one, including after the activity is recreated.
        val transaction = supportFragmentManager.beginTransaction()
        // set the first fragment
        transaction.replace(
            R.id.fragment_container,
            CommerceCheckoutFragment.newInstance(
                mSectionId
            )
        )
        transaction.commit()

    }

    override fun isNavbarCollapsed() = false

    fun getNavbar(): CommonNavbar {
        return mNavBar
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on, whatever its requestCode, so the Google Pay manager can pick
        // out its own payment results.
        GBGooglePayManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        super.onStart()

        GBApplication.incrementCounter()

        // Tracking starts only when it is not already running, since another started activity may
        // have begun it.
        if (!StatsManager.getInstance().ifStatManagerIsTracking)
            StatsManager.getInstance().startTracking()

        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onStop() {
        GBApplication.decrementCounter()
        // Decrementing first means this activity is no longer counted, so a zero count here means
        // no counted activity is still started.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }

        // Ends the external stats tracking that onStart began for this activity.
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }

}
