/*
 * Lets the user change the display language and the romaji, voice and sound-effect settings, and
 * also opens external links. onCreate reads the four values from shared preferences and sets the
 * radio buttons and switches to match. It then attaches listeners that save each change right
 * away, and MainActivity picks these up when it resumes. The remaining handlers open a
 * social-media page, a store listing for another app, the website, or the privacy policy screen.
 */
package com.welralin.japanese.tango

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity

class MyPreferenceActivity: AppCompatActivity() {
    var language = "English"
    /**
     * When no value is stored, each of the three flags defaults to true.
     */
    var romaji = true
    var soundOn = true
    var seOn = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mypreference)

        val settings = getSharedPreferences("my_settings", Context.MODE_PRIVATE)
        language = settings.getString("language", "English")!!
        romaji = settings.getBoolean("romaji",true)
        soundOn = settings.getBoolean("sound", true)
        seOn = settings.getBoolean("se", true)

        // Any stored language other than "English" checks the Thai button.
        if(language == "English"){
            (findViewById(R.id.rb_english) as RadioButton).isChecked = true
        }else{
            (findViewById(R.id.rb_thai) as RadioButton).isChecked = true
        }

        // Switches are only turned on here; a setting that is off leaves the switch as the layout
        // defines it.
        if(romaji == true){
            (findViewById(R.id.sw_romaji) as Switch).isChecked = true
        }

        if(soundOn == true){
            (findViewById(R.id.sw_voice) as Switch).isChecked = true
        }

        if(seOn == true){
            (findViewById(R.id.sw_se) as Switch).isChecked = true
        }

        // One editor is shared by every listener; each listener calls apply after its put, so the
        // change is saved without waiting for the screen to close.
        val editor = settings.edit()

        (findViewById(R.id.rg_language) as RadioGroup).setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                // A checked id other than these two buttons writes nothing, although apply still
                // runs.
                R.id.rb_english -> editor.putString("language", "English")
                R.id.rb_thai -> editor.putString("language", "Thai")
            }
            editor.apply()

        }

        (findViewById(R.id.sw_romaji) as Switch).setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                editor.putBoolean("romaji", true)
            }else{
                editor.putBoolean("romaji", false)
            }
            editor.apply()
        }

        (findViewById(R.id.sw_voice) as Switch).setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                editor.putBoolean("sound", true)
            }else{
                editor.putBoolean("sound", false)
            }
            editor.apply()
        }

        (findViewById(R.id.sw_se) as Switch).setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                editor.putBoolean("se", true)
            }else{
                editor.putBoolean("se", false)
            }
            editor.apply()
        }


    }

    fun onBt_facebookClick(v: View){
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://www.facebook.com/vocabapp.example")
        startActivity(intent)
    }

    fun onOniKanaClick(v: View){
        val intent = Intent(Intent.ACTION_VIEW)
        // The market scheme asks the device to show the store listing for the package named in the
        // query.
        intent.data = Uri.parse("market://details?id=com.welralin.japanese.kana")
        startActivity(intent)
    }

    fun onWebsiteUrlClick(v: View){
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://www.vocab-app.example")
        startActivity(intent)
    }

    fun onPrivacyClick(v: View){
        val intent = Intent(this, PrivacyPolicyActivity::class.java)
        startActivity(intent)
    }


}
