/*
 * Builds a first-connection help screen with three collapsible sections (mobile, internet, fixe).
 * Tapping a section's header shows or hides its content and restyles the header's chevron and
 * title. The section buttons either open the NSRU or password web views, or pop back to the
 * previous screen. Those web-view buttons rely on a configuration that onActivityCreated takes
 * from the fragment's SessionManager view model. Analytics events are sent on resume, on stop and
 * from most button taps.
 */
package com.orange.authentication.manager.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.AnalyticsEvent
import com.orange.authentication.manager.ui.ButtonStyles
import com.orange.authentication.manager.ui.navigation.ChevronStyler
import com.orange.authentication.manager.ui.navigation.displayNsruWebView
import com.orange.authentication.manager.ui.navigation.displayPasswordWebView
import com.orange.authentication.manager.ui.w.SessionManager

import androidx.navigation.fragment.NavHostFragment

class FirstConnexionFragment : Fragment() {

    /**
     * The event is sent only while the fragment has a context; when detached, context is null and
     * the event is dropped without error.
     */
    internal fun trackEvent(event: AnalyticsEvent) {
        context?.let { AnalyticsEvent.helper.trackEvent(event, it) }
    }

    /**
     * Assigned in onActivityCreated and read by the web-view lambdas in onCreateView; while it is
     * null, those button taps do nothing.
     */
    private var clientApi: ClientAuthenticationApiConfigurationImpl? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model is scoped to this fragment, so a configuration stored on it outlives view
        // recreation such as rotation.
        val vm = ViewModelProviders.of(this).get(SessionManager::class.java)
        val mVm = vm as SessionManager

        // The shared configuration is fetched once per view model, and later creations of the same
        // fragment reuse it.
        if(mVm.configuration == null){
            mVm.configuration = ClientAuthenticationApiImplTwoScreen.getConfiguration()
        }

        clientApi = mVm.configuration

    }

    /**
     * Wires the header toggles, button styles and click handlers. Each handler looks views up
     * through requireView() when it runs, so it finds the view as it is at tap time.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.was_first_connexion_fragment, container, false)
        // Treatment on mobile header
        view.findViewById<View>(R.id.was_sdk_mobile_header)!!.apply {
            // Every header layout has the same child ids, so title and image are looked up inside
            // this header to reach its own copy.
            findViewById<AppCompatTextView>(R.id.was_sdk_header_title)!!.setText(R.string.wass_firstconnexion_mobile_title)
            setOnClickListener {

                // The chevron is styled from the content's state before the toggle below runs. For
                // example, content GONE gives isHidden true, and the content then becomes VISIBLE.
                // onComplete checks visibility again whenever ChevronStyler invokes it.
                ChevronStyler.style(findViewById<AppCompatImageView>(R.id.was_sdk_header_image)!!,
                        isHidden = isHidden(requireView().findViewById<LinearLayoutCompat>(R.id.was_sdk_mobile_content)!!), onComplete = {
                    ChevronStyler.style(findViewById<AppCompatTextView>(R.id.was_sdk_header_title)!!,
                            isHidden = isHidden(requireView().findViewById<LinearLayoutCompat>(R.id.was_sdk_mobile_content)!!))
                })
                // Must stay after the styling call, so that the chevron receives the state from
                // before the toggle.
                toggleVisibility(requireView().findViewById<LinearLayoutCompat>(R.id.was_sdk_mobile_content)!!)
            }
        }

        // Treatment on internet header
        view.findViewById<View>(R.id.was_sdk_internet_header)!!.apply {
            // Same pattern as the mobile header, bound to the internet content block.
            findViewById<AppCompatTextView>(R.id.was_sdk_header_title)!!.setText(R.string.wass_firstconnexion_internet_title)
            setOnClickListener {
                ChevronStyler.style(findViewById<AppCompatImageView>(R.id.was_sdk_header_image)!!,
                        isHidden = isHidden(requireView().findViewById<LinearLayoutCompat>(R.id.was_sdk_internet_content)!!), onComplete = {
                    ChevronStyler.style(findViewById<AppCompatTextView>(R.id.was_sdk_header_title)!!,
                            isHidden = isHidden(requireView().findViewById<LinearLayoutCompat>(R.id.was_sdk_internet_content)!!))
                })
                toggleVisibility(requireView().findViewById<LinearLayoutCompat>(R.id.was_sdk_internet_content)!!)
            }
        }

        // Same pattern again, bound to the fixe content block.
        view.findViewById<View>(R.id.was_sdk_fixe_header)!!.apply {
            findViewById<AppCompatTextView>(R.id.was_sdk_header_title)!!.setText(R.string.wass_firstconnexion_fixe_title)
            setOnClickListener {
                ChevronStyler.style(findViewById<AppCompatImageView>(R.id.was_sdk_header_image)!!,
                        isHidden = isHidden(requireView().findViewById<LinearLayoutCompat>(R.id.was_sdk_fixe_content)!!), onComplete = {
                    ChevronStyler.style(findViewById<AppCompatTextView>(R.id.was_sdk_header_title)!!,
                            isHidden = isHidden(requireView().findViewById<LinearLayoutCompat>(R.id.was_sdk_fixe_content)!!))
                })
                toggleVisibility(requireView().findViewById<LinearLayoutCompat>(R.id.was_sdk_fixe_content)!!)
            }
        }

        // Each chevron is given its default style once at creation, before any tap; taps restyle
        // it later with an explicit isHidden.
        view.findViewById<View>(R.id.was_sdk_mobile_header)!!
                .findViewById<AppCompatImageView>(R.id.was_sdk_header_image)!!
                .apply {
                    ChevronStyler.style(this)
                }
        view.findViewById<View>(R.id.was_sdk_internet_header)!!
                .findViewById<AppCompatImageView>(R.id.was_sdk_header_image)!!
                .apply {
                    ChevronStyler.style(this)
                }
        view.findViewById<View>(R.id.was_sdk_fixe_header)!!
                .findViewById<AppCompatImageView>(R.id.was_sdk_header_image)!!
                .apply {
                    ChevronStyler.style(this)
                }

        // All five action buttons share the forgotten-button style and the current context.
        view.findViewById<AppCompatButton>(R.id.was_sdk_first_button_footer)!!.apply { ButtonStyles.styler.styleForgottenButton(this, requireContext()) }
        view.findViewById<AppCompatButton>(R.id.was_sdk_first_fixe_button)!!.apply { ButtonStyles.styler.styleForgottenButton(this, requireContext()) }
        view.findViewById<AppCompatButton>(R.id.was_sdk_first_internet_button)!!.apply { ButtonStyles.styler.styleForgottenButton(this, requireContext()) }
        view.findViewById<AppCompatButton>(R.id.was_sdk_first_internet_button_two)!!.apply { ButtonStyles.styler.styleForgottenButton(this, requireContext()) }
        view.findViewById<AppCompatButton>(R.id.was_sdk_mobile_button)!!.apply { ButtonStyles.styler.styleForgottenButton(this, requireContext()) }

        // Shared by the footer and fixe buttons; the footer button opens the web view without
        // sending an analytics event.
        val openNsru = {
            clientApi?.let {
                displayNsruWebView(it.hasOrangeDesign())
            }
        }

        //nsru
        view.findViewById<AppCompatButton>(R.id.was_sdk_first_button_footer)!!.setOnClickListener { openNsru() }
        // The event is tracked first, so it is recorded even when clientApi is null and no web
        // view opens.
        view.findViewById<AppCompatButton>(R.id.was_sdk_first_fixe_button)!!.setOnClickListener {
            trackEvent(AnalyticsEvent.EventA4FixeCreerNsru())
            openNsru()
        }
        view.findViewById<AppCompatButton>(R.id.was_sdk_first_internet_button)!!.setOnClickListener {
            trackEvent(AnalyticsEvent.EventA4InternetLogin())
            // The internet login button opens no web view; it returns to the previous destination
            // on the navigation back stack.
            NavHostFragment.findNavController(this).popBackStack()
        }

        // Shared by the second internet button and the mobile button; each tracks its own event
        // before calling it.
        val openCreatePassword = {
            clientApi?.let { displayPasswordWebView(it.hasOrangeDesign()) }
        }
        //mdp
        view.findViewById<AppCompatButton>(R.id.was_sdk_first_internet_button_two)!!.setOnClickListener {
            trackEvent(AnalyticsEvent.EventA4InternetCreerMdp())
            openCreatePassword()
        }
        view.findViewById<AppCompatButton>(R.id.was_sdk_mobile_button)!!.setOnClickListener {
            trackEvent(AnalyticsEvent.EventA4MobileCreerMdp())
            openCreatePassword()
        }
        // The logo resource comes from the current styler, so it follows the same theme as the
        // buttons.
        view.findViewById<ImageView>(R.id.was_sdk_first_logo)!!.apply { setImageResource(ButtonStyles.styler.getLogoIcon()) }

        // Accessibility: the title announces both the title and the description
        view.findViewById<TextView>(R.id.was_firstconnexion_title)!!.contentDescription = getString(R.string.wass_firstconnexion_home_title) + ", " + getString(R.string.wass_firstconnexion_home_desc)
        return view

    }
    /**
     * Only GONE counts as hidden, and INVISIBLE is treated as shown, which matches the values
     * toggleVisibility writes.
     */
    fun isHidden(compat: LinearLayoutCompat): Boolean {
        return compat.visibility == View.GONE
    }

    /**
     * VISIBLE becomes GONE; GONE or INVISIBLE becomes VISIBLE. After one call the block is
     * therefore never INVISIBLE.
     */
    fun toggleVisibility(compat: LinearLayoutCompat) {
        compat.visibility = if (compat.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so returning to this screen from a web view counts as another
        // screen view.
        trackEvent(AnalyticsEvent.EventA4())
    }

    override fun onStop() {
        super.onStop()
        // Sent on every stop, with the screen_name key set to the was_a4 name; both strings are
        // the enum constants' names.
        trackEvent(AnalyticsEvent.EventLeaveApp(AnalyticsEvent.EventParameters().apply {
            bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.screen_name.name,
                    ClientAuthenticationApiAnalyticsEvent.EventName.was_a4.name)
        }))
    }
}
