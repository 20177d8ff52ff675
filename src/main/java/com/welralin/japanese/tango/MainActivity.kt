/*
 * Shows a grid of 76 lesson cells, each with a star image, and opens the lesson screen when a cell
 * is tapped. On first launch onCreate saves a default display language chosen from the device
 * locale. onResume then rereads the language and each lesson's star count from shared preferences,
 * so changes made on other screens show up when the user returns here. The header handlers open
 * the dictionary, the settings screen, or a web page in the chosen language.
 */
package com.welralin.japanese.tango

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.GridView
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale

class MainActivity : AppCompatActivity() {
    var language = "English"
    var gridItems = arrayListOf<GridCellMain>()
    /**
     * The adapter holds the same gridItems list, so clearing and refilling that list and then
     * calling notifyDataSetChanged updates the grid without building a new adapter.
     */
    val adapter = GridAdapterMain(this, gridItems)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main)

        val settings = getSharedPreferences("my_settings", Context.MODE_PRIVATE)
        // "shokai" defaults to true, so the block below runs only until the false flag has been
        // saved.
        val isShokai = settings.getBoolean("shokai", true)

        if(isShokai == true) {
            val editor = settings.edit()
            // A device language of "th" selects Thai; every other locale selects English.
            if (Locale.getDefault().language == "th") {
                editor.putString("language", "Thai")
            } else {
                editor.putString("language", "English")
            }
            editor.putBoolean("shokai", false)
            editor.apply()
        }

        (1 until 77).forEach {
            // 1 until 77 covers lessons 1 to 76; each starts at zero stars until onResume replaces
            // the list.
            gridItems.add(GridCellMain("$it",R.drawable.ic_grid_three_star_0))
        }

        (findViewById(R.id.gv_main) as GridView).adapter = adapter

        //grid cell click opens the lesson
        (findViewById(R.id.gv_main) as GridView).setOnItemClickListener{ parent, view, position, id ->
            val intent = Intent(this, LessonActivity::class.java)
            // The extra passes the cell's lesson value under the key "fromMain" for LessonActivity
            // to read.
            intent.putExtra("fromMain", gridItems[position].lessonNo_cell)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()

        val settings = getSharedPreferences("my_settings", Context.MODE_PRIVATE)
        // language is kept in a field because the banner click handler reads it later.
        language = settings.getString("language", "English")!!

        if(language == "English"){
            (findViewById(R.id.ibt_bannar) as ImageButton).setImageResource(R.drawable.ic_web_bannar)
        }else{
            (findViewById(R.id.ibt_bannar) as ImageButton).setImageResource(R.drawable.ic_web_bannar_th)
        }

        val pref_stars = getSharedPreferences("stars", Context.MODE_PRIVATE)
        gridItems.clear()
        (1 until 77).forEach {

            // Stored counts 1 to 3 pick the matching image; a missing key reads as 0 and, like any
            // other value, gets the zero-star image.
            when(pref_stars.getInt("$it",0)){
                1->gridItems.add(GridCellMain("$it",R.drawable.ic_grid_three_star_1))
                2->gridItems.add(GridCellMain("$it",R.drawable.ic_grid_three_star_2))
                3->gridItems.add(GridCellMain("$it",R.drawable.ic_grid_three_star_3))
                else->gridItems.add(GridCellMain("$it",R.drawable.ic_grid_three_star_0))
            }
        }

        adapter.notifyDataSetChanged()


    }

//custom header
    fun onBt_dicClick(v:View){
        val intent = Intent(this, DicActivity::class.java)
        startActivity(intent)
    }

    fun onBt_settingsClick(v:View){
        val intent = Intent(this, MyPreferenceActivity::class.java)
        startActivity(intent)
    }

    fun onBt_bannarClick(v: View){
        val tmpUrl: String

        // Only the exact value "Thai" opens the Thai page; any other value opens the English one.
        if(language == "Thai"){
            tmpUrl = "http://www.vocab-app.example/th/"
        }else{
            tmpUrl= "http://www.vocab-app.example/en/"
        }
        val uri = Uri.parse(tmpUrl)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)

    }

}
