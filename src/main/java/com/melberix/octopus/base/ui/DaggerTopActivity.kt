/*
 * Empty abstract base that only inherits RxAppCompatActivity's lifecycle-bound behaviour.
 */
package com.melberix.octopus.base.ui

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

abstract class DaggerTopActivity : RxAppCompatActivity()
