/*
 * Checks the lesson screen, which is opened with a lesson number under the "fromMain" extra. The
 * tests seed the everT, mistakes and stars preferences before building the activity, then read the
 * word rows, the missed tab, the accuracy and the stars it derives from them. Starting a test is
 * checked through the next started intent, and row taps through the Robolectric SoundPool shadow
 * after advancing the main looper clock.
 */
package com.welralin.japanese.tango

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LessonActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The lesson number goes in as a String, under the same key that MainActivityTest expects a
     * grid cell to send.
     */
    private fun openLesson(lessonNo: String) = Robolectric.buildActivity(LessonActivity::class.java,
        Intent(app, LessonActivity::class.java).putExtra("fromMain", lessonNo)).setup().get()

    //job 2: the lesson's words; after a test the missed tab, accuracy and stars; start tests the tab's words
    @Test
    fun lessonListsWordsAndStartsTestOnMissedWords() {
        // everT marks lesson 3 as tested, mistakes holds its missed word ids as a JSON-style
        // string array, and stars holds its star count.
        prefs("everT").edit().putBoolean("3", true).apply()
        prefs("mistakes").edit().putString("3", "[\"11\"]").apply()
        prefs("stars").edit().putInt("3", 2).apply()
        val lesson = openLesson("3")

        assertEquals("Lesson 3", text(lesson.window.decorView, R.id.tv_lesson_title))
        val words = rows(lesson.findViewById(R.id.rv_lesson))
        assertEquals(listOf("book", "pencil", "bag", "desk"), words.map { text(it, R.id.tv_jtrans) })
        assertEquals("hon", text(words[0], R.id.tv_jroman))
        val missed = lesson.findViewById<Button>(R.id.bt_misList)
        assertEquals(View.VISIBLE, missed.visibility)
        // The tab label is the rbt_name2 text followed by the number of missed words in brackets:
        // one here.
        assertEquals(lesson.getString(R.string.rbt_name2) + " (1)", missed.text.toString())
        // One missed word among four fits (4 − 1) / 4 = 75.0 %, printed with one decimal and " %".
        assertEquals("75.0 %", text(lesson.window.decorView, R.id.tv_lesson_percent))
        assertEquals(R.drawable.ic_lesson_star_2, shadowOf(lesson.findViewById<ImageView>(R.id.iv_lesson_stars).drawable).createdFromResId)

        // The missed tab narrows the list to the word whose id "11" was saved, which is "bag".
        missed.performClick()
        assertEquals(listOf("bag"), rows(lesson.findViewById(R.id.rv_lesson)).map { text(it, R.id.tv_jtrans) })
        // The test starts from the missed tab, so "LAl" must be false; the default of true means a
        // missing extra fails the check.
        lesson.findViewById<ImageButton>(R.id.bt_startTest).performClick()
        val test = shadowOf(lesson).nextStartedActivity
        assertEquals(TestActivity::class.java.name, test.component!!.className)
        assertEquals("3", test.getStringExtra("LNo"))
        assertFalse(test.getBooleanExtra("LAl", true))
    }

    //an untested lesson in Thai without romaji: Thai words, no romaji, no missed tab or accuracy
    @Test
    fun untestedLessonInThaiWithoutRomaji() {
        // Thai swaps the translation column, and romaji off hides the romaji line as GONE.
        prefs("my_settings").edit().putString("language", "Thai").putBoolean("romaji", false).apply()
        val lesson = openLesson("2")
        val words = rows(lesson.findViewById(R.id.rv_lesson))

        assertEquals(listOf("เพื่อน", "ครอบครัว", "พ่อ(ของตัวเอง)", "แม่(ของตัวเอง)"), words.map { text(it, R.id.tv_jtrans) })
        assertEquals(View.GONE, words[0].findViewById<TextView>(R.id.tv_jroman).visibility)
        // An untested lesson hides the tab and the accuracy as INVISIBLE, not GONE, so they keep
        // their layout space.
        assertEquals(View.INVISIBLE, lesson.findViewById<Button>(R.id.bt_misList).visibility)
        assertEquals(View.INVISIBLE, lesson.findViewById<TextView>(R.id.tv_lesson_percent).visibility)
    }

    //job 7: a row tap plays the word (or the error sound) after 0.4 s; with the voice off, a toast
    @Test
    fun rowTapPlaysWordOrShowsToastWhenVoiceIsOff() {
        val lesson = openLesson("1")
        rows(lesson.findViewById(R.id.rv_lesson))[0].performClick()
        // At 399 ms nothing has played and at 400 ms one sound has, so the delay is exactly 400
        // ms.
        idleFor(399)
        assertEquals(0, playedCount(lesson.soundPool))
        idleFor(1)
        assertEquals(1, playedCount(lesson.soundPool))
        // A row of lesson 2 also gives exactly one play after 400 ms.
        val unrecorded = openLesson("2")
        rows(unrecorded.findViewById(R.id.rv_lesson))[0].performClick()
        idleFor(400)
        assertEquals(1, playedCount(unrecorded.soundPool))

        // Written after the earlier activities were built, so only the newly opened lesson sees
        // the voice as off.
        prefs("my_settings").edit().putBoolean("sound", false).apply()
        val quiet = openLesson("1")
        rows(quiet.findViewById(R.id.rv_lesson))[0].performClick()
        idleFor(400)
        assertEquals(app.getString(R.string.result_toast), ShadowToast.getTextOfLatestToast())
        assertEquals(0, playedCount(quiet.soundPool))
    }
}
