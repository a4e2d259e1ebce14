package data

/**
 * Base of the server's result objects. [errorCode] is the envelope's code of the answer the object
 * was read from (filled by configs.parseObject).
 */
open class BaseEntity {
    var errorCode: Int? = null
}
