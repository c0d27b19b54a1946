package app.tour

import app.databinding.PagerItemTourBinding
import app.viewbinding.BaseViewHolder

/** A page of the tour: its image, title and subtitle. */
class TourViewHolder(val binding: PagerItemTourBinding) : BaseViewHolder(binding.root)
