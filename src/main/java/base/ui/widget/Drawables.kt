package base.ui.widget

import com.melberix.widget.R

/**
 * Drawables of the shared widgets.
 */
object Drawables {
    val progressStartIcon: Int = R.drawable.ic_progress_start
    val progressEndIcon: Int = R.drawable.ic_progress_end
}
