package com.welralin.japanese.tango

import android.app.Activity
import android.view.View

//clicks the view that shows this text, as a user finds it
fun Activity.click(text: Int) {
    val found = ArrayList<View>()
    window.decorView.findViewsWithText(found, getString(text), View.FIND_VIEWS_WITH_TEXT)
    found.single().performClick()
}
