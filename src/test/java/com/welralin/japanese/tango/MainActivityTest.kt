/*
 * Checks the home screen: the lesson grid with each lesson's stars, the header links and the
 * start-up language taken from the device locale. Intents are read from the shadow's
 * started-activity queue in order. One test changes the JVM-wide default locale, so it is put back
 * after each test.
 */
package com.welralin.japanese.tango

import android.content.Intent
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Captured when the test instance is built; restoring it stops a Thai default from leaking
     * into later tests in the same JVM.
     */
    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    //job 1: 76 lessons with their stars; a cell opens its lesson
    @Test
    fun gridShowsLessonsWithStarsAndOpensLesson() {
        // Grid positions start at 0, so lesson "2" is the cell at position 1.
        prefs("stars").edit().putInt("2", 3).apply()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = main.findViewById<GridView>(R.id.gv_main)

        assertEquals(76, grid.adapter.count)
        val cell = grid.adapter.getView(1, null, grid)
        // Three stored stars pick the _3 drawable; position 0 has no stored stars and shows _0.
        assertEquals(R.drawable.ic_grid_three_star_3, shadowOf(cell.findViewById<ImageView>(R.id.iv_grid_star).drawable).createdFromResId)
        assertEquals(R.drawable.ic_grid_three_star_0, shadowOf(grid.adapter.getView(0, null, grid).findViewById<ImageView>(R.id.iv_grid_star).drawable).createdFromResId)

        // Clicking position 1 must send lesson "2", which is position + 1.
        grid.performItemClick(cell, 1, 1)
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(LessonActivity::class.java.name, opened.component!!.className)
        assertEquals("2", opened.getStringExtra("fromMain"))
    }

    //the header opens the dictionary and the settings
    @Test
    fun headerOpensDictionaryAndSettings() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // nextStartedActivity removes each intent from the queue, so the second read gets the
        // settings intent.
        main.click(R.string.dictionary)
        val dictionary = shadowOf(main).nextStartedActivity
        assertEquals(DicActivity::class.java.name, dictionary.component!!.className)
        main.click(R.string.settings)
        assertEquals(MyPreferenceActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    //job 1 + 8: a Thai device starts in Thai, with the Thai banner and site
    @Test
    fun thaiLocaleSetsLanguageBannerAndSite() {
        // Set before the activity is built, since the language is chosen at start-up and written
        // to my_settings.
        Locale.setDefault(Locale("th"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertEquals("Thai", prefs("my_settings").getString("language", null))
        val banner = main.findViewById<ImageButton>(R.id.ibt_bannar)
        assertEquals(R.drawable.ic_web_bannar_th, shadowOf(banner.drawable).createdFromResId)
        banner.performClick()
        val opened = shadowOf(main).nextStartedActivity
        // The banner opens an ACTION_VIEW intent for the site's Thai page, not an activity of the
        // app.
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("http://www.vocab-app.example/th/", opened.dataString)
    }
}
