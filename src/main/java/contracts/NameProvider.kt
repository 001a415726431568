/*
 * Declares a single read-only name string that implementers expose.
 */
package contracts

//拓展名称
interface NameProvider {
    val name: String
}
