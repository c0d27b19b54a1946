/*
 * Builds the Material-styled registration form on the activity-scoped AuthViewModel. Each text
 * field is filled from the view model and then passes its text back to it. The three checkboxes
 * restore their state from the view model's saved-state handle under newsletter, terms_conditions
 * and age_permission. Date of birth comes from a date picker. Gender and region come from popup
 * menus whose item ids are list indexes handed back to the view model. The view model's LiveData
 * then drives field texts, error messages, loading and the age checkbox, and the footer text may
 * carry privacy and terms links.
 */
package nu.veldezo.sportid.register

import text.SpanFormatter
import org.koin.core.component.KoinComponent
import android.app.DatePickerDialog
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.transition.TransitionManager
import android.util.TypedValue
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import c5.ViewUtils
import org.koin.core.context.GlobalContext
import events.tracx.jungfraumarathon.R
import org.koin.core.Koin
import app.config.AppConfig as RegisterSharedState
import ji.AuthViewModel
import ji.asImageArguments
import ji.asLegalUrls
import ji.hasRegionMenu
import ji.showsPrivacyPolicy
import java.util.Calendar
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import qi.FragmentMaterialRegisterBinding
import yi.RegisterCheckedListener
import nu.veldezo.sportid.register.PrivacyLinkSpan as RegisterLinkSpan

class MaterialRegisterFragment :
    Fragment(R.layout.fragment_material_register),
    DatePickerDialog.OnDateSetListener,
    KoinComponent {

    val binding by ViewUtils.viewBinding(this, FragmentMaterialRegisterBinding::bind) {}
    val viewModel: AuthViewModel by activityViewModel()
    private val sharedState: RegisterSharedState by inject()
    private val imageArguments by lazy {
        arguments.asImageArguments()
    }
    /**
     * Anything but an explicit false counts as true, including a null bundle, so the links show by
     * default.
     */
    private val showPrivacyPolicy by lazy {
        arguments?.showsPrivacyPolicy() != false
    }
    /**
     * Only an explicit true counts, and a null bundle gives false.
     */
    private val hasRegionMenu by lazy {
        arguments?.hasRegionMenu() == true
    }
    private val legalUrls by lazy {
        arguments.asLegalUrls()
    }

    /**
     * Recomputed on every read. The theme's textAppearanceBody1 style is applied to a throwaway
     * TextView and the resulting typeface is returned, so popup items and the region value match
     * body text. It needs an attached context.
     */
    val bodyTypeface: Typeface
        get() {
            val context = requireContext()
            val value = TypedValue()
            requireContext().theme.resolveAttribute(R.attr.textAppearanceBody1, value, true)
            val fontId = value.resourceId
            return TextView(context).run {
                setTextAppearance(fontId)
                typeface
            }
        }

    companion object {
        fun newInstance(extras: Bundle?) = MaterialRegisterFragment().apply { arguments = extras ?: Bundle.EMPTY }
    }

    override fun getKoin(): Koin = GlobalContext.get()

    /**
     * DatePicker months are zero-based like Calendar's, so 5 March 1990 arrives as month 2 and
     * passes through unchanged. The formatted date is stored in the saved-state handle under
     * date_of_birth.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val selectedDate = Calendar.getInstance().apply {
            set(year, month, dayOfMonth)
        }
        viewModel.savedStateHandle["date_of_birth"] = ViewUtils.formatDate(selectedDate.time)
        binding.dateOfBirthInputLayout.clearFocus()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        imageArguments.color?.let {
            val color = ColorStateList.valueOf(it)
            binding.logo.imageTintList = color
            binding.toolbarTitle.setTextColor(it)
            binding.dateOfBirth.setCompoundDrawableTintList(ColorStateList.valueOf(it))
            binding.password.setCompoundDrawableTintList(ColorStateList.valueOf(it))
            binding.checkboxNewsletter.backgroundTintList = color
            binding.checkboxTerms.backgroundTintList = color
            binding.privacyPolicyText.setLinkTextColor(it)
            binding.checkboxPermission.backgroundTintList = color
            binding.submit.backgroundTintList = color
            binding.progressBar.indeterminateTintList = color
        }

        binding.logo.setOnClickListener {
            requireActivity().finish()
        }

        binding.firstName.setText(viewModel.firstName)
        com.bumptech.glide.c_2.r(binding.firstName) {
            viewModel.setFirstName(it.toString())
        }

        binding.lastName.setText(viewModel.lastName)
        com.bumptech.glide.c_2.r(binding.lastName) {
            viewModel.setLastName(it.toString())
        }

        binding.email.setText(viewModel.email)
        com.bumptech.glide.c_2.r(binding.email) {
            viewModel.setEmail(it.toString())
        }

        binding.password.setText(viewModel.password)
        com.bumptech.glide.c_2.r(binding.password) {
            viewModel.setPassword(it.toString())
        }

        // Each checkbox is restored before its listener is attached, so restoring a saved value
        // reports no change. A missing key counts as unchecked.
        binding.checkboxNewsletter.isChecked = viewModel.savedStateHandle.get<Boolean>("newsletter") ?: false
        binding.checkboxNewsletter.setOnCheckedChangeListener(RegisterCheckedListener(this, 1))

        binding.checkboxTerms.isChecked = viewModel.savedStateHandle.get<Boolean>("terms_conditions") ?: false
        binding.checkboxTerms.setOnCheckedChangeListener(RegisterCheckedListener(this, 2))

        binding.checkboxPermission.isChecked = viewModel.savedStateHandle.get<Boolean>("age_permission") ?: false
        binding.checkboxPermission.setOnCheckedChangeListener(RegisterCheckedListener(this, 0))

        binding.submit.setOnClickListener {
            viewModel.register()
        }

        if (!hasRegionMenu) {
            val popupMenu = PopupMenu(requireContext(), binding.region)
            // Each item id is the country's index in viewModel.countries, and that index is what
            // selectCountry receives. For example, the third country has id 2.
            viewModel.countries.forEachIndexed { index, country ->
                popupMenu.menu.add(
                    Menu.NONE,
                    index,
                    index,
                    ViewUtils.withTypeface(requireContext(), country.name, bodyTypeface)
                )
            }

            popupMenu.setOnMenuItemClickListener { item ->
                viewModel.selectCountry(item.itemId)
                // Returning true marks the click as handled.
                true
            }

            binding.regionMenu.setOnClickListener {
                popupMenu.show()
            }
        }
        binding.regionMenu.isVisible = !hasRegionMenu

        binding.dateOfBirth.setOnClickListener {
            // The dialog gets no initial date, so it opens on today's date each time, not on the
            // date already chosen.
            DatePickerDialog(requireContext()).apply {
                setOnDateSetListener(this@MaterialRegisterFragment)
            }.show()
        }

        val genderPopupMenu = PopupMenu(requireContext(), binding.gender)
        // Gender items follow the same scheme: the id is the index in viewModel.genders, and the
        // label is the translated name resource.
        viewModel.genders.forEachIndexed { index, gender ->
            genderPopupMenu.menu.add(
                Menu.NONE,
                index,
                index,
                ViewUtils.withTypeface(requireContext(), getString(gender.translatedName), bodyTypeface)
            )
        }

        genderPopupMenu.setOnMenuItemClickListener { item ->
            viewModel.selectGender(item.itemId)
            true
        }

        binding.genderMenu.setOnClickListener {
            genderPopupMenu.show()
        }

        binding.regionValue.typeface = bodyTypeface
        binding.password.transformationMethod = PasswordTransformationMethod()
        // LinkMovementMethod lets the spans in this text receive taps.
        binding.privacyPolicyText.movementMethod = LinkMovementMethod.getInstance()
        if (showPrivacyPolicy) {
            val privacyText = getString(R.string.register_privacy_policy_text)
            // A URL from the arguments takes precedence. Without one, the URL from the string
            // resources is used.
            val privacyUrl = legalUrls.privacyPolicyUrl ?: getString(R.string.privacy_policy_url)
            // The span covers the whole link text. SPAN_INCLUSIVE_INCLUSIVE also stretches it over
            // text inserted at either end.
            val privacyLink = SpannableStringBuilder()
                .append(privacyText, RegisterLinkSpan(this, privacyUrl, 0), Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            val termsText = getString(R.string.register_terms_and_conditions_text)
            val termsUrl = legalUrls.termsUrl ?: getString(R.string.terms_conditions_url)
            val termsLink = SpannableStringBuilder()
                .append(termsText, RegisterLinkSpan(this, termsUrl, 1), Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            // Both spanned link texts become arguments to the template. getText is used for the
            // template because it keeps styling that getString would drop.
            binding.privacyPolicyText.text =
                SpanFormatter.format(getText(R.string.register_privacy_terms_formatted), privacyLink, termsLink)
        } else {
            // Without links, the plain register_privacy_terms text is shown instead.
            binding.privacyPolicyText.text =
                getText(R.string.register_privacy_terms)
        }

        // The alias string is inserted as the subtitle's format argument.
        binding.subtitle.text = getString(R.string.register_subtitle, getString(R.string.sport_id_alias))

        viewModel.isLoading.observe(viewLifecycleOwner) {
            // isInvisible keeps the submit button's space while the progress bar shows, so the
            // form does not shift.
            TransitionManager.beginDelayedTransition(binding.root.parent as ViewGroup)
            binding.progressBar.isVisible = it
            binding.submit.isInvisible = it
        }
        // Each error observer takes a string resource id, and null clears that field's error.
        viewModel.firstNameLiveError.observe(viewLifecycleOwner) {
            binding.firstNameInputLayout.error = it?.let(::getString)
        }
        viewModel.lastNameLiveError.observe(viewLifecycleOwner) {
            binding.lastNameInputLayout.error = it?.let(::getString)
        }
        viewModel.dateOfBirth.observe(viewLifecycleOwner) {
            binding.dateOfBirth.text = it
        }
        viewModel.dateOfBirthError.observe(viewLifecycleOwner) {
            binding.dateOfBirthInputLayout.error = it?.let(::getString)
        }
        viewModel.gender.observe(viewLifecycleOwner) {
            // A null gender clears the shown text.
            binding.gender.text = it?.let { gender -> getString(gender.translatedName) }
        }
        viewModel.emailError.observe(viewLifecycleOwner) {
            binding.emailInputLayout.error = it?.let(::getString)
        }
        viewModel.passwordError.observe(viewLifecycleOwner) {
            binding.passwordInputLayout.error = it?.let(::getString)
        }
        viewModel.country.observe(viewLifecycleOwner) {
            // The country name gets the body typeface so it matches the popup items.
            binding.regionValue.text = ViewUtils.withTypeface(requireContext(), it.name, bodyTypeface)
        }
        viewModel.isOldEnough.observe(viewLifecycleOwner) {
            // Setting isChecked fires the permission checkbox's listener whenever the value
            // changes, so the age result goes the same way as a tap.
            binding.checkboxPermission.isChecked = it
        }
    }
}
