package com.zenlemex.chatapp.net

/**
 * The app server's API as the Kotlin view models name it; its calls are the `request` extension in
 * com.zenlemex.chatapp.update.
 */
object ChatApi
