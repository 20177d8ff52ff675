package com.welralin.japanese.tango

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

//privacy policy page, opened from the settings
class PrivacyPolicyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy)
    }
}
