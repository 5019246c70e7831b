package base.ui.widget

import com.melberix.widget.R

/**
 * Styleable attributes of the bottom navigator tab.
 */
object Styleables {
    val TabView: IntArray = R.styleable.TabView
    val TabView_selected: Int = R.styleable.TabView_selected
    val TabView_title: Int = R.styleable.TabView_title
    val TabView_selectedIcon: Int = R.styleable.TabView_selectedIcon
    val TabView_unselectedIcon: Int = R.styleable.TabView_unselectedIcon
    val TabView_selectedColor: Int = R.styleable.TabView_selectedColor
    val TabView_unselectedColor: Int = R.styleable.TabView_unselectedColor
    val TabView_textSize: Int = R.styleable.TabView_textSize
}
