package com.welralin.japanese.tango

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

//the word test (job 3) and its result (job 4)
@RunWith(RobolectricTestRunner::class)
class TestActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Lesson 1's kana with their English answers; the four buttons always show these four.
     */
    private val lesson1 = mapOf("わたし" to "I", "あなた" to "you", "せんせい" to "teacher", "がくせい" to "student")

    private fun startTest(allWords: Boolean) = Robolectric.buildActivity(TestActivity::class.java,
        Intent(app, TestActivity::class.java).putExtra("LNo", "1").putExtra("LAl", allWords)).setup().get()

    //answers the word shown, wrongly when it is in missed, and waits for the next one; gives the word
    private fun answer(test: TestActivity, missed: Set<String> = emptySet(), wait: Long = 800): String {
        val kana = text(test.window.decorView, R.id.tv_testKana)
        val buttons = listOf(R.id.bt_answer1, R.id.bt_answer2, R.id.bt_answer3, R.id.bt_answer4).map { test.findViewById<Button>(it) }
        assertEquals(lesson1.values.toSet(), buttons.map { it.text.toString() }.toSet())
        // The != picks the right answer, or a wrong one when the word is in missed.
        buttons.first { (it.text.toString() == lesson1.getValue(kana)) != (kana in missed) }.performClick()
        // 800 ms lets the next word come up after an answer; 0 returns at once.
        idleFor(wait)
        return kana
    }

    //taps the positive button of the dialog shown
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // idleFor(0) runs what the click posted without moving the clock.
        idleFor(0)
    }

    /**
     * The result is built from the intent the test started.
     */
    private fun openResult(test: TestActivity) = Robolectric.buildActivity(ResultActivity::class.java, shadowOf(test).nextStartedActivity).setup().get()

    //job 3 + 4: a whole lesson with one word missed ends in the result, which saves the lesson's record
    @Test
    fun wholeLessonEndsInResultThatIsSaved() {
        val test = startTest(true)
        // After 600 ms the first word's voice has played.
        idleFor(600)
        assertEquals(1, playedCount(test.soundPool))
        repeat(3) { answer(test, setOf("あなた")) }
        // No wait after the last answer, so play can be tapped before the result opens.
        answer(test, setOf("あなた"), 0)
        test.findViewById<ImageButton>(R.id.ibt_play).performClick() //tapped before the result opens: no word is left to play
        idleFor(800)
        // The result is started within 800 ms of the last answer.
        assertTrue(test.isFinishing)
        idleFor(600)
        // 4 voices + 4 answer sounds + 1 score sound = 9.
        assertEquals(9, playedCount(test.soundPool)) //four voices, four answer sounds and the score sound

        val result = openResult(test)
        // あなた, answered wrongly, is word "2".
        assertEquals(arrayListOf("2"), result.wrongIds)
        // 3 right of 4 gives 75.0 % and two stars.
        assertEquals("3 / 4", text(result.window.decorView, R.id.tv_result_score))
        assertEquals("75.0 %", text(result.window.decorView, R.id.tv_result_percent))
        assertEquals(R.drawable.ic_lesson_star_2, shadowOf(result.findViewById<ImageView>(R.id.iv_result_star).drawable).createdFromResId)
        val resultList = result.findViewById<RecyclerView>(R.id.rv_result)
        val list = rows(resultList)
        val marks = list.map { it.findViewById<ImageView>(R.id.iv_result_marubatsu).drawable?.let { mark -> shadowOf(mark).createdFromResId } }
        assertEquals(listOf(null, R.drawable.ic_result_batsu, null, null), marks)
        (resultList.adapter as ResultRecyclerViewAdapter).onBindViewHolder(resultList.getChildViewHolder(list[1]) as JishoViewHolder, 0) //its row recycled for a right word
        assertNull(list[1].findViewById<ImageView>(R.id.iv_result_marubatsu).drawable)
        assertTrue(prefs("everT").getBoolean("1", false))
        assertEquals("[\"2\"]", prefs("mistakes").getString("1", null))
        assertEquals(2, prefs("stars").getInt("1", 0))

        list[0].performClick() //job 7 on the result list
        idleFor(400)
        assertEquals(1, playedCount(result.soundPool))
    }

    //job 3 + 4: a missed-words test asks only the saved mistakes, shows the review mark and saves nothing
    @Test
    fun missedWordsTestAsksOnlyMistakesAndSavesNothing() {
        // Words 2 and 3 (あなた and せんせい) are saved as missed; lesson 1 has two stars.
        prefs("mistakes").edit().putString("1", "[\"2\",\"3\"]").apply()
        prefs("stars").edit().putInt("1", 1).apply()
        val test = startTest(false)
        // The counter counts only the two missed words.
        assertEquals("1 / 2", text(test.window.decorView, R.id.tv_testWordNo))
        // The order of the words is not fixed, so they are compared as a set.
        assertEquals(setOf("あなた", "せんせい"), setOf(answer(test), answer(test)))

        val result = openResult(test)
        assertEquals("2 / 2", text(result.window.decorView, R.id.tv_result_score))
        // 2 of 2 gives 100.0 % and the review image instead of lesson stars.
        assertEquals("100.0 %", text(result.window.decorView, R.id.tv_result_percent))
        assertEquals(View.VISIBLE, result.findViewById<TextView>(R.id.tv_mismode).visibility)
        assertEquals(R.drawable.ic_review_3, shadowOf(result.findViewById<ImageView>(R.id.iv_result_star).drawable).createdFromResId)
        // The mistakes, stars and tested mark keep their earlier values.
        assertEquals("[\"2\",\"3\"]", prefs("mistakes").getString("1", null))
        assertEquals(1, prefs("stars").getInt("1", 0))
        assertFalse(prefs("everT").contains("1"))
    }

    //job 3: the eye and sound buttons are saved, and the play word hides with its button; rotate and back ask first
    @Test
    fun eyeAndSoundAreSavedAndRotateAndBackAsk() {
        val test = startTest(true)
        test.findViewById<ImageButton>(R.id.ibt_eye).performClick()
        test.findViewById<ImageButton>(R.id.ibt_sound).performClick()
        // The eye hides the kana, and the sound button hides the play button with its label.
        assertEquals(View.INVISIBLE, test.findViewById<TextView>(R.id.tv_testKana).visibility)
        assertEquals(View.INVISIBLE, test.findViewById<ImageButton>(R.id.ibt_play).visibility)
        assertEquals(View.INVISIBLE, test.findViewById<TextView>(R.id.tv_play).visibility)
        assertFalse(prefs("my_settings").getBoolean("eye", true))
        assertFalse(prefs("my_settings").getBoolean("sound", true))

        test.findViewById<ImageButton>(R.id.ibt_rotate).performClick()
        // The tap only asks: the screen stays portrait until the dialog is confirmed.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, test.requestedOrientation)
        confirm()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, test.requestedOrientation)

        test.onBackPressed()
        // Back only shows the dialog; the test ends on confirming.
        assertFalse(test.isFinishing)
        confirm()
        assertTrue(test.isFinishing)
    }
}
