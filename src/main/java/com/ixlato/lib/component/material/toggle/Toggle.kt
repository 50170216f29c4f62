package com.ixlato.lib.component.material.toggle

/**
 * One toggle of a [ToggleButtonLayout]. A toggle may have several states (for example ascending
 * and descending), each with its own title and icon; tapping the selected toggle moves it to its
 * next state.
 */
class Toggle(
    val id: Int,
    private val titles: List<String?>,
    private val icons: List<Int?> = emptyList()
) {
    constructor(id: Int, title: String?, icon: Int? = null) : this(id, listOf(title), listOf(icon))

    var selectedState: Int = 0
        internal set

    val stateCount: Int
        get() = maxOf(titles.size, icons.size, 1)

    val title: String?
        get() = titles.getOrNull(selectedState)

    val icon: Int?
        get() = icons.getOrNull(selectedState)
}
