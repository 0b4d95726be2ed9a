/*
 * Acts as a mutable property reference bound to one UserMoreInfoBottomDialog. get and set read and
 * write that dialog's userInfo, and set casts the value to IMUserInfo, which allows null. The
 * name, signature and owner describe that property to Kotlin reflection.
 */
package com.gj.rong.dialog

import com.gj.basemodule.db.model.IMUserInfo
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private class UserInfoProperty(dialog: UserMoreInfoBottomDialog) : MutablePropertyReference0(dialog) {
    override fun set(value: Any?) {
        (receiver as UserMoreInfoBottomDialog).userInfo = value as IMUserInfo?
    }

    override fun get(): Any? {
        return (receiver as UserMoreInfoBottomDialog).userInfo
    }

    override val name: String
        get() = "userInfo"

    override fun getSignature(): String {
        return "getUserInfo()Lcom/gj/basemodule/db/model/IMUserInfo;"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(UserMoreInfoBottomDialog::class.java)
    }

}
