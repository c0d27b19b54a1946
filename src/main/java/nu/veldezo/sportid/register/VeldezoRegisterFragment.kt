/*
 * Builds the Veldezo-style registration form on the same AuthViewModel instance that
 * RegisterActivity observes. onViewCreated first tints the views if the arguments carry a color.
 * It then fills each field from the view model or its savedStateHandle and wires edits, checkbox
 * toggles, popup choices and the register button back into the view model. Finally it observes the
 * view model's values and errors to update the fields. The birth date takes a separate path:
 * onDateSet stores the formatted date in savedStateHandle under date_of_birth, and the field text
 * comes from the dateOfBirth observer.
 */
package nu.veldezo.sportid.register

import android.app.DatePickerDialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Menu
import android.view.View
import android.widget.DatePicker
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.view.descendants
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import com.bumptech.glide.c_2
import org.koin.core.component.KoinComponent
import events.tracx.jungfraumarathon.R
import c5.ViewUtils
import extensions.viewBinding
import ji.asImageArguments
import ji.asLegalUrls
import ji.AuthViewModel
import app.analytics.Analytics as AnalyticsTracker
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import nu.veldezo.shared.components.VeldezoInput
import nu.veldezo.sportid.databinding.FragmentVeldezoRegisterBinding
import text.SpanFormatter
import java.util.Calendar

/**
 * Veldezo-styled registration form. It is its own date-set listener, so the birth date picker
 * reports back to onDateSet.
 */
class VeldezoRegisterFragment : Fragment(R.layout.fragment_veldezo_register), DatePickerDialog.OnDateSetListener, KoinComponent {

    companion object {

        /**
         * Null extras become Bundle.EMPTY, so the lazies below that read arguments always get a
         * bundle.
         */
        fun newInstance(extras: Bundle?) = VeldezoRegisterFragment().apply {
            arguments = extras ?: Bundle.EMPTY
        }
    }

    private val binding by viewBinding(FragmentVeldezoRegisterBinding::bind)
    /**
     * activityViewModel scopes the model to the host activity, so this is the same AuthViewModel
     * instance that RegisterActivity observes for messages and signedIn.
     */
    private val viewModel by activityViewModel<AuthViewModel>()
    private val styleArgs by lazy { arguments.asImageArguments() }
    private val analytics: AnalyticsTracker by inject()

    private val showPrivacyLinks by lazy {
        true
    }

    /**
     * Fixed to false, so the country popup is built and countryInput stays visible.
     */
    private val countryLocked by lazy {
        false
    }

    /**
     * Either URL may be null; the span setup then falls back to the matching string resource.
     */
    private val legalUrls by lazy { arguments.asLegalUrls() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tint the views with the passed color
        styleArgs.tintColor?.let { tintColor ->
            // Tint all color states (enabled, disabled, focused, etc) to the same color
            val tintList = ColorStateList.valueOf(tintColor)

            binding.backButton.imageTintList = tintList
            binding.titleText.setTextColor(tintColor)
            binding.dateOfBirthInput.setIconTint(tintColor)
            binding.passwordInput.setIconTint(tintColor)
            binding.newsletterCheckbox.backgroundTintList = tintList
            binding.termsCheckbox.backgroundTintList = tintList
            binding.privacyTermsText.setLinkTextColor(tintColor)
            binding.ageCheckbox.backgroundTintList = tintList
            binding.registerButton.backgroundTintList = tintList
            binding.progressBar.indeterminateTintList = tintList

            // Error background of all inputs
            binding.root.descendants
                .filterIsInstance<VeldezoInput>()
                .forEach {
                    // descendants walks the whole view tree, so nested VeldezoInput views are
                    // tinted too, not just direct children.
                    it.setErrorBackgroundColor(tintColor)
                }
        }

        // Back button
        binding.backButton.setOnClickListener {
            // Finishes without setting a result, so the caller gets RESULT_CANCELED.
            requireActivity().finish()
        }

        // The same restore-then-wire pattern is used for the last name, email and password. Each
        // value is read back from the view model, so typed text survives the view being recreated.
        binding.firstNameInput.apply {
            // Restore first name value
            setText(viewModel.firstName)

            // Listen for name changes
            c_2.r(editText) { value ->
                viewModel.setFirstName(value)
            }
        }

        binding.lastNameInput.apply {
            // Restore last name value
            setText(viewModel.lastName)

            // Listen for name changes
            c_2.r(editText) { value ->
                viewModel.setLastName(value)
            }
        }

        binding.emailInput.apply {
            // Restore email value
            setText(viewModel.email)

            // Listen for email changes
            c_2.r(editText) { value ->
                viewModel.setEmail(value)
            }
        }

        binding.passwordInput.apply {
            // Restore password value
            setText(viewModel.password)

            // Listen for password changes
            c_2.r(editText) { value ->
                viewModel.setPassword(value)
            }
        }

        // Restore state checkbox values
        binding.newsletterCheckbox.isChecked = viewModel.savedStateHandle.get<Boolean>("newsletter") ?: false

        // Listen for checkbox changes
        binding.newsletterCheckbox.setOnCheckedChangeListener { checkBox, value ->
            viewModel.setNewsletterChecked(value)
        }

        // Restore state checkbox values
        binding.termsCheckbox.isChecked = viewModel.savedStateHandle.get<Boolean>("terms_conditions") ?: false

        // Listen for checkbox changes
        binding.termsCheckbox.setOnCheckedChangeListener { checkBox, value ->
            viewModel.setTermsAccepted(value)
        }

        // Restore state checkbox values
        binding.ageCheckbox.isChecked = viewModel.savedStateHandle.get<Boolean>("age_permission") ?: false

        // Listen for checkbox changes
        binding.ageCheckbox.setOnCheckedChangeListener { checkBox, value ->
            viewModel.setAgeConfirmed(value)
        }

        // Register button
        binding.registerButton.setOnClickListener {
            // No field values are passed; the view model works from what the listeners above have
            // already pushed into it. Outcomes come back through the error observers below and
            // through the activity's signedIn observer.
            viewModel.register()
        }

        // Country select, only when the country is not locked
        if (!countryLocked) {
            // Each item's id and order are its index in countries, so the clicked itemId goes
            // straight to selectCountry; for example, the third country has id 2.
            val countryPopup = PopupMenu(requireContext(), binding.countryInput).apply {
                viewModel.countries.forEachIndexed { index, country ->
                    val typedValue = TypedValue()
                    // The theme's body text appearance is resolved, and a throwaway TextView is
                    // built only to read its typeface. This is repeated once per country.
                    requireContext().theme.resolveAttribute(R.attr.textAppearanceBody1, typedValue, true)
                    val typeface = TextView(requireContext()).apply {
                        setTextAppearance(typedValue.resourceId)
                    }.typeface
                    menu.add(
                        Menu.NONE,
                        index,
                        index,
                        ViewUtils.withTypeface(requireContext(), country.name, typeface)
                    )
                }

                setOnMenuItemClickListener {
                    viewModel.selectCountry(it.itemId)
                    // Returning true marks the click as handled.
                    true
                }

                binding.countryInput.setOnClickListener {
                    // The popup is anchored to countryInput and opens only when that field is
                    // tapped.
                    show()
                }
            }
        }
        // Hides the field whenever countryLocked is true, and then no popup is wired to it.
        binding.countryInput.isGone = countryLocked

        // Birth date picker
        binding.dateOfBirthInput.setOnClickListener {
            // The picker opens on today's date each time, not on a birth date picked earlier.
            val calendar = Calendar.getInstance()
            DatePickerDialog(
                requireContext(),
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }

        // Create gender popup dropdown
        val genderPopup = PopupMenu(requireContext(), binding.genderInput).apply {
            // Uses the same index scheme as the countries: the menu id is the position in genders,
            // which selectGender receives. Titles come from each gender's string resource.
            viewModel.genders.forEachIndexed { index, gender ->
                val title = getString(gender.translatedName)
                val typedValue = TypedValue()
                requireContext().theme.resolveAttribute(R.attr.textAppearanceBody1, typedValue, true)
                val typeface = TextView(requireContext()).apply {
                    setTextAppearance(typedValue.resourceId)
                }.typeface
                menu.add(
                    Menu.NONE,
                    index,
                    index,
                    ViewUtils.withTypeface(requireContext(), title, typeface)
                )
            }

            setOnMenuItemClickListener {
                viewModel.selectGender(it.itemId)
                true
            }

            binding.genderInput.setOnClickListener {
                show()
            }
        }

        // Make links tappable
        binding.privacyTermsText.movementMethod = LinkMovementMethod()

        // With links, the formatted string's two placeholders get spans that cover each whole
        // label; otherwise a plain unformatted text is shown.
        if (showPrivacyLinks) {
            // Add spans for privacy texts
            val formattedParts = arrayOf<Any>(
                SpannableStringBuilder().apply {
                    // Falls back to the bundled privacy_policy_url when the arguments carry no
                    // privacy URL.
                    append(
                        getString(R.string.register_privacy_policy_text),
                        PrivacyLinkSpan(this@VeldezoRegisterFragment, legalUrls.privacyPolicyUrl ?: getString(R.string.privacy_policy_url), 0),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                },
                SpannableStringBuilder().apply {
                    // Falls back to the bundled terms_conditions_url when the arguments carry no
                    // terms URL.
                    append(
                        getString(R.string.register_terms_and_conditions_text),
                        PrivacyLinkSpan(this@VeldezoRegisterFragment, legalUrls.termsConditionsUrl ?: getString(R.string.terms_conditions_url), 1),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                },
            )

            // Fill the two placeholders of the text with the privacy and terms links
            binding.privacyTermsText.text = SpanFormatter.format(
                getText(R.string.register_privacy_terms_formatted),
                *formattedParts
            )
        } else {
            // This text has no spans, so the LinkMovementMethod set above has no links to act on.
            binding.privacyTermsText.text = getText(R.string.register_privacy_terms)
        }

        // Format subtitle text
        binding.subtitleText.text = getString(R.string.register_subtitle, getString(R.string.sport_id_alias))

        // The value is cast to Int? and used as a string resource id, or as null.
        viewModel.firstNameError.observe(viewLifecycleOwner) { error ->
            binding.firstNameInput.error = error as Int?
        }

        viewModel.lastNameError.observe(viewLifecycleOwner) { error ->
            binding.lastNameInput.error = error as Int?
        }

        // The last name input has two error sources, and whichever LiveData emitted last decides
        // the error shown.
        viewModel.lastNameLiveError.observe(viewLifecycleOwner) { error ->
            binding.lastNameInput.error = error
        }

        viewModel.dateOfBirth.observe(viewLifecycleOwner) { dob ->
            binding.dateOfBirthInput.clearFocus()
            // Focus is cleared before the text is set, so the field does not stay focused after a
            // date comes in.
            binding.dateOfBirthInput.setText(dob)
        }

        viewModel.dateOfBirthError.observe(viewLifecycleOwner) { error ->
            binding.dateOfBirthInput.error = error
        }

        // The chosen country and gender fill their fields, as in the Material form; register()
        // reads both values, which are only worked out while observed.
        viewModel.country.observe(viewLifecycleOwner) { country ->
            binding.countryInput.setText(country.name)
        }

        // A null gender passes null to setText.
        viewModel.gender.observe(viewLifecycleOwner) { gender ->
            binding.genderInput.setText(gender?.let { getString(it.translatedName) })
        }

        viewModel.countryError.observe(viewLifecycleOwner) { error ->
            binding.countryInput.error = error
        }

        viewModel.emailError.observe(viewLifecycleOwner) { error ->
            binding.emailInput.error = error
        }

        viewModel.passwordError.observe(viewLifecycleOwner) { error ->
            binding.passwordInput.error = error
        }

        // The checkboxes take a string, so the resource id is resolved with getString; a null
        // error stays null.
        viewModel.termsError.observe(viewLifecycleOwner) { error ->
            binding.termsCheckbox.error = (error as Int?)?.let(::getString)
        }

        viewModel.newsletterError.observe(viewLifecycleOwner) { error ->
            binding.newsletterCheckbox.error = (error as Int?)?.let(::getString)
        }
    }

    /**
     * The picker reports a 0-based month, as Calendar.set expects, so no adjustment is needed; for
     * example, 15 March 1990 arrives as (1990, 2, 15).
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        // Only the date fields change; the time of day stays as getInstance returned it.
        calendar.set(year, month, dayOfMonth)
        val title = ViewUtils.formatDate(calendar.time)

        // The date is stored as formatted text under date_of_birth rather than through a setter,
        // so it lives with the rest of the saved state.
        viewModel.savedStateHandle["date_of_birth"] = title

        // Drop the input focus
        binding.dateOfBirthInput.clearFocus()
    }
}
