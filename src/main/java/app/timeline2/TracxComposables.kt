/*
 * Holds two composable lambdas for the switch-event feature discovery: the secondary button's
 * label and the discovery's body text. Both take their strings from resources. They read their
 * colours and type styles from the surrounding composition, through MaterialTheme and
 * LocalTracxTypography, so their look follows whatever theme the caller provides.
 */
package app.timeline2

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import app.theme.style.LocalTracxTypography
import events.tracx.jungfraumarathon.R
import androidx.compose.material3.Text as Material3Text

/**
 * The object is stateless, so each lambda is created once and shared by every caller.
 */
internal object TracxComposables {
    /** Content of the secondary button */
    val secondaryButtonContent: @Composable RowScope.() -> Unit = {
        Material3Text(
            text = stringResource(R.string.understood),
            style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Bold),
        )
    }

    /** Content of the switch event feature discovery */
    val featureDiscoveryContent: @Composable BoxScope.() -> Unit = {
        Column {
            // The Column stacks the title above the description, and both use the secondaryVariant
            // colour.
            Text(
                text = stringResource(
                    R.string.switch_event_feature_discovery_title,
                ),
                color = MaterialTheme.colors.secondaryVariant,
                style = LocalTracxTypography.current.title,
            )
            // The description uses the Tracx body style, while the button label uses Material's
            // body2 in bold.
            Text(
                text = stringResource(
                    R.string.switch_event_feature_discovery_description,
                ),
                color = MaterialTheme.colors.secondaryVariant,
                style = LocalTracxTypography.current.body,
            )
        }
    }
}
