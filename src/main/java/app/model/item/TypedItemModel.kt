package app.model.item

/**
 * context and tagRes are plain constructor parameters and are never stored. count defaults to -1.
 */
class TypedItemModel(
    val type: String = "",
    var title: String = "",
    var count: Int = -1,
    context: String = "",
    tagRes: Int = 0
)
