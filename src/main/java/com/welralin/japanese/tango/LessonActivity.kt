/*
 * Shows the words of one lesson and lets the user switch between all of them and only those missed
 * before. Tapping a row plays that word's recording, and a button starts a test. onCreate reads
 * the lesson's words from the bundled CSV and builds both adapters. onResume runs after it and on
 * every return, and rebuilds the missed list, score, stars and tab labels from saved preferences.
 * wordListType picks the list on screen, and testType, kept equal to it, is handed to
 * TestActivity.
 */
package com.welralin.japanese.tango

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

import kotlinx.android.synthetic.main.lesson.*

import org.json.JSONArray

/*
    A list of all or only missed words in the current lesson.
    Click a row in the list plays its mp3 after 400ms
 */
class LessonActivity : AppCompatActivity() {

    /**
     * Opened on the bundled tango.csv in onCreate and read once by jisho.
     */
    var file: InputStream? = null
    var fileReader: BufferedReader? = null
    /**
     * Built without audio attributes; onCreate replaces it with a pool set for game sound effects.
     */
    var soundPool = SoundPool.Builder().build()

    var lessonNo: String = "0"
    var jisho = SearchWordCsv()
    var testType = true //filter the word as user opt: all or mistakes
    var wordListType = true //view all or only missed words
    var soundOn = true
    //list 1 for all words and list 2 shows list of mistakes
    var wordItems = ArrayList<JishoWord>()
    /**
     * onResume clears and refills this list in place and never reassigns it, so the object given
     * to missedAdapter stays the same one.
     */
    var misWordItems = ArrayList<JishoWord>()

    /**
     * Both field adapters start with set "1"; onCreate replaces them with adapters using the set
     * chosen from preferences.
     */
    var allAdapter: LessonRecyclerViewAdapter =
        LessonRecyclerViewAdapter(wordItems, object : LessonRecyclerViewAdapter.ListListener {
            override fun onClickRow(tappedView: View, tappedWord: JishoWord) {
                this@LessonActivity.onClickRow(tappedView, tappedWord)
            }
        }, "1")

    var missedAdapter: LessonRecyclerViewAdapter =
        LessonRecyclerViewAdapter(misWordItems, object : LessonRecyclerViewAdapter.ListListener {
            override fun onClickRow(tappedView: View, tappedWord: JishoWord) {
                this@LessonActivity.onClickRow(tappedView, tappedWord)
            }
        }, "1")
    //testtype type determines if all words are selected
    //wordListType shows 2 lists whether to test whole or misses.

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lesson)

        //get tapped lesson number from main
        lessonNo = intent.getStringExtra("fromMain").toString()
        tv_lesson_title.text = "Lesson $lessonNo"
        //remembered status of romaji & sound
        val sp = getSharedPreferences("my_settings", Context.MODE_PRIVATE)
        val myLang = sp.getString("language", "English")!!
        val myRoma = sp.getBoolean("romaji", true)
        soundOn = sp.getBoolean("sound", true)

        // Thai without romaji gives "1R", English with romaji "1E", and English without romaji
        // "1ER"; Thai with romaji, or any other language, falls to "1".
        val mySet: String =
            when {
                !myRoma && myLang.equals("Thai") -> { "1R" }
                myRoma && myLang.equals("English") -> {"1E"}
                !myRoma && myLang.equals("English") -> {"1ER"}
                else -> {"1"}
            }

        // Both listeners forward to onClickRow, so a tap in either list behaves the same.
        allAdapter = LessonRecyclerViewAdapter(wordItems, object : LessonRecyclerViewAdapter.ListListener {

            override fun onClickRow(tappedView: View, tappedWord: JishoWord) {
                this@LessonActivity.onClickRow(tappedView, tappedWord)
            }
        }, mySet)

        missedAdapter = LessonRecyclerViewAdapter(misWordItems, object : LessonRecyclerViewAdapter.ListListener {
            override fun onClickRow(tappedView: View, tappedWord: JishoWord) {
                this@LessonActivity.onClickRow(tappedView, tappedWord)
            }
        }, mySet)

        file = assets.open("tango.csv")
        fileReader = BufferedReader(InputStreamReader(file))
        // lessonNo and "1" are passed to jisho's readCSV; the words it collects are then added to
        // wordItems, which backs allAdapter.
        jisho.readCSV(fileReader!!,lessonNo,"1")
        wordItems.addAll(jisho.wordItems)

        rv_lesson.layoutManager = LinearLayoutManager(this)
        rv_lesson.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        // The start button image is set only on API 24 (N) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            bt_startTest.setImageResource(R.drawable.btset_start_button)
        }

        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        // Usage GAME with content type SONIFICATION marks the tapped-word sounds as short
        // interface effects.
        soundPool = SoundPool.Builder().setAudioAttributes(audioAttributes).build()
    }

    override fun onResume() {
        super.onResume()
        var sp = getSharedPreferences("everT", Context.MODE_PRIVATE)
        // Keyed by lesson number; it is true once a test of this lesson has been recorded, and it
        // decides whether the score and stars are shown.
        val everTested = sp.getBoolean(lessonNo,false)
        //load missed word numbers of this lesson
        var mListPre = getSharedPreferences("mistakes", Context.MODE_PRIVATE)
        // Mistakes are stored per lesson as a JSON array string of word numbers, and the "[]"
        // default gives an empty array. Each element must be a String or the cast below throws.
        var mList = JSONArray (mListPre.getString(lessonNo, "[]"))
        var mistakeIds = ArrayList<String>()

        for (i in 0 until mList.length()) {
            mistakeIds.add(mList.get(i) as String)
        }
        //populate mylist show button here
        if (mistakeIds.size==0) {
            bt_misList.visibility = Button.INVISIBLE
            tv_lesson_mode.visibility = TextView.GONE
        } else {
            bt_misList.visibility = Button.VISIBLE
            tv_lesson_mode.visibility = TextView.VISIBLE
        }
        // Rebuilt on every resume so that mistakes saved by a test just finished appear on return;
        // words keep their wordItems order.
        misWordItems.clear()
        for (i in 0 until wordItems.size) {
            if ( mistakeIds.contains(wordItems[i].wNo) ) {
                misWordItems.add(wordItems[i])
            }
        }
        if (everTested) {
            tv_lesson_percent.visibility = TextView.VISIBLE
            bt_allList.text = getString(R.string.rbt_name1)+" ("+wordItems.size+")"
            bt_misList.text = getString(R.string.rbt_name2)+" ("+mistakeIds.size+")"
            //accuracy is the percentage of words not missed
            var accuracy: Double = Math.rint((wordItems.size-mistakeIds.size).toDouble()/wordItems.size*1000)/10
            tv_lesson_percent.text = accuracy.toString() + " %"

            //stars icons disp
            sp = getSharedPreferences("stars", Context.MODE_PRIVATE)
            var myStars = sp.getInt(lessonNo,0)
            // Only counts 1 to 3 set an image; the default 0, or any other value, leaves the image
            // as it is.
            when (myStars) {
                1 -> {
                    iv_lesson_stars.setImageResource(R.drawable.ic_lesson_star_1)
                }
                2 -> {
                    iv_lesson_stars.setImageResource(R.drawable.ic_lesson_star_2)

                }
                3 -> {
                    iv_lesson_stars.setImageResource(R.drawable.ic_lesson_star_3)

                }
            }
        } else {
            tv_lesson_percent.visibility = TextView.INVISIBLE
            bt_allList.text = getString(R.string.rbt_name1)+" ("+wordItems.size+")"
            // Before any test, the missed count reads 0 whatever the mistakes preference holds.
            bt_misList.text = getString(R.string.rbt_name2)+" (0)"
        }

        //conditional list display fn here
        if (wordListType) {
            //show wordItems
            bt_allList.setBackgroundResource(R.drawable.ic_tab_selected)
            bt_misList.setBackgroundResource(R.drawable.ic_tab_dark)
            rv_lesson.setAdapter(allAdapter)
            testType = true
        } else {
            //show missedItems
            bt_allList.setBackgroundResource(R.drawable.ic_tab_dark)
            bt_misList.setBackgroundResource(R.drawable.ic_tab_selected)
            rv_lesson.setAdapter(missedAdapter)
            testType = false
        }
        sp = getSharedPreferences("my_settings", Context.MODE_PRIVATE)
        // Re-read on each resume so that a sound setting changed elsewhere applies on return.
        soundOn = sp.getBoolean("sound", true) //false turns mute on
    }

    fun onClickRow( tappedView: View, tappedWord: JishoWord) {

        //Play sound here
        if (!soundOn) {
            // With sound off, a toast is shown instead of playing anything.
            Toast.makeText(applicationContext, getString(R.string.result_toast), Toast.LENGTH_SHORT).show()
        } else {
            val hatsuonFiles = assets.list("hatsuon")
            //error sound is played when the word has no recording
            val errorFd = assets.openFd("se/sound_error.mp3")
            // The error sound is loaded first as the fallback id. If hatsuon holds a file named
            // after the word number, for example "12.mp3" for wNo "12", that file's id replaces
            // it.
            var soundInt = soundPool.load(errorFd, 1)
            if (hatsuonFiles!!.contains(tappedWord.wNo+".mp3")) {
                val hatsuonFd = assets.openFd("hatsuon/"+tappedWord.wNo+".mp3")
                soundInt = soundPool.load(hatsuonFd, 1)
            }
            // SoundPool.load is asynchronous, so play waits 400 ms to give the sample time to
            // load; it plays at full volume on both channels, priority 0, with no loop and normal
            // rate.
            Handler().postDelayed({soundPool.play(soundInt, 1F, 1F, 0, 0, 1F)}, 400)
        }
    }

    /*
    Tab buttons switch between the all and the missed word lists
     */
    fun onBt_allListClick (v: View) {
        // Does nothing when the all list is already shown; otherwise it swaps the tab backgrounds
        // and the adapter and sets both flags so a test uses all words.
        if (!wordListType) {
            bt_allList.setBackgroundResource(R.drawable.ic_tab_selected)
            bt_misList.setBackgroundResource(R.drawable.ic_tab_dark)
            rv_lesson.setAdapter(allAdapter)
            wordListType = true
            testType = true
        }
    }

    fun onBt_misListClick (v: View) {
        // Works like onBt_allListClick but for the missed list; testType becomes false, which is
        // the value sent as "LAl".
        if (wordListType) {
            bt_allList.setBackgroundResource(R.drawable.ic_tab_dark)
            bt_misList.setBackgroundResource(R.drawable.ic_tab_selected)
            rv_lesson.setAdapter(missedAdapter)
            wordListType = false
            testType = false
        }
    }

    /*
    start the test on the selected list
     */
    fun onBt_startClick(v: View) {
        val intent = Intent(this, TestActivity::class.java)
        // The lesson number goes as "LNo", and testType, true for all words and false for missed
        // ones, goes as "LAl".
        intent.putExtra("LNo", lessonNo)
        intent.putExtra("LAl", testType)

        startActivity(intent)
    }
}
