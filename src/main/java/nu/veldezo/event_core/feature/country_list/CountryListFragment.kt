/*
 * Lists countries from the view model in a RecyclerView. Picking a row hands that country to the
 * onCountryChange callback carried in the navigation arguments, and the back button navigates up.
 */
package nu.veldezo.event_core.feature.country_list

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import countrylist.CountryAdapter
import country.CountryViewModel as CountryListViewModel
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentCountryListBinding
import delegates.findKoinNavArgsLazy
import extensions.viewBinding
import viewinsets.ViewInsets

@AndroidEntryPoint
class CountryListFragment : Hilt_CountryListFragment() {
    private val binding by viewBinding(FragmentCountryListBinding::bind)
    private val viewModel: CountryListViewModel by viewModels()
    private val navArgs by findKoinNavArgsLazy<CountryListFragmentArgs>()

    /**
     * Assigned in onViewCreated before the countries observer is registered, so that observer
     * always finds it set.
     */
    private lateinit var adapter: CountryAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewInsets.setOnApplyWindowInsetsListener(binding.root) { _, insets -> insets }
        binding.backButton.setOnClickListener { findNavController().navigateUp() }

        adapter = CountryAdapter(
            onSelectCountry = { navArgs.onCountryChange(it) },
        )

        binding.recyclerView.adapter = adapter

        // Each emission replaces the adapter's whole list with the latest one.
        viewModel.countries.observe(viewLifecycleOwner) { countries ->
            adapter.submitList(countries)
        }
    }
}
