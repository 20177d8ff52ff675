/*
 * Binds a list of JishoWord entries into rows built from one row layout, and wayofList decides
 * which columns appear and which translation language is shown. For each row, onBindViewHolder
 * fills in the lesson number, a word-class label, kanji, kana, optional romaji and a translation.
 * It then passes row taps to the ListListener supplied by the host. The list and the mode are
 * fixed when the adapter is constructed.
 */
package com.welralin.japanese.tango

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class LessonRecyclerViewAdapter(private val wordItems: ArrayList<JishoWord>, private val listener: ListListener, private val wayofList: String) : RecyclerView.Adapter<JishoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JishoViewHolder {
        return JishoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.jisho_row_design_anime, parent, false))
    }

    override fun getItemCount(): Int {
        return wordItems.size
    }

    /**
     * The host screen implements this to receive the tapped row view along with the word bound at
     * that position.
     */
    interface ListListener {
        fun onClickRow(tappedView: View, tappedWord: JishoWord)
    }

    override fun onBindViewHolder(holder: JishoViewHolder, position: Int) {

        // Only the four known mode codes write a 1-based number, so position 0 shows "1"; any
        // other code leaves the field untouched.
        when(wayofList){
            "1","1E","1R","1ER"->holder.rowJlesson?.text = (position + 1).toString()
        }

        //word item type
        holder.rowJtype?.visibility = TextView.VISIBLE
        // Maps the one-character category code to a label; any other code, including an empty one,
        // hides the type field.
        when(wordItems[position].wCate){
            "i"->holder.rowJtype?.text = "Adj い"
            "n"->holder.rowJtype?.text = "Adj な"
            "1"->holder.rowJtype?.text = "Verb 1"
            "2"->holder.rowJtype?.text = "Verb 2"
            "3"->holder.rowJtype?.text = "Verb 3"
            else ->holder.rowJtype?.visibility = TextView.GONE
        }
        //kanji
        if(wordItems[position].wKanji == ""){
            holder.rowJkanji?.visibility = TextView.GONE
        }else {
            // Visibility is set again here because a recycled row may have been hidden for a word
            // with no kanji.
            holder.rowJkanji?.visibility = TextView.VISIBLE
            holder.rowJkanji?.text = wordItems[position].wKanji
        }
        //Kana
        holder.rowJkana?.text = wordItems[position].wKana
        //Roman --> wayofList
        when(wayofList){
            "1","1E"->holder.rowJroman?.text = wordItems[position].wRoman
            else ->holder.rowJroman?.visibility = TextView.GONE
        }

        // "1" and "1R" select Thai, and "1E" and "1ER" select English; for any other code neither
        // branch below runs and the translation text is not set.
        val isThaiLang : Boolean = wayofList == "1" || wayofList == "1R"
        val isEngLang : Boolean = wayofList == "1E" || wayofList == "1ER"

        //trans
        if(isEngLang){
            // The note is added in parentheses only when it is non-empty, so wEng "eat" with wEngC
            // "polite" shows "eat(polite)"; the !! requires the note to be non-null.
            if(wordItems[position].wEngC?.length!! >0) {
                holder.rowJtrans?.text = wordItems[position].wEng + "(" + wordItems[position].wEngC + ")"
            }else{
                holder.rowJtrans?.text = wordItems[position].wEng
            }
        }else if(isThaiLang){
            if(wordItems[position].wThaiC?.length!! >0) {
                holder.rowJtrans?.text = wordItems[position].wThai + "(" + wordItems[position].wThaiC + ")"
            }else{
                holder.rowJtrans?.text = wordItems[position].wThai
            }
        }

        //row click
        holder.itemView.setOnClickListener{view->
            listener.onClickRow(view, wordItems[position])
        }
    }
}
