package kotlinx.android.synthetic.main.item_video_date_gallery.view

import android.view.View
import android.widget.ImageView
import com.bc.voicceapp.R
import com.zenlemex.chatapp.widgets.StrokeFrameLayout

/** The views of layout item_video_date_gallery, as the synthetic import names them. */
val View.vPicture: ImageView get() = findViewById(R.id.vPicture)
val View.vPictureParent: StrokeFrameLayout get() = findViewById(R.id.vPictureParent)
val View.vPlay: ImageView get() = findViewById(R.id.vPlay)
