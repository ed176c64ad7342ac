/*
 * The two kinds of game, stored by name under the style preference.
 */
package core

enum class GameMode { SLIDE, JIGSAW }
