/*
 * Runs a dictionary search screen: each edit of the search box rereads the bundled tango.csv asset
 * through jisho.readCSV and refreshes a RecyclerView whose adapter was built over jisho.wordItems.
 * The display mode comes from the saved language and romaji settings and is fixed once onCreate
 * builds the adapter. Tapping a row plays a per-word sound from the assets through a SoundPool
 * when sound is on, or shows a toast otherwise. Touching anywhere moves focus off the search box,
 * and its focus listener then hides the keyboard; the clear button empties the box and reopens the
 * keyboard.
 */
package com.welralin.japanese.tango

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

class DicActivity : AppCompatActivity() {

    var file: InputStream? = null
    var fileReader: BufferedReader? = null
    var searchWord: String = ""

    /**
     * Holds the search results; its wordItems list is the one handed to the adapter, so each
     * search changes what the list shows.
     */
    var jisho = SearchWordCsv()

    /**
     * Copied from the sound setting in onCreate; onClickRow uses it to choose between playing
     * audio and showing a toast.
     */
    var soundOn = true
    var soundPool: SoundPool? = SoundPool.Builder().build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dictionary)

        val settings: SharedPreferences = getSharedPreferences("my_settings", MODE_PRIVATE)
        // Defaults are English with romaji on, so a first run with no saved settings gets row mode
        // 0E.
        val language = settings.getString("language", "English")!!
        val romaji = settings.getBoolean("romaji", true)
        soundOn = settings.getBoolean("sound", true)

        findViewById<EditText>(R.id.et_jisho).requestFocus()
        val ll = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_jisho).layoutManager = ll

        //リストの表示方法のパターン設定
        //0=Thai 0R=Thai(ローマ字なし) 0E=Eng 0ER=Eng(ローマ字なし)
        var wayofList: String = "0" //ROWの表示方法
        // Any language other than Thai or English keeps the default 0, the same as Thai with
        // romaji; for example, English with romaji off gives 0ER.
        if (!romaji && language.equals("Thai")) wayofList = "0R"
        else if (romaji && language.equals("English")) wayofList = "0E"
        else if (!romaji && language.equals("English")) wayofList = "0ER"

        val adapter = JishoRecyclerViewAdapter(
                jisho.wordItems,
                object : JishoRecyclerViewAdapter.ListListener {
                    override fun onClickRow(tappedView: View, tappedWord: JishoWord) {
                        this@DicActivity.onClickRow(tappedView, tappedWord)
                    }
                },
                wayofList //上記の表示方法(wayofList)
        )

        findViewById<RecyclerView>(R.id.rv_jisho).adapter = adapter

        findViewById<RecyclerView>(R.id.rv_jisho).addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))



        //editTextからキーボードをしまう
        findViewById<EditText>(R.id.et_jisho).onFocusChangeListener = View.OnFocusChangeListener{ v, hasFocus ->
            if (!hasFocus) {
                val inputManager = (getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
                inputManager.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
        // Returning false leaves the key event to the EditText's own handling, so Enter still
        // reaches it after the keyboard is hidden.
        findViewById<EditText>(R.id.et_jisho).setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                val inputManager = (getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
                inputManager.hideSoftInputFromWindow(v.windowToken, 0)
            }
            false
        }



        //入力されたらことばを検索
        findViewById<EditText>(R.id.et_jisho).addTextChangedListener(object: TextWatcher {
            //テキストが変化した後
            //s=エディタのテキストデータ
            override fun afterTextChanged(s: Editable?) {
                searchWord = s.toString()

                //検索語句がからの場合
                if (searchWord.length == 0) {
                    // An empty box clears the results instead of reading the file, so the list
                    // shows nothing.
                    jisho.wordItems.clear()
                } else { //検索語句が空ではない場合
                    // The asset is reopened on every non-empty edit, so each keystroke rescans the
                    // whole file from its start.
                    file = resources.assets.open("tango.csv")
                    fileReader = BufferedReader(InputStreamReader(file))
                    // Only English selects the 0E search mode; Thai and any other language search
                    // with 0, and the romaji setting plays no part here.
                    if (language.equals("English")) { //論理の型が返る
                        jisho.readCSV(fileReader!!, searchWord, "0E")
                    } else {
                        jisho.readCSV(fileReader!!, searchWord, "0")
                    }
                }

                //再描画の命令
                adapter.notifyDataSetChanged()
                // Jumps back to the top so the first match is visible after the results are
                // replaced.
                findViewById<RecyclerView>(R.id.rv_jisho).scrollToPosition(0)
            }

            //テキストが変化する前
            //s=エディタのテキストデータ, start=変化箇所のカーソル先頭位置, count=変化した文字数, after=変更後の文字数
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            //テキストが入力されたとき
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })



        val audioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
        soundPool = SoundPool.Builder().setAudioAttributes(audioAttributes).build()
    }

    fun onClickRow(tappedView: View, tappedWord: JishoWord) {
        if (soundOn) {
            var soundID: Int = 0
            // Lists the hatsuon folder on each tap to check whether this word has its own
            // recording.
            var hatsuonFiles = resources.assets.list("hatsuon")!!.toMutableList()
            val fd = assets.openFd("se/sound_error.mp3")

            // The error sound is loaded first as the fallback; if a file named after wNo exists,
            // soundID is overwritten with that recording.
            soundID = soundPool!!.load(fd, 1)

            if(hatsuonFiles.contains(tappedWord.wNo + ".mp3")) {
                val hatsuonFd = assets.openFd("hatsuon/" + (tappedWord.wNo) + ".mp3")
                soundID = soundPool!!.load(hatsuonFd, 1)
            }
            // SoundPool.load works asynchronously, so playing at once could find the sample not
            // ready; the 400 ms delay gives it time to load.
            Handler().postDelayed({
                soundPool!!.play(soundID, 1f, 1f, 0, 0, 1f)
            }, 400)
        }else {
            Toast.makeText(applicationContext, getString(R.string.result_toast), Toast.LENGTH_SHORT).show()
        }
    }

    //画面をタッチしたときにフォーカスを外してキーボードをしまう
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Taking focus away from the search box fires its focus listener, which hides the
        // keyboard; the event is still passed on so taps work normally.
        findViewById<LinearLayout>(R.id.ll_dic_blue).requestFocus()
        return super.dispatchTouchEvent(ev)
    }

    //BATSUボタンのclickイベント
    fun onBt_dicBatsuClick(v: View) {
        // Clearing the text triggers afterTextChanged, which empties the results.
        findViewById<EditText>(R.id.et_jisho).setText("")
        findViewById<EditText>(R.id.et_jisho).requestFocus()

        val inputManager = (getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
        inputManager.showSoftInput(findViewById<EditText>(R.id.et_jisho), 0)
    }
}
