/*
 * Shows the terms of service for the profile section and ties this screen's visible lifetime to
 * stats tracking. onCreate puts a TermsOfServiceFragment into the container and sets its buttons.
 * onStart and onStop raise and lower a counter shared through GBApplication. Global tracking
 * starts if it is not already running and stops only when that counter falls back to zero.
 */
package com.obvizo.v2.core.commerce.checkout.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.commerce.policy.fragments.TermsOfServiceFragment
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.ouacom.fosodexo.R

class CommerceCheckoutTermsOfServiceActivity : FragmentActivity() {
    private lateinit var termsOfServiceFragment: TermsOfServiceFragment

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, CommerceCheckoutTermsOfServiceActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.commerce_checkout_tos_activity)
        termsOfServiceFragment = TermsOfServiceFragment.newInstance(Settings.getProfileSectionId())
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.view_fragment_container, termsOfServiceFragment)
        transaction.commit()
        // commit() schedules the transaction rather than running it at once, so these button
        // settings reach the fragment before it is attached to this activity.
        termsOfServiceFragment.showMenuButton(false)
        termsOfServiceFragment.showBackButton(true)
        termsOfServiceFragment.removeRightButtons()
    }

    override fun onStart() {
        super.onStart()

        GBApplication.incrementCounter()

        // Starts global tracking only if it is not already running, so returning from another
        // tracked screen does not start it a second time.
        if (!StatsManager.getInstance().ifStatManagerIsTracking)
            StatsManager.getInstance().startTracking()

        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onStop() {
        // The counter is lowered before it is checked, so a zero means no screen that uses this
        // pattern is still started.
        GBApplication.decrementCounter()
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }

        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }
}
