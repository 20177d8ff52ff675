/*
 * Holds the views of one list row, looked up once by id when the holder is created, so an adapter
 * can fill the row's texts and result image without searching the layout again.
 */
package com.welralin.japanese.tango

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class JishoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var rowJkanji = itemView.findViewById<TextView>(R.id.tv_jkanji)
    var rowJkana = itemView.findViewById<TextView>(R.id.tv_jkana)
    var rowJroman = itemView.findViewById<TextView>(R.id.tv_jroman)
    var rowJtrans = itemView.findViewById<TextView>(R.id.tv_jtrans)
    var rowJlesson = itemView.findViewById<TextView>(R.id.tv_jlesson)
    var rowJtype = itemView.findViewById<TextView>(R.id.tv_jtype)
    /**
     * This is the only ImageView in the row; the other fields are TextViews.
     */
    var rowJmarubatsu = itemView.findViewById<ImageView>(R.id.iv_result_marubatsu)



}
