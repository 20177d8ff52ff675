/*
 * Supplies the lesson grid for a BaseAdapter-backed view: each cell is inflated fresh, shows its
 * star image and lesson number, and gets a background chosen by that number.
 */
package com.welralin.japanese.tango

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import java.util.ArrayList

class GridAdapterMain(gridContext: Context, gridItems: ArrayList<GridCellMain>) : BaseAdapter() {

    var gridContext: Context? = gridContext
    var gridItems: ArrayList<GridCellMain> = gridItems

    override fun getCount(): Int = gridItems.size
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val cellMain = gridItems[position]

        val inflater = gridContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A new view is inflated on every call, so no cell carries settings over from another
        // position.
        val gridCell = inflater.inflate(R.layout.grid_cell_main, null)

        val gridImageView = gridCell.findViewById<ImageView>(R.id.iv_grid_star)
        gridImageView.setImageResource(cellMain.stars_cell!!)
        val gridTextView = gridCell.findViewById<TextView>(R.id.tv_grid)
        gridTextView.text = cellMain.lessonNo_cell!!

        // The label is parsed as an integer, so a non-numeric label throws; lessons 51 and up get
        // btset_grid_lesson_r and 26 to 50 get btset_grid_lesson_b (for example "30" gives b),
        // while anything below 26 keeps the layout's own background.
        if(cellMain.lessonNo_cell!!.toInt() >= 51) gridCell.findViewById<LinearLayout>(R.id.ll_gridcell).setBackgroundResource(R.drawable.btset_grid_lesson_r)
        else if(cellMain.lessonNo_cell!!.toInt() >= 26) gridCell.findViewById<LinearLayout>(R.id.ll_gridcell).setBackgroundResource(R.drawable.btset_grid_lesson_b)

        return gridCell
    }
    override fun getItem(position: Int): Any = gridItems[position]
    override fun getItemId(position: Int): Long = position.toLong()
}
