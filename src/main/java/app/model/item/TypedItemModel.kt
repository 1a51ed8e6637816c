package app.model.item

/**
 * context and extra are plain constructor parameters and are never stored. count defaults to -1.
 */
class TypedItemModel(
    val type: String = "",
    var title: String = "",
    var count: Int = -1,
    context: String = "",
    extra: Int = 0
)
