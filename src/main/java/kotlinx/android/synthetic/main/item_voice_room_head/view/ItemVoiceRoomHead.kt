package kotlinx.android.synthetic.main.item_voice_room_head.view

import android.view.View
import android.widget.ImageView
import com.bc.voicceapp.R

/** The views of layout item_voice_room_head, as the synthetic import names them on a View. */
val View.ivHead: ImageView get() = findViewById(R.id.ivHead)
