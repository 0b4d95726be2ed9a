package com.gj.basemodule.model

/**
 * A tab of a pager: its title, id and the list type it shows.
 */
class HomeTabEntity(val name: String, val id: Int, val type: String = "")
