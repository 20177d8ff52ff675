/*
 * Checks the settings screen. Each control is clicked, and the my_settings preferences are read at
 * once with no save step, so every click must write through right away. A second instance then
 * shows that the screen reads back what was saved. The link buttons are checked by the view intent
 * each one starts, and privacy by building the policy screen from the intent it started.
 */
package com.welralin.japanese.tango

import android.content.Intent
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyPreferenceActivityTest {
    /**
     * The same file the activity writes, read directly so the tests check what was really stored.
     */
    private val settings = prefs("my_settings")

    //job 6: language, romaji, voice and sound effects are saved and shown again
    @Test
    fun settingsAreSavedAndReadAgain() {
        val pref = Robolectric.buildActivity(MyPreferenceActivity::class.java).setup().get()
        // On a fresh install English is selected and the voice is on.
        assertTrue(pref.findViewById<RadioButton>(R.id.rb_english).isChecked)
        assertTrue(pref.findViewById<Switch>(R.id.sw_voice).isChecked)

        pref.findViewById<RadioButton>(R.id.rb_thai).performClick()
        pref.findViewById<Switch>(R.id.sw_romaji).performClick()
        pref.findViewById<Switch>(R.id.sw_voice).performClick()
        pref.findViewById<Switch>(R.id.sw_se).performClick()
        assertEquals("Thai", settings.getString("language", null))
        assertFalse(settings.getBoolean("romaji", true))
        // The voice switch is stored under "sound" and the sound-effects switch under "se".
        assertFalse(settings.getBoolean("sound", true))
        assertFalse(settings.getBoolean("se", true))

        // A new instance must show the saved Thai and romaji-off values, not the defaults.
        val again = Robolectric.buildActivity(MyPreferenceActivity::class.java).setup().get()
        assertTrue(again.findViewById<RadioButton>(R.id.rb_thai).isChecked)
        assertFalse(again.findViewById<Switch>(R.id.sw_romaji).isChecked)
        again.findViewById<Switch>(R.id.sw_voice).performClick()
        // The default here is false, so a true result proves that switching the voice back on was
        // written.
        assertTrue(settings.getBoolean("sound", false))
    }

    //job 8: Facebook, OniKana and the website open outside; privacy opens the policy
    @Test
    fun outsidePagesAndPrivacyPolicyOpen() {
        val pref = Robolectric.buildActivity(MyPreferenceActivity::class.java).setup().get()
        // mapOf keeps insertion order, so the buttons are clicked in this order, each one matched
        // to its own intent.
        val pages = mapOf(
            R.string.facebook to "https://www.facebook.com/vocabapp.example",
            R.string.onikana to "market://details?id=com.welralin.japanese.kana",
            R.string.website to "https://www.vocab-app.example")
        for ((button, url) in pages) {
            pref.click(button)
            val opened = shadowOf(pref).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(url, opened.dataString)
        }

        pref.click(R.string.privacy)
        val privacy = shadowOf(pref).nextStartedActivity
        assertEquals(PrivacyPolicyActivity::class.java.name, privacy.component!!.className)
        // Built from the intent actually started, so the screen is checked as the user reaches it.
        val policy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, privacy).setup().get()
        assertEquals(policy.getString(R.string.privacy_policy), policy.findViewById<TextView>(R.id.tv_privacy).text.toString())
    }
}
