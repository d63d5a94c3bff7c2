/*
 * Names a component, its initializer class path, its dependency names and an optional GDPR class.
 */
package ir.tapsell.mediation.core.internal.init

open class ComponentDescriptor(
    val name: String,
    val initializerClass: String,
    val dependencies: List<String> = emptyList(),
    val gdprClass: String? = null
)
