/*
 * Finds the first element with a given tag and returns it only when it is a ButtonElement,
 * otherwise null.
 */
package ir.tapsell.mediation.billboard.internal

class ElementLookup {
    val entries = LinkedHashMap<String, Any?>()

    companion object {
        fun findButton(tag: String, elements: ArrayList<BillboardElement>): ButtonElement? {
            return elements.firstOrNull { it.tag == tag } as? ButtonElement
        }
    }
}
