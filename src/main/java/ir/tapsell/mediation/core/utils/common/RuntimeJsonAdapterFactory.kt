/*
 * Builds a Moshi adapter for a polymorphic base type. Subclasses or fixed objects are registered
 * under label strings, and create copies those registrations into a RuntimeJsonAdapter. Reading
 * parses the whole JSON object into a map, picks an adapter by the label field, and falls back to
 * a default. Writing finds the label by class, walking up superclasses, or by object, then adds
 * that label to the encoded map. Registrations made after create has run are not seen by adapters
 * it already returned.
 */
package ir.tapsell.mediation.core.utils.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Use Runtime JsonAdapter Factory When you like to load serialized data without any additional metadata
 *
 * Using this Factory you can register  objects and types of classes
 */
class RuntimeJsonAdapterFactory<T : Any>(
    private val baseType: Class<T>,
    private val labelKey: String,
) : JsonAdapter.Factory {

    /**
     * Labels for class subtypes and for single object values; the register methods keep each label
     * unique across both maps.
     */
    private val labelToType = mutableMapOf<String, Type>()
    private val labelToObject = mutableMapOf<String, Any>()

    /**
     * At most one of defaultType and defaultObject is set, because each registerDefaultSubtype
     * call clears the other.
     */
    private var defaultType: Type? = null
    private var defaultObject: Any? = null

    /**
     * Adapter for a registered object: reading returns that same instance whatever the input is,
     * and writing emits an empty object, to which toJson then adds the label.
     */
    private fun createObjectAdapter(value: Any): JsonAdapter<Any> {
        return object : JsonAdapter<Any>() {
            override fun fromJson(reader: JsonReader): Any? = value

            override fun toJson(writer: JsonWriter, value: Any?) {
                writer.beginObject()
                writer.endObject()
            }
        }
    }

    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Only the exact base class without qualifier annotations is handled; returning null lets
        // Moshi try later factories for other types.
        if (Types.getRawType(type) != baseType || annotations.isNotEmpty()) return null

        val labelToAdapter = mutableMapOf<String, JsonAdapter<Any>>()
        val typeToLabel = mutableMapOf<Type, String>()
        val objectToLabel = mutableMapOf<Any, String>()
        labelToType.map { (label, subtype) ->
            typeToLabel[subtype] = label
            labelToAdapter[label] = moshi.adapter(subtype)
        }
        labelToObject.map { (label, subtype) ->
            objectToLabel[subtype] = label
            labelToAdapter[label] = createObjectAdapter(subtype)
        }

        val anyAdapter = moshi.adapter(Any::class.java)

        var defaultAdapter = defaultType?.let { moshi.adapter<Any>(it) }
        if (defaultAdapter == null) {
            defaultAdapter = defaultObject?.let { createObjectAdapter(it) }
        }
        // nullSafe reads a JSON null as null and writes null for a null value, so toJson is never
        // given null and the !! on the class cannot fail.
        return RuntimeJsonAdapter(
            labelKey = labelKey,
            labelToAdapter = labelToAdapter,
            typeToLabel = typeToLabel,
            objectToLabel = objectToLabel,
            defaultAdapter = defaultAdapter,
            anyAdapter = anyAdapter
        ).nullSafe()
    }

    class RuntimeJsonAdapter constructor(
        private val labelKey: String,
        private val labelToAdapter: Map<String, JsonAdapter<Any>>,
        private val typeToLabel: Map<Type, String>,
        private val objectToLabel: Map<Any, String>,
        private val defaultAdapter: JsonAdapter<Any>?,
        private val anyAdapter: JsonAdapter<Any>,
    ) : JsonAdapter<Any>() {

        /**
         * The object is read into a map first so the label can sit anywhere in it; the chosen
         * adapter then decodes that same tree.
         */
        override fun fromJson(reader: JsonReader): Any? = reader.expectBegin {
            val jsonValue = reader.readJsonValue() ?: throw  JsonDataException("Malformed json")
            val map = jsonValue as? Map<*, *>
            // A missing label falls through to the default adapter (expectBegin admits objects only).
            val value = map?.get(labelKey)
            // A label that is present but not registered also falls to the default, e.g.
            // {"type":"x"} with no "x" registered.
            if (value != null) {
                if (value !is String) {
                    throw JsonDataException(
                        "Label for '$labelKey' must be a string but was $value, a ${value.javaClass}"
                    )
                }
                val adapter = (labelToAdapter[value])
                if (adapter != null) {
                    return adapter.fromJsonValue(jsonValue)
                }
            }
            val default = defaultAdapter
            if (default != null) {
                return default.fromJsonValue(jsonValue)
            }
            throw JsonDataException(
                "Missing label for $labelKey with no default subType. Value: ${map?.toString()}"
            )
        }

        override fun toJson(writer: JsonWriter, value: Any?) {
            var currentType: Class<*>? = value?.javaClass
            // Exact class first; objectToLabel matches a value equal to a registered object.
            var label: String? = typeToLabel[currentType!!] ?: objectToLabel[value]
            // Each step moves to the superclass, so a subclass of a registered type reuses that
            // type's label; past Object the class becomes null and the loop ends.
            while (label == null && currentType != null) {
                currentType = currentType.superclass
                label = typeToLabel[currentType] ?: objectToLabel[value]
            }
            if (label == null && defaultAdapter == null) {
                throw IllegalArgumentException(
                    "Expected one of ${typeToLabel.keys} but found $value," +
                            " a ${value?.javaClass}. Register this subtype or a default one."
                )
            }
            // Without a label, the default adapter encodes the value.
            val adapter = label?.let { labelToAdapter[label] } ?: defaultAdapter ?: return
            // A null encoding writes nothing.
            val map = adapter.toJsonValue(value) as MutableMap<String, Any?>? ?: return
            // A label field that the subtype adapter already wrote is kept unchanged.
            if (!map.containsKey(labelKey)) {
                map[labelKey] = label
            }
            anyAdapter.toJson(writer, map)
        }


        override fun toString() = "RuntimeJsonAdapter($labelKey)"
    }

    /**
     * Fails if the label is already used by a class or an object, or if the class already has a
     * label.
     */
    fun registerSubtype(
        subtype: Class<out T>,
        label: String,
    ): RuntimeJsonAdapterFactory<T> {
        if (labelToType.containsKey(label) || labelToObject.containsKey(label) || labelToType.containsValue(subtype)) {
            throw IllegalArgumentException("Subtypes and labels must be unique.")
        }
        labelToType[label] = subtype
        return this
    }

    /**
     * Rejects a class that already has a label and replaces any earlier default.
     */
    fun registerDefaultSubtype(subtype: Class<out T>): RuntimeJsonAdapterFactory<T> {
        if (labelToType.containsValue(subtype)) {
            throw IllegalArgumentException("Subtypes and labels must be unique.")
        }
        defaultObject = null
        defaultType = subtype
        return this
    }

    fun registerSubtype(subtype: Any, label: String): RuntimeJsonAdapterFactory<T> {
        if (labelToType.containsKey(label) || labelToObject.containsKey(label) || labelToObject.containsValue(subtype)) {
            throw IllegalArgumentException("Subtypes and labels must be unique.")
        }
        labelToObject[label] = subtype
        return this
    }

    /**
     * Rejects an object that already has a label and replaces any earlier default.
     */
    fun registerDefaultSubtype(subtype: Any): RuntimeJsonAdapterFactory<T> {
        if (labelToObject.containsValue(subtype)) {
            throw IllegalArgumentException("Subtypes and labels must be unique.")
        }
        defaultType = null
        defaultObject = subtype
        return this
    }

    companion object {
        fun <T : Any> of(baseType: Class<T>, labelKey: String): RuntimeJsonAdapterFactory<T> {
            // With Any as the base type, create would claim every request for Object.
            if (baseType == Any::class.java) {
                throw IllegalArgumentException(
                    "The base type must not be Any. " +
                            "Consider using a marker interface."
                )
            }
            return RuntimeJsonAdapterFactory(baseType, labelKey)
        }
    }
}
