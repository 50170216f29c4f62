/*
 * Holds the enter, exit, pop-enter and pop-exit animation resource ids for a transition and
 * implements Parcelable by hand. It also offers preset instances for a horizontal slide, no
 * animation and a fade.
 */
package com.ixlato.lib.component.ui

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.AnimRes
import androidx.annotation.AnimatorRes
import com.ixlato.lib.component.R

data class DhFragmentAnimation(
    @AnimRes @AnimatorRes val enter: Int = R.anim.slide_in_right,
    @AnimRes @AnimatorRes val exit: Int = R.anim.slide_out_left,
    @AnimRes @AnimatorRes val popEnter: Int = R.anim.slide_in_left,
    @AnimRes @AnimatorRes val popExit: Int = R.anim.slide_out_right
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DhFragmentAnimation> {
            override fun createFromParcel(source: Parcel): DhFragmentAnimation {
                // Reads the four ints in the same order that writeToParcel writes them; changing
                // either order would swap the animations.
                return DhFragmentAnimation(source.readInt(), source.readInt(), source.readInt(), source.readInt())
            }

            override fun newArray(size: Int): Array<DhFragmentAnimation?> = arrayOfNulls(size)
        }

        /**
         * Uses the same ids as the constructor defaults, so it equals DhFragmentAnimation().
         */
        @JvmField
        val HORIZONTAL = DhFragmentAnimation(
            R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)

        /**
         * No animation for any of the transitions.
         */
        @JvmField
        val NONE = DhFragmentAnimation(0, 0, 0, 0)

        /**
         * Fade in and fade out animation for all of the transitions.
         */
        @JvmField
        val FADE = DhFragmentAnimation(
            R.anim.dh_fade_in, R.anim.dh_fade_out, R.anim.dh_fade_in, R.anim.dh_fade_out)
    }

    /**
     * The parcel holds only ints and no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.enter)
        dest.writeInt(this.exit)
        dest.writeInt(this.popEnter)
        dest.writeInt(this.popExit)
    }
}
