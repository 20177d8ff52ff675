/*
 * Holds one grid cell's lesson label and its star image resource ID.
 */
package com.welralin.japanese.tango

class GridCellMain (lessonNo_cell: String, stars_cell: Int) {
    var lessonNo_cell: String? = lessonNo_cell
    var stars_cell: Int? = stars_cell
}
