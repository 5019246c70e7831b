package base.ui.widget

import com.melberix.widget.R

/**
 * View ids of the shared widgets.
 */
object Ids {
    val icon: Int = R.id.icon
    val title: Int = R.id.title
}
