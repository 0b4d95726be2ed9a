/*
 * Activity extension properties for the voice-room result layout. Each read runs findViewById
 * again, so the properties work only after this layout is the content, and a missing id throws a
 * NullPointerException. rlBack also exists in the create-voice-room package, so the import decides
 * which one is meant.
 */
package kotlinx.android.synthetic.main.activity_voice_room_result

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bc.voicceapp.R

/** The views of layout activity_voice_room_result, as the synthetic import names them. */
val Activity.rlBack: View get() = findViewById(R.id.rlBack)
val Activity.tvTotal: TextView get() = findViewById(R.id.tvTotal)
val Activity.tvLiveDuration: TextView get() = findViewById(R.id.tvLiveDuration)
val Activity.tvOnMicCoins: TextView get() = findViewById(R.id.tvOnMicCoins)
val Activity.tvOffMicCoins: TextView get() = findViewById(R.id.tvOffMicCoins)
val Activity.tvGiftUsers: TextView get() = findViewById(R.id.tvGiftUsers)
val Activity.tvTotalViewers: TextView get() = findViewById(R.id.tvTotalViewers)
val Activity.tvNickname: TextView get() = findViewById(R.id.tvNickname)
val Activity.ivHead: ImageView get() = findViewById(R.id.ivHead)
