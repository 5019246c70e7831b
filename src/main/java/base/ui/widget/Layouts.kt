package base.ui.widget

import com.melberix.widget.R

/**
 * Layouts of the shared widgets.
 */
object Layouts {
    val bottomNavigatorItem: Int = R.layout.layout_bottom_navigator_item
}
