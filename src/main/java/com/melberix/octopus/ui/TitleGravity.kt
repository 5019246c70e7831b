package com.melberix.octopus.ui

/**
 * Where the title bar sits. NONE hides it.
 */
enum class TitleGravity {
    TOP, //标题栏在屏幕上方
    BOTTOM, //标题栏在屏幕下方
    NONE; //标题栏隐藏

}
