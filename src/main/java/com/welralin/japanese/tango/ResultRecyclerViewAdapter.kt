/*
 * Fills a jisho_row_design row for each word of a finished test. A row shows a 1-based number, a
 * cross for ids in wrongIds, the kanji only when present, the kana, the roman text unless
 * wayofList is "0R", and the translation with its note in parentheses. A tap hands the row's word
 * to the supplied listener.
 */
package com.welralin.japanese.tango

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

//ResultRecyclerViewAdapter
//今回はタップ時(Click)のリスナーのみ用意
class ResultRecyclerViewAdapter(
	private val wordItems: ArrayList<JishoWord>,
	private val listener: JishoRecyclerViewAdapter.ListListener,
	private val wrongIds: ArrayList<String>,
	private val wayofList: String
) : RecyclerView.Adapter<JishoViewHolder>() {
	
	interface ListListener {
		fun onClickRow(tappedView: View, tappedWord: JishoWord)
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JishoViewHolder {
		val wordItemView =
			LayoutInflater.from(parent.context).inflate(R.layout.jisho_row_design, parent, false)
		return JishoViewHolder(wordItemView)
	}
	
	override fun getItemCount(): Int {
		return wordItems.size
	}
	
	override fun onBindViewHolder(holder: JishoViewHolder, position: Int) {
		holder.rowJlesson?.text = (position + 1).toString()
		holder.rowJmarubatsu?.visibility = View.VISIBLE
		holder.rowJtype?.visibility = View.GONE //Result画面ではいらない
		
		//間違えた単語には×印を表示
		if (wordItems[position].wNo in wrongIds) holder.rowJmarubatsu?.setImageResource(R.drawable.ic_result_batsu)
		else holder.rowJmarubatsu?.setImageDrawable(null)
		
		//漢字は「空」でない場合のみ表示
		if (wordItems[position].wKanji == "") holder.rowJkanji?.visibility = View.GONE
		else {
			holder.rowJkanji?.visibility = View.VISIBLE
			holder.rowJkanji?.text = wordItems[position].wKanji
		}
		
		//かな表示は元より“必須"の為そのままで良い
		holder.rowJkana?.text = wordItems[position].wKana
		if (wayofList == "0R") holder.rowJroman?.visibility = View.GONE
		else holder.rowJroman?.text = wordItems[position].wRoman

		//日本語訳項目の表示（カッコ部分の有無で場合分けの必要あり）
		if (wordItems[position].wThaiC!!.isNotEmpty()) {
			holder.rowJtrans?.text = "${wordItems[position].wThai}(${wordItems[position].wThaiC})"
		} else {
			holder.rowJtrans?.text = wordItems[position].wThai
		}
		
		//アイテム全体でタップを検知
		holder.itemView.setOnClickListener { v ->
			listener.onClickRow(v, wordItems[position])
		}
	}
}
