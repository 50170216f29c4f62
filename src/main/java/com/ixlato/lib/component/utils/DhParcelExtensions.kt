package com.ixlato.lib.component.utils

import android.os.Parcel

/**
 * Reads a list written by [writeInterfaceList]; the items are Parcelables or other values that
 * Parcel.writeValue takes, such as implementations of an interface.
 */
fun <T> Parcel.readInterfaceList(classLoader: ClassLoader?): List<T> {
    val list = ArrayList<T>()
    readList(list, classLoader)
    return list
}

fun Parcel.writeInterfaceList(list: List<*>) {
    writeList(list)
}

/** Reads a boolean written as an int, 1 or 0 (a member of Parcel from API 29 on). */
fun Parcel.readBoolean(): Boolean = readInt() != 0
