/*
 * Extension properties on Activity that look up the views of the create-voice-room layout by id.
 * Each read calls findViewById again and nothing is cached, so the result is whatever view carries
 * that id in the activity's current content. If no view has the id, the non-null property type
 * makes the read throw a NullPointerException.
 */
package kotlinx.android.synthetic.main.activity_create_voice_room

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bc.voicceapp.R

/** The views of layout activity_create_voice_room, as the synthetic import names them. */
val Activity.ivCover: ImageView get() = findViewById(R.id.ivCover)
val Activity.edtNickname: EditText get() = findViewById(R.id.edtNickname)
val Activity.tvRoomName: TextView get() = findViewById(R.id.tvRoomName)
val Activity.llTips: View get() = findViewById(R.id.llTips)
val Activity.tvProportion: TextView get() = findViewById(R.id.tvProportion)
val Activity.tvTips: TextView get() = findViewById(R.id.tvTips)
val Activity.tvTheme: TextView get() = findViewById(R.id.tvTheme)
val Activity.llAgreement: View get() = findViewById(R.id.llAgreement)
val Activity.cbAgree: CheckBox get() = findViewById(R.id.cbAgree)
val Activity.tv1: TextView get() = findViewById(R.id.tv1)
val Activity.tv2: TextView get() = findViewById(R.id.tv2)
val Activity.rlBack: View get() = findViewById(R.id.rlBack)
val Activity.btnCreate: TextView get() = findViewById(R.id.btnCreate)
