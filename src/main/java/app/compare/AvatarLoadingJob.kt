/*
 * Builds the compare view model's detail chart data: two line series from paired x and y arrays on
 * ShopProductService, a pie series holding the avatar drawable when one is produced, and one
 * default donut entry and one default bar entry, all written into detail in a single update.
 */
package app.compare

import android.app.Application
import d1.J_2
import d1.r_2
import image.AvatarStyle
import items.AvatarEntry
import items.BarEntry
import items.ChartData
import items.DonutEntry
import items.LinePoint
import kotlinx.coroutines.flow.update

class AvatarLoadingJob(
    private val viewModel: CompareViewModel,
    private val application: Application,
) {
    suspend fun run() {
        val avatarUrl = "https://static.vecteezy.com/system/resources/previews/029/271/069/original/avatar-profile-icon-in-flat-style-female-user-profile-illustration-on-isolated-background-women-profile-sign-business-concept-vector.jpg"
        viewModel.detail.update {
            // Each x is paired with the y at the same index, so primaryY needs at least as many
            // items as primaryX; x [1, 2] with y [5, 7] gives points (1, 5) and (2, 7).
            val primaryPoints = ShopProductService.primaryX.mapIndexed { i, v ->
                LinePoint(v.toDouble(), ShopProductService.primaryY[ i ].toDouble(), null)
            }
            val secondaryPoints = ShopProductService.secondaryX.mapIndexed { i, v ->
                LinePoint(v.toDouble(), ShopProductService.secondaryY[ i ].toDouble(), null)
            }
            // The avatar is loaded again on every update attempt
            val drawable = androidx.camera.core.c_2.o(
                avatarUrl,
                application,
                AvatarStyle(54f, J_2.z(r_2.f)),
                null,
            )
            // A null drawable leaves the pie series empty instead of holding a null entry.
            ChartData(
                primaryLineChartData = primaryPoints,
                secondaryLineChartData = secondaryPoints,
                pieChartData = listOfNotNull(
                    drawable?.let { AvatarEntry(it) }
                ),
                donutChartData = listOf(DonutEntry()),
                barChartData = BarEntry(),
            )
        }
    }
}
