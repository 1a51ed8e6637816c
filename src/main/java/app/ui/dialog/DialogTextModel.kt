/*
 * Text for NoteDialog. A blank title or content keeps the layout's own text.
 */
package app.ui.dialog

class DialogTextModel(var content: String, var title: String = "", var subtitle: String? = null)
