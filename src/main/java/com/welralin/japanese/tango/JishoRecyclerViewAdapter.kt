/*
 * Binds dictionary words to rows. The wayofList value, fixed at construction, decides whether
 * romaji is shown and whether the English or the Thai translation is used. Row taps are forwarded
 * with the tapped word to the ListListener supplied by the owner.
 */
package com.welralin.japanese.tango

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class JishoRecyclerViewAdapter(
        private val wordItems: ArrayList<JishoWord>,
        private val listener: ListListener,
        private val wayofList: String
        //dicの設定(wayofList):0=Thai 0R=Thai(ローマ字なし) 0E=Eng 0ER=Eng(ローマ字なし)
) : RecyclerView.Adapter<JishoViewHolder>() {

    interface ListListener {
        fun onClickRow(tappedView: View, tappedWord: JishoWord)
    }

    override fun getItemCount(): Int = wordItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JishoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.jisho_row_design, parent, false)
        return JishoViewHolder(view)
    }


    //表示する行ごとに呼ばれる
    override fun onBindViewHolder(holder: JishoViewHolder, position: Int) { //holder=描き出すところ,position=何番目に描くか？

        // All four known modes show the lesson, so wLesson 5 gives "L5"; any other string leaves
        // the lesson text as the layout set it.
        when(wayofList) {
            "0", "0E", "0R", "0ER" ->    //レッスンを表示
            holder.rowJlesson?.text = "L" + wordItems[position].wLesson
        }

        //タイプに関わる処理
        holder.rowJtype?.visibility = View.VISIBLE
        // Visibility is reset to VISIBLE first because a recycled row may have been hidden for a
        // word without a category.
        when(wordItems[position].wCate) {
            "i" -> holder.rowJtype?.text = "Adj い"
            "n" -> holder.rowJtype?.text = "Adj な"
            "1" -> holder.rowJtype?.text = "Verb 1"
            "2" -> holder.rowJtype?.text = "Verb 2"
            "3" -> holder.rowJtype?.text = "Verb 3"
            else -> holder.rowJtype?.visibility = View.GONE
        }

        //漢字がある場合ない場合
        if (wordItems[position].wKanji.equals("")) {
            // An empty kanji string hides the field instead of leaving a blank line.
            holder.rowJkanji?.visibility = View.GONE
        } else {
            holder.rowJkanji?.visibility = View.VISIBLE
            holder.rowJkanji?.text = wordItems[position].wKanji
        }

        //残りの設定
        holder.rowJkana?.text = wordItems[position].wKana
        if (wayofList == "0" || wayofList == "0E") {
            holder.rowJroman?.text = wordItems[position].wRoman
        } else {
            holder.rowJroman?.visibility = View.GONE
        }

        //各言語の訳
        when(wayofList) {
            "0E", "0ER" -> {
                // A non-empty note is appended in parentheses, so eat with formal gives
                // eat(formal); a null note throws on the !!.
                if (wordItems[position].wEngC!!.length > 0) {
                    holder.rowJtrans?.text = wordItems[position].wEng + "(" + wordItems[position].wEngC + ")"
                } else {
                    holder.rowJtrans?.text = wordItems[position].wEng
                }
            }
            "0", "0R" -> {
                if (wordItems[position].wThaiC!!.length > 0) {
                    holder.rowJtrans?.text = wordItems[position].wThai + "(" + wordItems[position].wThaiC + ")"
                } else {
                    holder.rowJtrans?.text = wordItems[position].wThai
                }
            }
        }

        //タップした処理
        holder.itemView.setOnClickListener {
            // The listener captures this binding's position and reads the word at that index when
            // tapped.
            listener.onClickRow(it, wordItems[position])
        }
    }
}
