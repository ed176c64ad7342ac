/*
 * Keeps two string-array names per category as plain strings, not resource ids, so a misspelt name
 * is not caught at build time.
 */
package core

/**
 * The puzzle categories, in the order of the categories string array. Each names the string
 * arrays that hold its puzzles' names and image names.
 */
enum class PuzzleCategory(val namesArrayName: String, val imagesArrayName: String) {
    CATEGORY1("category1_names", "category1_images"),
    CATEGORY2("category2_names", "category2_images")
}
