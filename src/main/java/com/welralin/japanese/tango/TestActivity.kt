/*
 * Runs a four-choice vocabulary quiz for one lesson. onCreate reads the lesson's words from a CSV
 * asset and, in mistake mode, keeps only the words saved as mistakes. It then shuffles the words,
 * shows the first question and loads the pronunciation and effect sounds into a SoundPool. Each
 * answer tap goes through onAnswerClick, which uses CheckAnswer to record the result and then, 800
 * ms later, either calls NextWord or opens ResultActivity with the lesson, mode and mistake ids.
 * The index nanmonme ties the current word, its pronunciation sample and the answer buttons
 * together across these calls.
 */
package com.welralin.japanese.tango

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.AssetFileDescriptor
import android.content.res.Configuration
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Serializable
import java.util.Collections

import org.json.JSONArray

/**
 * All quiz state lives in fields shared by onCreate and the click handlers. nanmonme indexes both
 * wordItems and pronounces, and fouranswers holds the choice texts in the same order as
 * answerButtons.
 */
class TestActivity : AppCompatActivity() {

    var lessonNo:String = ""
    /**
     * Zero-based index of the current question. After the last answer it equals wordItems.size,
     * which the play button and the delayed handler check for.
     */
    var nanmonme:Int = 0
    /**
     * true tests every word of the lesson; false tests only the ids saved under "mistakes".
     */
    var testType=true
    /**
     * eyeOn hides or shows the word texts, soundOn gates the pronunciations and seOn gates the
     * correct, wrong and result effects.
     */
    var eyeOn=true
    var soundOn=true
    var seOn=true
    /**
     * Sample ids returned by SoundPool.load in onCreate; until then they stay 0.
     */
    private var sound_correct = 0
    private var sound_wrong = 0
    private var sound_error = 0
    private var sound_3 = 0
    private var sound_2 = 0
    private var sound_1 = 0

    var jisho:SearchWordCsv =SearchWordCsv()
    var wordItems:ArrayList<JishoWord> = ArrayList<JishoWord>()
    var wordItems_o:ArrayList<JishoWord> = ArrayList<JishoWord>()
    /**
     * Display texts of every word in the lesson, gathered before mistake filtering, so distractors
     * can come from the whole lesson even in mistake mode.
     */
    var answersForwrong:ArrayList<String> = ArrayList<String>()
    var fouranswers:ArrayList<String> = ArrayList<String>()
    var answerButtons:Array<Button> = arrayOf()
    /**
     * wNo of each word answered wrongly in this run, in answer order; passed to ResultActivity as
     * "ResultWrong".
     */
    var mistakeIds: ArrayList<String> = ArrayList()
    /**
     * Ids read from the saved mistakes at start; sent on as "ResultWrong_O" only in mistake mode.
     */
    val mistakeIds_o:ArrayList<String> = ArrayList()
    var file : InputStream? = null
    var fileReader : BufferedReader? = null
    /**
     * SoundPool sample ids, one per word. They are loaded after the shuffle, so pronounces[i]
     * belongs to wordItems[i].
     */
    var pronounces:ArrayList<Int> = ArrayList()
    var soundPool = SoundPool.Builder().build()

    @SuppressLint("CommitPrefEdits")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wordtest)

        //testtypeを読み込む
        lessonNo=intent.getStringExtra("LNo").toString()
        // A missing "LAl" extra falls back to true, which means the all-words test.
        testType=intent.getBooleanExtra("LAl",true)//学習状況判断のため
            //test mode //true=all words /flase mistake only

        //画面固定
        val orientation = resources.configuration.orientation
        // Pins the orientation the activity started in, so turning the device does not rotate the
        // screen mid-test.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        findViewById<TextView>(R.id.tv_testLesson).text = "Lesson $lessonNo"

        //設定を読み込す
        val sharedPref = getSharedPreferences("my_settings", Context.MODE_PRIVATE)
        // With no saved language, English is used, which triggers the wEng substitution below.
        val lang = sharedPref.getString("language", "English")!!
        val romaji = sharedPref.getBoolean("romaji",true)
        eyeOn=sharedPref.getBoolean("eye",true)
        soundOn = sharedPref.getBoolean("sound",true)
        seOn=sharedPref.getBoolean("se",true)

        // Romaji off removes the romaji line from the layout (GONE), while the eye toggle only
        // makes it INVISIBLE.
        if(romaji==false){
            findViewById<TextView>(R.id.tv_testRoman).visibility= Button.GONE
        }
        // One editor is shared by the eye and sound toggles; each click puts its flag and calls
        // apply(), so the choice becomes the default for the next test.
        val editer_sp=sharedPref.edit()

        if(eyeOn==false){
            findViewById<TextView>(R.id.tv_testKana).visibility= Button.INVISIBLE
            findViewById<TextView>(R.id.tv_testKanji).visibility= Button.INVISIBLE
            findViewById<TextView>(R.id.tv_testRoman).visibility= Button.INVISIBLE
            findViewById<ImageButton>(R.id.ibt_eye).setImageResource(R.drawable.ic_eye_button_off)
        }
        if(soundOn==false){
            findViewById<ImageButton>(R.id.ibt_sound).setImageResource(R.drawable.ic_sound_button_off)
            findViewById<ImageButton>(R.id.ibt_play).visibility = Button.INVISIBLE
            findViewById<TextView>(R.id.tv_play).visibility = Button.INVISIBLE
        }

        // The dialog flips the orientation read at onCreate, not the one currently shown; Cancel
        // does nothing.
        findViewById<ImageButton>(R.id.ibt_rotate).setOnClickListener {
            AlertDialog.Builder(this).run {
                setTitle(getString(R.string.test_rotateT))
                setMessage(R.string.test_rotateM)
                setPositiveButton("OK") { _, _ ->  //positive-> yes
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
                setNegativeButton("Cancel") { _, _ -> // Negative -> no
                }
                show()
            }
        }

        // The eye button toggles between hiding all three word texts and showing them again.
        // Romaji only comes back if the romaji setting is on.
        findViewById<ImageButton>(R.id.ibt_eye).setOnClickListener {
            if(eyeOn){
                findViewById<TextView>(R.id.tv_testKana).visibility=Button.INVISIBLE
                findViewById<TextView>(R.id.tv_testKanji).visibility= Button.INVISIBLE
                findViewById<TextView>(R.id.tv_testRoman).visibility= Button.INVISIBLE
                findViewById<ImageButton>(R.id.ibt_eye).setImageResource(R.drawable.ic_eye_button_off)
                eyeOn=false
            }else{
                findViewById<TextView>(R.id.tv_testKana).visibility=Button.VISIBLE
                findViewById<TextView>(R.id.tv_testKanji).visibility=Button.VISIBLE
                if(romaji==true){
                    findViewById<TextView>(R.id.tv_testRoman).visibility= Button.VISIBLE
                }
                findViewById<ImageButton>(R.id.ibt_eye).setImageResource(R.drawable.ic_eye_button_on)
                eyeOn=true
            }
            editer_sp.putBoolean("eye",eyeOn)
            editer_sp.apply()
        }
        //音声のON/OFF
        findViewById<ImageButton>(R.id.ibt_sound).setOnClickListener {
            // Turning sound off also hides the replay button and its label; effect sounds stay
            // under seOn.
            if(soundOn){
                findViewById<ImageButton>(R.id.ibt_sound).setImageResource(R.drawable.ic_sound_button_off)
                findViewById<ImageButton>(R.id.ibt_play).visibility = Button.INVISIBLE
                findViewById<TextView>(R.id.tv_play).visibility = Button.INVISIBLE
                soundOn=false
            }else{
                findViewById<ImageButton>(R.id.ibt_sound).setImageResource(R.drawable.ic_sound_button_on)
                findViewById<ImageButton>(R.id.ibt_play).visibility = Button.VISIBLE
                findViewById<TextView>(R.id.tv_play).visibility = Button.VISIBLE
                soundOn=true
            }
            editer_sp.putBoolean("sound",soundOn)
            editer_sp.apply()
        }
        //csvファイルを読み込む
        file = resources.assets.open("tango.csv")
        // The reader wraps the "tango.csv" asset stream and is handed to jisho.readCSV with the
        // lesson number.
        fileReader = BufferedReader(InputStreamReader(file))
        jisho.readCSV(fileReader!!,lessonNo,"1")
        wordItems=jisho.wordItems
        // wordItems and wordItems_o are both assigned the list that jisho holds after reading.
        wordItems_o=jisho.wordItems

        //英語の場合は、タイ語の欄を英語に置き換える
        if(lang.equals("English")){
            // In English mode, each word's wThai and wThaiC are overwritten with the English
            // fields, so the rest of the quiz reads only wThai.
            for(i in 0..wordItems.size-1){
                wordItems[i].wThai =wordItems[i].wEng
                wordItems[i].wThaiC =wordItems[i].wEngC
           }
        }

        for(i in 0..wordItems.size-1){
            // wThaiC must be non-null here. When it is non-empty it is appended in parentheses:
            // wThai "A" and wThaiC "B" become "A(B)". That combined text is what the buttons show
            // and what answers are compared against.
            if(wordItems[i].wThaiC!!.length>0){
                wordItems[i].wThai += "(" + wordItems[i].wThaiC + ")"
            }
            answersForwrong.add(wordItems[i].wThai.toString()) //正しいやつを除いて、答えの候補にする
        }

        //mistakeを読み込む
        if(testType==false){
            // Saved mistakes are a JSON array of wNo strings, keyed by lesson number; with none
            // saved, "[]" gives an empty list.
            val sharedPref2 = getSharedPreferences("mistakes", Context.MODE_PRIVATE)
            val jsonArray = JSONArray(sharedPref2.getString(lessonNo, "[]"))// An JSONArray
            for(i in 0..jsonArray.length()-1){
                mistakeIds_o.add(jsonArray.get(i)as String)
            }
            val wordItems_temp:ArrayList<JishoWord> = ArrayList<JishoWord>()
            // The filter keeps CSV order; the shuffle below randomises the question order
            // afterwards.
            for(i in 0..wordItems.size-1){
                if(mistakeIds_o.contains(wordItems[i].wNo)){
                    wordItems_temp.add(wordItems[i])
                }
            }
            wordItems.clear()
            wordItems.addAll(wordItems_temp)
        }

        //最初の問題を表示
        Collections.shuffle(wordItems) // Shuffle the list
        // The shuffle must come before the sound loading loop so that the pronunciation index
        // matches the question index.
        findViewById<TextView>(R.id.tv_testWordNo).text = 1.toString() + " / " + wordItems.size
        findViewById<TextView>(R.id.tv_testKana).text = wordItems[0].wKana
        findViewById<TextView>(R.id.tv_testKanji).text = wordItems[0].wKanji
        findViewById<TextView>(R.id.tv_testRoman).text = wordItems[0].wRoman
        //答えのリストを作成
        fouranswers.add(wordItems[0].wThai.toString())
        Collections.shuffle(answersForwrong)
        for(i in 0..answersForwrong.size-1){
            if(wordItems[0].wThai!=answersForwrong[i]){
                fouranswers.add(answersForwrong[i])
            }
            if(fouranswers.size==4)break
        }
        Collections.shuffle(fouranswers)
        val bt_1:Button = findViewById(R.id.bt_answer1)
        val bt_2:Button = findViewById(R.id.bt_answer2)
        val bt_3:Button = findViewById(R.id.bt_answer3)
        val bt_4:Button = findViewById(R.id.bt_answer4)
        answerButtons =arrayOf(bt_1,bt_2,bt_3,bt_4)
        // Buttons take fouranswers in index order, so button i shows fouranswers[i]; onAnswerClick
        // relies on this to map a tapped button back to its text.
        for(i in 0..3){
            answerButtons[i].text= fouranswers.getOrElse(i){""}
            answerButtons[i].visibility = if(i<fouranswers.size) Button.VISIBLE else Button.INVISIBLE //選択肢が4つない時
        }

        //soundpool読み込み
        var attrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        // Replaces the default pool built at field initialisation with one using game/sonification
        // attributes.
        soundPool = SoundPool.Builder()
            .setAudioAttributes(attrs)
            .build()


        val filedescriptor_correct = assets.openFd("se/sound_correct.mp3")
        val filedescriptor_wrong = assets.openFd("se/sound_wrong.mp3")
        val filedescriptor_error = assets.openFd("se/sound_error.mp3")
        val filedescriptor_3 = assets.openFd("se/sound_three.mp3")
        val filedescriptor_2 = assets.openFd("se/sound_two.mp3")
        val filedescriptor_1 = assets.openFd("se/sound_zeroone.mp3")

        //発音
        val filedescriptors:ArrayList<AssetFileDescriptor> = ArrayList()
        // Lists the asset folder "hatsuon"; the loop requires the list to be non-null.
        val hatsuonFiles = resources.assets.list("hatsuon")

        //問題番号ごとに発音を読み込む、発音ファイルがない問題は
        //sound_errorと同じ音を使う
        for(i in 0..wordItems.size-1){
            // A word has a pronunciation when "<wNo>.mp3" exists in that folder; otherwise the
            // error effect is loaded in its place, so pronounces always has one entry per word.
            if(wordItems[i].wNo + ".mp3" in hatsuonFiles!!){
                filedescriptors.add(assets.openFd("hatsuon/" + wordItems[i].wNo + ".mp3"))
            }else{
                filedescriptors.add(assets.openFd("se/sound_error.mp3"))
            }
            pronounces.add(soundPool.load(filedescriptors[i],1))
        }
        sound_correct=soundPool.load(filedescriptor_correct,1)
        sound_wrong=soundPool.load(filedescriptor_wrong,1)
        sound_error=soundPool.load(filedescriptor_error,1)
        sound_3=soundPool.load(filedescriptor_3,1)
        sound_2=soundPool.load(filedescriptor_2,1)
        sound_1=soundPool.load(filedescriptor_1,1)

        if(soundOn){
            // SoundPool loads samples asynchronously, so the first pronunciation is posted 600 ms
            // later to give pronounces[0] time to load.
            Handler().postDelayed({soundPool.play(pronounces[0],1.0f,1.0f,0,0,1.0f)}, 600)
        }
    }

    fun onBt_playClick(view:View){
        // The bound check keeps the replay button from indexing past the end once the last answer
        // has advanced nanmonme to wordItems.size.
        if(soundOn && nanmonme<pronounces.size){
            soundPool.play(pronounces[nanmonme],1.0f,1.0f,0,0,1.0f)
        }
    }
    //答えボタンを押した
    fun onAnswerClick (view:View){
        //押したら、ボタンを使えなくして、正しくない選択肢はグレーにして、正しい選択肢は色合い
        for(i in 0..3){
            // All four buttons are made unclickable first, so a second tap during the 800 ms delay
            // cannot be scored. The button whose text equals the current answer is coloured as
            // correct and the others as wrong.
            answerButtons[i].isClickable =false
            if(answerButtons[i].text==wordItems[nanmonme].wThai.toString()){
                answerButtons[i].setBackgroundResource(R.drawable.ic_answer_correct)
                answerButtons[i].setTextColor(ContextCompat.getColor(this, R.color.colorAccent2))

            }else{
                answerButtons[i].setBackgroundResource(R.drawable.ic_answer_wrong)
            }
        }
        // The tapped view is matched against the four buttons by equality; anything else falls
        // back to position 0.
        val btposition:Int= when (view){ //自分が選択した位置
            answerButtons[0] ->0
            answerButtons[1] ->1
            answerButtons[2] ->2
            answerButtons[3] ->3
            else -> 0
        }
        val choosed = fouranswers[btposition] //自分が押した答え
        // CheckAnswer must run before the increment because it records wordItems[nanmonme].wNo for
        // a wrong answer.
        CheckAnswer(btposition,choosed, wordItems[nanmonme].wThai.toString())
        nanmonme += 1
        // The delayed block sees the already incremented nanmonme: a value below wordItems.size
        // moves to that question, otherwise the test ends.
        Handler().postDelayed({//0.8秒後やる
            if(nanmonme<wordItems.size){//次の問題へ
                NextWord(nanmonme)
            }else{ //テスト終了してリザルト画面へ
                val intent_result = Intent(this@TestActivity,ResultActivity::class.java)
                intent_result.putExtra("ResultLesson",lessonNo)
                intent_result.putExtra("ResultType",testType) //all : true mistake :flase
                intent_result.putExtra("ResultWrong",mistakeIds as Serializable)
                if(testType!=true)intent_result.putExtra("ResultWrong_O",mistakeIds_o as Serializable)
                Handler().postDelayed({
                    // The score is rounded to one decimal. For example, 20 words with 3 mistakes
                    // gives 17/20*1000 = 850, then rint and /10 gives 85.0, which takes the first
                    // branch; 9 of 20 correct gives 45.0 and the last branch.
                    val percentage = Math.rint(((wordItems.size - mistakeIds.size).toDouble()/ wordItems.size *1000))/10
                    // Because the first branch takes 85 and above, the 50.0..85.0 range only
                    // receives values from 50 up to just under 85.
                    if(percentage>=85&&seOn==true){
                        soundPool.play(sound_3,1.0f,1.0f,0,0,1.0f)
                    }else if(percentage in 50.0..85.0 &&seOn==true ){
                        soundPool.play(sound_2,1.0f,1.0f,0,0,1.0f)
                    }else if(seOn==true){
                        soundPool.play(sound_1,1.0f,1.0f,0,0,1.0f)
                    }
                }, 600)
                // The result screen starts immediately and this activity finishes, while the
                // result effect is posted to play 600 ms later.
                startActivity(intent_result)
                finish()//テスト画面を閉じる
            }

        }, 800) //0.8秒後に次の問題に変える

    }

    //次の問題に変える、正しいか、選択肢はリセット
    fun NextWord(nanmonme:Int){
        // Hides the correct/wrong mark, then restores every button to clickable, white and default
        // text colour before filling in question nanmonme.
        findViewById<ImageView>(R.id.iv_marubatsu).visibility = ImageView.INVISIBLE
        for(i in 0..3){
            answerButtons[i].isClickable =true
            answerButtons[i].setBackgroundResource(R.drawable.ic_answer_white)
            answerButtons[i].setTextColor(ContextCompat.getColor(this, R.color.colorMoji2))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                answerButtons[i].setTextColor(getColor(R.color.colorMoji2))
            }
        }
        findViewById<TextView>(R.id.tv_testWordNo).text = (nanmonme+1).toString() + " / " + wordItems.size
        findViewById<TextView>(R.id.tv_testKana).text = wordItems[nanmonme].wKana
        findViewById<TextView>(R.id.tv_testKanji).text = wordItems[nanmonme].wKanji
        findViewById<TextView>(R.id.tv_testRoman).text = wordItems[nanmonme].wRoman
        // The choices are rebuilt the same way as for the first question in onCreate, so the
        // correct text sits at a random button each time.
        fouranswers.clear()
        fouranswers.add(wordItems[nanmonme].wThai.toString())
        Collections.shuffle(answersForwrong)
        for(i in 0..answersForwrong.size-1){
            if(wordItems[nanmonme].wThai!=answersForwrong[i]){
                fouranswers.add(answersForwrong[i])
            }
            if(fouranswers.size==4)break
        }
        Collections.shuffle(fouranswers)
        for(i in 0..3){
            answerButtons[i].text= fouranswers.getOrElse(i){""}
            answerButtons[i].visibility = if(i<fouranswers.size) Button.VISIBLE else Button.INVISIBLE //選択肢が4つない時
        }
        // Unlike the first question, this pronunciation plays without delay, since the loading in
        // onCreate happened before any answer could be given.
        if(soundOn){
            soundPool.play(pronounces[nanmonme],1.0f,1.0f,0,0,1.0f)
        }
    }
    //正解か不正解かを表示する
    fun CheckAnswer(btposition:Int,choosed:String,seekai:String){
        // Compares the chosen button text with the combined display text, then shows the mark with
        // its effect sound; btposition is not used in the decision.
        if(choosed.equals(seekai)){
            findViewById<ImageView>(R.id.iv_marubatsu).setImageResource(R.drawable.ic_test_maru)
            if(seOn==true){
                soundPool.play(sound_correct,1.0f,1.0f,0,0,1.0f)
            }
        } else {
            findViewById<ImageView>(R.id.iv_marubatsu).setImageResource(R.drawable.ic_test_batsu)
            // wNo must be non-null. A word can be added only once per run, because each question
            // is answered once.
            mistakeIds.add(wordItems[nanmonme].wNo!!)
            if(seOn==true){
                soundPool.play(sound_wrong,1.0f,1.0f,0,0,1.0f)
            }
        }
        findViewById<ImageView>(R.id.iv_marubatsu).visibility = ImageView.VISIBLE
    }

    /**
     * Back first asks for confirmation; only Yes performs the normal back action and leaves the
     * test, and No keeps the quiz as it is.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this).run {
            setTitle(getString(R.string.test_back))

            setPositiveButton("Yes") { _, _ ->  //positive-> yes
                super.onBackPressed()
            } // -> no
            setNegativeButton("No") { _, _ -> }
            show()
        }
    }


}
