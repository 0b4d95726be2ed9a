package com.zenlemex.chatapp.activity

import com.bc.voicceapp.R

/**
 * The square of everyone's moments. Outside this tree: opens with its title.
 */
class HomeDynamicActivity : OutsideTreeActivity() {

    override fun getTitleRes(): Int = R.string.square_dynamics
}
