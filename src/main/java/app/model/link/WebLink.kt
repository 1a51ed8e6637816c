/*
 * URL with an optional title, Serializable so it fits in Intent extras.
 */
package app.model.link

import java.io.Serializable

class WebLink(val url: String, val title: String? = null) :
    Serializable
