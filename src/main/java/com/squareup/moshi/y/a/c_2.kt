@file:JvmName("c_2")

package com.squareup.moshi.y.a

/** Shared object instance. */
@get:JvmName("a")
val b = Any()

/** The kotlin.Metadata annotation class, loaded reflectively. */
@get:JvmName("b")
val a: Class<out Annotation> = Class.forName("kotlin.Metadata") as Class<out Annotation>
