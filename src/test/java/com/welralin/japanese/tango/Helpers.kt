package com.welralin.japanese.tango

import android.app.Activity
import android.content.Context
import android.media.SoundPool
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

//the app's shared preferences of this name
fun prefs(name: String) = RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

//the text a view shows
fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

//clicks the view that shows this text, as a user finds it
fun Activity.click(text: Int) {
    val found = ArrayList<View>()
    window.decorView.findViewsWithText(found, getString(text), View.FIND_VIEWS_WITH_TEXT)
    // single() fails when no view or more than one view shows the text, so the label must be
    // unique on screen.
    found.single().performClick()
}

//runs what the app posted for the next milliseconds
fun idleFor(milliseconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds))

//how many sounds the pool played (Robolectric gives asset sounds the id 0)
fun playedCount(soundPool: SoundPool) = ReflectionHelpers.getField<List<*>>(shadowOf(soundPool), "playedSounds").size

//the row views of a list, laid out as on a screen
fun rows(list: RecyclerView): List<View> {
    // A RecyclerView creates its rows only once it is measured and laid out, and only the rows
    // that fit in 1080 x 1920 px are returned.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
    return (0 until list.childCount).map { list.getChildAt(it) }
}
