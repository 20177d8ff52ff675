/*
 * Checks the dictionary screen through Robolectric by typing into its search field and reading
 * back the rows the RecyclerView lays out, so results are checked as a user sees them. The asserts
 * come right after setText with no looper idling, so the list must update at once on each text
 * change. The "language" setting written before the activity is built decides which translations
 * are searched.
 */
package com.welralin.japanese.tango

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DicActivityTest {

    /**
     * Goes through rows, so only the rows that fit the 1080x1920 layout are read, in list order.
     */
    private fun kana(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.tv_jkana).text.toString() }

    //job 5: kana, romaji or English list the matches; an empty field and the x button empty the list
    @Test
    fun typingListsMatchesAndClearingEmptiesTheList() {
        val dic = Robolectric.buildActivity(DicActivity::class.java).setup().get()
        val field = dic.findViewById<EditText>(R.id.et_jisho)
        val list = dic.findViewById<RecyclerView>(R.id.rv_jisho)
        // The same word typed as kana, romaji or English must each give exactly that one row.
        for (typed in listOf("せんせい", "sensei", "teacher")) {
            field.setText(typed)
            assertEquals(listOf("せんせい"), kana(list))
        }
        field.setText("hashi")
        // The order shows the ranking: the two exact はし matches come first, then the prefix match
        // はしる, then しゃしん, whose romaji only contains "hashi" (s-hashi-n).
        assertEquals(listOf("はし", "はし", "はしる", "しゃしん"), kana(list))
        // The lesson column shows "L" followed by the lesson number.
        assertEquals("L29", rows(list)[0].findViewById<TextView>(R.id.tv_jlesson).text.toString())
        field.setText("")
        assertEquals(0, list.adapter!!.itemCount)

        field.setText("sensei")
        rows(list)[0].performClick() //job 7 on the dictionary
        // Playback is delayed by 0.4 s, so the sound is only counted after idling.
        idleFor(400)
        assertEquals(1, playedCount(dic.soundPool!!))
        // Activity.click fails unless exactly one view shows the clear text.
        dic.click(R.string.clear)
        assertEquals("", field.text.toString())
        assertEquals(0, list.adapter!!.itemCount)
    }

    //in Thai the dictionary searches the Thai translations, not the English ones
    @Test
    fun thaiSearchesThaiTranslations() {
        // Written before the activity is built, so the setting is in place when the activity
        // starts.
        prefs("my_settings").edit().putString("language", "Thai").apply()
        val dic = Robolectric.buildActivity(DicActivity::class.java).setup().get()
        val field = dic.findViewById<EditText>(R.id.et_jisho)
        val list = dic.findViewById<RecyclerView>(R.id.rv_jisho)
        field.setText("ครู")
        assertEquals(listOf("せんせい"), kana(list))
        assertEquals("ครู", rows(list)[0].findViewById<TextView>(R.id.tv_jtrans).text.toString())
        field.setText("teacher")
        // An English word finds nothing in Thai mode, because only the chosen language's
        // translations are searched.
        assertEquals(0, list.adapter!!.itemCount)
    }
}
