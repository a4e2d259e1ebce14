package data

/** The server envelope's status, which answers without other data extend. */
open class BaseEntity {
    var code: Int = -1
    var msg: String? = null
}
