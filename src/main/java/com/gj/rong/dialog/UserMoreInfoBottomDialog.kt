package com.gj.rong.dialog

import com.gj.basemodule.db.model.IMUserInfo
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The bottom sheet of more about a chat partner. This tree holds only the user it is for
 * (userInfo, which UserInfoProperty reaches); nothing here opens it.
 */
class UserMoreInfoBottomDialog : BottomSheetDialogFragment() {
    var userInfo: IMUserInfo? = null
}
