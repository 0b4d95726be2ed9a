package com.gj.rong.room

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Makes the room screen's RoomViewModel for the room's type.
 */
class RoomViewModelFactory(private val roomType: Int) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RoomViewModel(roomType) as T
}
