/*
 * Immutable picker settings built through a chained Builder. The private constructor copies each
 * builder value once, so later builder changes do not affect a built PickerParams.
 */
package app.file.picker

class PickerParams private constructor(builder: Builder) {
    val model: PickType = builder.model
    val mimeType: String? = builder.mimeType
    val localOnly: Boolean = builder.localOnly
    val multiple: Boolean = builder.multiple

    /**
     * The Builder has no setters for mimeType and localOnly, so they stay null and false.
     */
    class Builder {
        var mimeType: String? = null
            private set
        var localOnly: Boolean = false
            private set
        var multiple: Boolean = false
            private set
        var model: PickType = PickType.FILE
            private set

        /**
         * Setters return the builder for chaining; if they are not called, model stays FILE and
         * multiple stays false.
         */
        fun setModel(model: PickType): Builder { this.model = model; return this }
        fun setMultiple(multiple: Boolean): Builder { this.multiple = multiple; return this }
        fun build(): PickerParams {
            return PickerParams(this)
        }
    }
}
