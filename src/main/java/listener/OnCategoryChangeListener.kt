/*
 * A callback for a change of category; it passes no value, so the new category does not come with
 * it.
 */
package listener

interface OnCategoryChangeListener {
    fun onCategoryChanged()
}
