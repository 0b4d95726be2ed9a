package com.gj.basemodule.model

/**
 * A tab of a pager: its title and id.
 */
class HomeTabEntity(val name: String, val id: Int)
