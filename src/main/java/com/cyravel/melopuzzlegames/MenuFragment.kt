/*
 * Builds the settings menu screen. It inflates its view binding, fills in the title and version
 * labels, and wires five buttons to handlers kept in the companion object. Each handler takes the
 * fragment explicitly and reaches the host activity or context through it. The share, rate and
 * feedback paths go through AdManager for the link prefix and store pages, and closing hands
 * control back to MainActivity. newInstance packs two optional strings into the arguments bundle,
 * which onCreate reads back.
 */
package com.cyravel.melopuzzlegames

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import core.Preferences
import com.cyravel.melopuzzlegames.databinding.FragmentMenuBinding

class MenuFragment : Fragment() {

    private var param1: String? = null
    private var param2: String? = null

    /**
     * Assigned in onCreateView, so it must not be read before that point, for example in onCreate.
     */
    private lateinit var binding: FragmentMenuBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentMenuBinding.inflate(inflater, container, false)
        val view = binding.root

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.titleText.text = getString(R.string.app_name)
        binding.versionText.text = "v2.58"

        // The lambdas pass the fragment in because the handlers live in the companion object and
        // have no instance of their own.
        binding.shareButton.setOnClickListener { onShareClicked(this, it) }
        binding.rateButton.setOnClickListener { onRateClicked(this, it) }
        binding.privacyButton.setOnClickListener { onPrivacyClicked(this, it) }
        binding.feedbackButton.setOnClickListener { onFeedbackClicked(this, it) }
        binding.closeButton.setOnClickListener { onCloseMenuClicked(this, it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments exist only when the fragment was made through newInstance; otherwise both
        // params stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    companion object {
        private fun onShareClicked(menuFragment: MenuFragment, view: View) {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            val shareStr = menuFragment.getString(R.string.app_name)
            val prefix = AdManager.getWebDetailsPrefix()
            val mainActivity = menuFragment.activity
            // The shared text is the app name, a space, and then the link prefix from AdManager
            // with the package name appended directly after it.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareStr + " " + prefix + mainActivity?.packageName)
            menuFragment.startActivity(Intent.createChooser(sharingIntent, "Share with"))
        }

        private fun onRateClicked(menuFragment: MenuFragment, view: View) {
            // A detached fragment has no context, so the click then neither opens the store nor
            // records the rated flag.
            val context = menuFragment.context
            if (context != null) {
                val appPackageName: String = context.packageName
                AdManager.openAppStorePage(context, appPackageName)
                // The rated flag is written right after the store page is requested, whether or
                // not the user actually rates.
                Preferences.setValue(context, Preferences.fileName(), Preferences.getRatedKey(), true)
            }
        }

        private fun onPrivacyClicked(menuFragment: MenuFragment, view: View) {
            try {
                val websiteUrl = "https://studio.example/privacy-policy/"
                val webpage = Uri.parse(websiteUrl)

                val intent = Intent(Intent.ACTION_VIEW, webpage)
                val packageManager = menuFragment.activity?.packageManager
                // The browser is started only when some activity resolves the intent, which avoids
                // ActivityNotFoundException; with no activity or no browser the user gets the
                // toast instead.
                if (packageManager != null && intent.resolveActivity(packageManager) != null) {
                    menuFragment.startActivity(intent)
                } else {
                    Toast.makeText(
                        menuFragment.context,
                        menuFragment.getString(R.string.error_no_browser),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                // Any exception from parsing or starting the intent shows the same toast as the
                // no-browser case and is also reported to Crashlytics.
                Toast.makeText(
                    menuFragment.context,
                    menuFragment.getString(R.string.error_no_browser),
                    Toast.LENGTH_SHORT
                ).show()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        private fun onFeedbackClicked(menuFragment: MenuFragment, view: View) {
            val context = menuFragment.context
            if (context != null) {
                AdManager.openDeveloperPage(context)
            }
        }

        /**
         * Closing works only when the host is MainActivity; with any other host the as? cast
         * yields null and the click does nothing.
         */
        private fun onCloseMenuClicked(menuFragment: MenuFragment, view: View) {
            (menuFragment.activity as? MainActivity)?.closeSettings()
        }

        val MENU_FRAGMENT = "MENU_FRAGMENT"
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        fun newInstance(param1: String? = null, param2: String? = null) =
            MenuFragment().apply {
                // Both keys are written even when the values are null, so getString in onCreate
                // returns null for them.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
