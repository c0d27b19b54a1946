package app.tracking

/** After the camera turned around highlight [index] of the tour (kind 0), the next one follows. */
class HighlightStepCallback(
    private val index: Int,
    @Suppress("unused") private val kind: Int,
    private val controller: RouteCameraController,
) : () -> Any? {
    override fun invoke(): Any? {
        controller.showHighlightAt(index + 1)
        return Unit
    }
}
