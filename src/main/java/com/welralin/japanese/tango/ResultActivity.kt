/*
 * Shows the result of a vocabulary test. It reads the lesson's words from the bundled tango.csv
 * and, in review mode, narrows them to the ids missed earlier. It scores them against the wrong
 * ids passed in the intent and lists every word through ResultRecyclerViewAdapter. In lesson mode
 * it also stores completion, the wrong ids and a star rating in three SharedPreferences files
 * keyed by lesson number; review mode only changes the badge shown. A tapped row comes back to
 * onClickRow, which plays the word's pronunciation or, when sound is off, shows a toast.
 */
package com.welralin.japanese.tango

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.ArrayList

import kotlinx.android.synthetic.main.result.*

import org.json.JSONArray

import kotlin.math.roundToInt

class ResultActivity : AppCompatActivity() {
	var lessonNo = ""
	var testType = true // NOTE true:ever template / false:mistake mode(wrongIds_o)
	var wrongIds = arrayListOf<String>()
	/**
	 * Ids that define the review set; they are read from the intent only when testType is false.
	 */
	var wrongIds_o = arrayListOf<String>()
	var jisho = SearchWordCsv()
	var wordItems = arrayListOf<JishoWord>()
	var wordItems2 = arrayListOf<JishoWord>() // NOTE when replacing wordItems

	var file: InputStream? = null
	var fileReader: BufferedReader? = null
	/**
	 * onClickRow plays every tap through this pool, loading one sound into it per tap.
	 */
	var soundPool = SoundPool.Builder().build()
	var soundOn = true

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.result)

		lessonNo = intent.getStringExtra("ResultLesson").toString()
		testType = intent.getBooleanExtra("ResultType", true)
		wrongIds = intent.getStringArrayListExtra("ResultWrong")!!
		if (!testType)
			wrongIds_o = intent.getStringArrayListExtra("ResultWrong_O")!!

		tv_resultLesson.text = "Lesson $lessonNo"

		val pref = getSharedPreferences("my_settings", Context.MODE_PRIVATE)
		val translateWay = pref.getString("language", "English")!!
		val romaji = pref.getBoolean("romaji", true)
		soundOn = pref.getBoolean("sound", true)

		file = resources.assets.open("tango.csv")
		fileReader = BufferedReader(InputStreamReader(file))
		// Loads the lesson's words into jisho.wordItems, which is read here and also handed to the
		// adapter below.
		jisho.readCSV(fileReader!!, lessonNo, "1")
		wordItems = jisho.wordItems

		if (!testType) {
			// Keeps only the words whose wNo is in the earlier mistake list, in CSV order; ids
			// with no matching word are ignored.
			for (aWord in wordItems)
				if (aWord.wNo in wrongIds_o)
					wordItems2.add(aWord)

			wordItems.clear()
			wordItems.addAll(wordItems2)
			// NOTE replace wordItems with wordItems2
		}

		//言語設定がEnglishの場合は英訳を表示
		if (translateWay == "English") {
			// The adapter always prints wThai and wThaiC, so English is shown by copying the
			// English fields over them.
			for (aWord in wordItems) {
				aWord.wThai = aWord.wEng
				aWord.wThaiC = aWord.wEngC
			}
		}

		//正解率の計算・比較用星評価の表示
		val seikai = (wordItems.size - wrongIds.size).toDouble()
		val mondai = wordItems.size.toDouble()
		// The percentage is rounded to one decimal: 17 correct out of 20 gives rint(850) / 10 =
		// 85.0, and 2 out of 3 gives rint(666.7) / 10 = 66.7. With no words the ratio is NaN,
		// which fails both star thresholds.
		val hyouka = Math.rint((seikai / mondai) * 1000) / 10
		tv_result_percent.text = "$hyouka %"
		tv_result_score.text = "${seikai.roundToInt()} / ${mondai.roundToInt()}"


		//音出力の準備
		val audioAttributes = AudioAttributes.Builder()
			.setUsage(AudioAttributes.USAGE_GAME)
			.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
			.build()
		SoundPool.Builder()
			.setAudioAttributes(audioAttributes)
			.build()

		//ResultListの描画準備
		val layoutManager = LinearLayoutManager(this)
		rv_result.layoutManager = layoutManager

		//ResultRecyclerViewAdapter
		val wayofList = if (romaji) "0" else "0R"
		val adapter = ResultRecyclerViewAdapter(
			jisho.wordItems,
			object : JishoRecyclerViewAdapter.ListListener {
				override fun onClickRow(tappedView: View, tappedWord: JishoWord) {
					this@ResultActivity.onClickRow(tappedView, tappedWord)
				}
			},
			wrongIds,
			wayofList
		)
		rv_result.adapter = adapter
		rv_result.addItemDecoration(
			DividerItemDecoration(
				this,
				DividerItemDecoration.VERTICAL
			)
		)

		//評価に応じた画像変更(everTの処理はレッスンテンプレの時のみ)
		if (testType) {
			//everT処理
			val everT_check = getSharedPreferences("everT", Context.MODE_PRIVATE)
			val editor = everT_check.edit()
			// Marks this lesson as taken at least once.
			editor.putBoolean(lessonNo, true)
			editor.apply()

			//mistakesにLesson毎に間違えたwNoを刻む処理
			val mistakes_check = getSharedPreferences("mistakes", Context.MODE_PRIVATE)
			val editor2 = mistakes_check.edit()
			val jIdsWrong = JSONArray(wrongIds)
			// Overwrites the lesson's previous list, so the next review uses only this run's
			// mistakes.
			editor2.putString(lessonNo, jIdsWrong.toString())
			editor2.apply()

			//星評価結果の書き込み
			val stars_check = getSharedPreferences("stars", Context.MODE_PRIVATE)
			val editor4 = stars_check.edit()
			// 85% and up is three stars, 50% up to 85% is two, and anything lower is one; the
			// one-star case stores its rating but sets no image.
			when {
				hyouka >= 85.0 -> {
					iv_result_star.setImageResource(R.drawable.ic_lesson_star_3)
					editor4.putInt(lessonNo, 3)
				}
				hyouka >= 50.0 -> {
					iv_result_star.setImageResource(R.drawable.ic_lesson_star_2)
					editor4.putInt(lessonNo, 2)
				}
				else -> editor4.putInt(lessonNo, 1)
			}
			editor4.apply()
		} else {
			when {
				hyouka >= 85.0 -> {
					iv_result_star.setImageResource(R.drawable.ic_review_3)
				}
				hyouka >= 50.0 -> {
					iv_result_star.setImageResource(R.drawable.ic_review_2)
				}
				else -> iv_result_star.setImageResource(R.drawable.ic_review_1)
			}
			// NOTE review mode（マークの違い）
			tv_mismode.visibility = View.VISIBLE
		}
	}

	fun onClickRow(tappedView: View, tappedWord: JishoWord) {
		//「参照」命令
		if (soundOn) {
			//音が鳴るモード
			val hatsuonFiles = resources.assets.list("hatsuon")
			// The error sound is loaded first as a fallback and is replaced when the hatsuon
			// folder holds <wNo>.mp3.
			var soundId = soundPool.load(assets.openFd("se/sound_error.mp3"), 1)

			if (tappedWord.wNo + ".mp3" in hatsuonFiles!!)
				soundId =
					soundPool.load(assets.openFd("hatsuon/" + tappedWord.wNo + ".mp3"), 1)

			//音出力実行(遅延付き)
			val handler = Handler()
			// SoundPool loads sounds asynchronously, so the 400 ms delay gives the load time to
			// finish before play.
			handler.postDelayed({
				soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f)
			}, 400)
		} else
			Toast.makeText(applicationContext, getString(R.string.result_toast), Toast.LENGTH_SHORT)
				.show()
	}
}
