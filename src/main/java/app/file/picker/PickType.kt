/*
 * The two picker modes PickerParams carries; the builder defaults to FILE.
 */
package app.file.picker

enum class PickType {
    FILE,
    FILE_TREE
}
