package kotlinx.android.synthetic.main.dialog_banner

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bc.voicceapp.R
import com.lormedex.feizao.ui.widget.banner.BannerView

/** The views of layout dialog_banner, as the synthetic import names them. */
val Fragment.ivClose: ImageView get() = requireView().findViewById(R.id.ivClose)
val Fragment.banner: BannerView get() = requireView().findViewById(R.id.banner)
